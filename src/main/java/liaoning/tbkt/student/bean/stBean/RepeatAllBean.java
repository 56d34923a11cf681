package liaoning.tbkt.student.bean.stBean;

/**
 * 全文跟读评测结果，与逐句跟读相同
 */
public class RepeatAllBean extends RepeatBean {
}
