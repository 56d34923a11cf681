package liaoning.tbkt.student.bean;

import java.io.Serializable;

/**
 * 年级分组（BookResult、GradeBean 的列表项）
 */
public class GradeListBean implements Serializable {
}
