package liaoning.tbkt.student.bean.newBean;

/**
 * 身份选择数据（DomainObject.getShenFen）
 */
public class ShenFenBean extends ResultBean {
}
