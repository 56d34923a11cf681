package liaoning.tbkt.student.activity;

/**
 * 注册成功页面（RegisterActivity 传入 bundle "bean" = RegisterResultBean）
 */
public class RegisteSuccessActivity extends BaseActivity {
}
