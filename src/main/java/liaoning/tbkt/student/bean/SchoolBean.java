package liaoning.tbkt.student.bean;

import java.io.Serializable;

/**
 * 学校（SchoolDataResult 的列表项）
 */
public class SchoolBean implements Serializable {
}
