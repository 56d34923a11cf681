package liaoning.tbkt.student.activity.Crame;

import android.app.Activity;

/**
 * 拍照作业页面（MainActivity2 以 startActivityForResult 打开）
 */
public class TakePhoteActivity extends Activity {
}
