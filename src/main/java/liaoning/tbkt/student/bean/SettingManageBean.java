/*
 * Holds the user's id, account, name, school and class as read-only values; with no setters, the
 * fields are filled only reflectively and keep 0 or null when absent from the data.
 */
package liaoning.tbkt.student.bean;

/**
 * 设置数据（DomainObject.getSetData 解析 data 得到）
 */
public class SettingManageBean {

    private int user_id;
    private String username;//账号
    private String real_name;//姓名
    private String school_name;//学校
    private String class_name;//班级

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getClass_name() {
        return class_name;
    }
}
