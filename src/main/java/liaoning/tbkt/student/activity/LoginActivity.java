package liaoning.tbkt.student.activity;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
}
