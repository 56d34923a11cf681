package liaoning.tbkt.student.bean.newBean;

/**
 * 身份切换数据（DomainObject.getSwitchShenFen）
 */
public class SwitchShenFenBean extends ResultBean {
}
