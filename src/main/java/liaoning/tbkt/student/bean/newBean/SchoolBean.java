package liaoning.tbkt.student.bean.newBean;

/**
 * 学校列表（DomainObject.getSchoolListData）
 */
public class SchoolBean extends ResultBean {
}
