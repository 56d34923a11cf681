/*
 * Holds a new account's result: the inherited status strings and a DataBean with user id, account
 * name, initial password and real name.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;

/**
 * 注册结果（DomainObject.getRegisterData），传给 RegisteSuccessActivity
 */
public class RegisterResultBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable so the whole account record can be put into an Intent or Bundle.
     */
    public static class DataBean implements Serializable {
        private int user_id;
        private String username;//新账号
        private String password;//初始密码
        private String real_name;

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getReal_name() {
            return real_name;
        }
    }
}
