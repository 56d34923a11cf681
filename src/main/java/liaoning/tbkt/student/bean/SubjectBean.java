package liaoning.tbkt.student.bean;

import java.io.Serializable;

/**
 * 科目分组（BookResult 的列表项）
 */
public class SubjectBean implements Serializable {
}
