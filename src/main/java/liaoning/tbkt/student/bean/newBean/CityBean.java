package liaoning.tbkt.student.bean.newBean;

/**
 * 地区选择数据（DomainObject.getAreaData）
 */
public class CityBean extends ResultBean {
}
