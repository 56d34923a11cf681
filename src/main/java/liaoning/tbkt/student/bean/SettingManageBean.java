package liaoning.tbkt.student.bean;

/**
 * 设置数据（DomainObject.getSetData 解析 data 得到）
 */
public class SettingManageBean {
}
