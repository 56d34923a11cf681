/*
 * Hosts the scenario-dialogue screens and shows either the speaking fragment or the listening
 * fragment in R.id.fragment_dialog. The isDialog extra decides which one appears first. Extras
 * from the ready screen (rules result, isDialog, flag, detail_id) are copied into public fields.
 * The static aty points at the live instance until onDestroy, which gives other code static access
 * to these fields. Through onArticleSelected, the listening fragment's callback interface, the two
 * fragments swap. The back key and the top_btnback case also close EngChapterDialogReadyActivity
 * through AppManager.
 */
package liaoning.tbkt.student.english.qjdh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.view.MarqueeTextView;

public class EngChapterDialogActivity extends FragmentActivity implements View.OnClickListener, EngChapterGoListenerFragment.OnHeadlineSelectedListener {
	private FragmentManager mFM = null;
	//是否是进入对话界面
	public boolean isDialog=false;
	private MarqueeTextView top_infotxt;
	//接收到的数据
	public EngChapterDialogRulesResult engChapterDialogRulesResult;
	//上部区域
	public RelativeLayout lay_nav;

	
	public static EngChapterDialogActivity aty=null;



	
	//1、已完成 2、未完成
	public int flag;
	//task_id
	public String detail_id;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置使屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.eng_chapter_dialog_layout);

		// initView must run before initVariable, because initVariable writes the title into
		// top_infotxt.
		initView();
		initVariable();
		
	}
	public void initView()
	{
		top_infotxt=(MarqueeTextView) findViewById(R.id.top_infotxt);
		lay_nav=(RelativeLayout) findViewById(R.id.lay_nav);
	}

	public void initVariable()
	{
		aty=this;

			// If this extra is missing, reading its data title two lines below throws
			// NullPointerException.
			engChapterDialogRulesResult=(EngChapterDialogRulesResult)getIntent().getSerializableExtra("engChapterDialogRulesResult");
			isDialog=getIntent().getBooleanExtra("isDialog", false);
			// Defaults to 2 when the caller leaves it out.
			flag=getIntent().getIntExtra("flag", 2);
			detail_id=getIntent().getStringExtra("detail_id");
			top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle()+"情景对话");
			changeFragment();
	}
	
	/**
	 * 改变Fragment
	 */
	private void changeFragment() {

		if (mFM == null) {
			mFM = getSupportFragmentManager();
		}
		// Each call creates a new fragment instance, so any state held by the replaced fragment is
		// lost.
		FragmentTransaction ft = mFM.beginTransaction();
		Fragment f = null;
		//进入对话界面
		if(isDialog)
		{
			f = new EngChapterGoDialogFragment();
			
		}
		else//进入听力界面
		{
			f = new EngChapterGoListenerFragment();
		}
		ft.replace(R.id.fragment_dialog, f)
		.commit();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.top_btnback:
			// Closes the ready screen through AppManager before this activity finishes.
			AppManager.getAppManager().finishSpecailActivity(EngChapterDialogReadyActivity.class);
			finish();

			break;


		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// HOME and MENU are consumed by returning true. BACK closes the ready screen and then runs
		// normal back handling. All other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK: {
			AppManager.getAppManager().finishSpecailActivity(EngChapterDialogReadyActivity.class);
			this.onBackPressed();
			break;
		}

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static field does not point at a destroyed
		// instance.
		aty=null;
		super.onDestroy();

	}

	/**
	 * position is ignored. Each call switches between the two fragments.
	 */
	@Override
	public void onArticleSelected(int position) {
		//在对话和听力界面之间切换
		isDialog =! isDialog;
		//改变Fragment
		changeFragment();
		
	}

}
