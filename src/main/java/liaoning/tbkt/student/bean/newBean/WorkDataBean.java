package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;

/**
 * 单词、句子、课文接口返回的数据项（WorkResult 的列表项）
 */
public class WorkDataBean implements Serializable {
}
