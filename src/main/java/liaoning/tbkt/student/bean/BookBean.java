package liaoning.tbkt.student.bean;

import java.io.Serializable;

/**
 * 练习册（WorkBookResult 的列表项）
 */
public class BookBean implements Serializable {
}
