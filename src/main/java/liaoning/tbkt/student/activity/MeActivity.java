package liaoning.tbkt.student.activity;

/**
 * 我的（个人中心）页面
 */
public class MeActivity extends BaseActivity {
}
