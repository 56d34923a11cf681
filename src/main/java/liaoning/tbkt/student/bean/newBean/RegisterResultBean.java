package liaoning.tbkt.student.bean.newBean;

/**
 * 注册结果（DomainObject.getRegisterData），传给 RegisteSuccessActivity
 */
public class RegisterResultBean extends ResultBean {
}
