package liaoning.tbkt.student.bean.newBean;

/**
 * 班级选择数据（DomainObject.getClassData），与按手机号查到的班级相同
 */
public class SelectClassBean extends ClassListBean {
}
