package liaoning.tbkt.student.bean.newBean;

/**
 * 班级选择数据（DomainObject.getClassData）
 */
public class SelectClassBean extends ResultBean {
}
