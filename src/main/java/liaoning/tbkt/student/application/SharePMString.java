/*
 * String key constants for login status, user id, session id, level, name and experience; each
 * value is the constant's name in lower case.
 */
package liaoning.tbkt.student.application;

public class SharePMString {
    //登录状态
    public static final String LOGIN_STATUE = "login_statue";
    //用户编号
    public static final String USER_ID = "user_id";
    //用户SessionID
    public static final String SESSIONID = "sessionid";
    //用户等级
    public static final String LEVEL = "level";
    //用户名
    public static final String NAME = "name";
    //经验值
    public static final String EXPERIENCE = "experience";
}
