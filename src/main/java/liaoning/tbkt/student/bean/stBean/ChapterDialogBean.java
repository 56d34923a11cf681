package liaoning.tbkt.student.bean.stBean;

/**
 * 情景对话评测结果，与逐句跟读相同
 */
public class ChapterDialogBean extends RepeatBean {
}
