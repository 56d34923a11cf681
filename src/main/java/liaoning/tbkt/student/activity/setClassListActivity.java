package liaoning.tbkt.student.activity;

/**
 * 老师班级列表页面（setCalssActivity 传入 bundle "bean" = ClassListBean）
 */
public class setClassListActivity extends BaseActivity {
}
