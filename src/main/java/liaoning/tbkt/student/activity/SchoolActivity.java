package liaoning.tbkt.student.activity;

/**
 * 按学校加入班级页面
 */
public class SchoolActivity extends BaseActivity {
}
