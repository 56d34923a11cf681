/*
 * Entry screen where the user picks listening or speaking for a scenario dialogue. It reads the
 * rules result, flag and detail_id from its intent and shows the title. When either button is
 * tapped, it starts EngChapterDialogActivity with the same extras plus isDialog (false for
 * listening, true for speaking), then finishes itself.
 */
package liaoning.tbkt.student.english.qjdh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.Serializable;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.view.MarqueeTextView;

public class EngChapterDialogReadyActivity extends BaseActivity implements View.OnClickListener {

	private MarqueeTextView top_infotxt;
	//听
	private Button tv_goListen;
	//说
	private Button tv_goDialog;
	// 接收的数据
	private EngChapterDialogRulesResult engChapterDialogRulesResult;
	//1、已完成 2、未完成
	private int flag;
	//task_id
	private String detail_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_dialog_ready_layout_new);

		initView();
		// Depends on top_infotxt, which initView assigns.
		initVariable();
	}

	public void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		tv_goListen=(Button)findViewById(R.id.tv_goListen);
		tv_goDialog=(Button)findViewById(R.id.tv_goDialog);
		tv_goListen.setOnClickListener(this);
		tv_goDialog.setOnClickListener(this);
	
		
	}

	public void initVariable() {

		// If the extra is missing, the title lookup below throws NullPointerException.
		engChapterDialogRulesResult = (EngChapterDialogRulesResult) getIntent()
				.getSerializableExtra("engChapterDialogRulesResult");
		// Defaults to 2 when the caller leaves it out.
		flag=getIntent().getIntExtra("flag", 2);
		detail_id=getIntent().getStringExtra("detail_id");
		top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle()
				+ "情景对话");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.tv_goListen:
			Intent intent_listen = new Intent(EngChapterDialogReadyActivity.this,
					EngChapterDialogActivity.class);
			intent_listen.putExtra("engChapterDialogRulesResult", (Serializable) engChapterDialogRulesResult);
			// false makes EngChapterDialogActivity show the listening fragment first.
			intent_listen.putExtra("isDialog", false);
			intent_listen.putExtra("flag", flag);
			intent_listen.putExtra("detail_id", detail_id);
			Log.e("333", ""+flag);
			startActivity(intent_listen);
			// Finishing removes this screen right away. EngChapterDialogActivity's back handling
			// also asks AppManager to close it.
			finish();
			break;
		case R.id.tv_goDialog:
			Intent intent_dialog = new Intent(EngChapterDialogReadyActivity.this,
					EngChapterDialogActivity.class);
			intent_dialog.putExtra("engChapterDialogRulesResult", (Serializable) engChapterDialogRulesResult);
			// true makes EngChapterDialogActivity show the speaking fragment first.
			intent_dialog.putExtra("isDialog", true);
			intent_dialog.putExtra("flag", flag);
			intent_dialog.putExtra("detail_id", detail_id);
			Log.e("333", ""+flag);
			startActivity(intent_dialog);
			finish();
			break;
		
		
		default:
			break;
		}
		
	}

}
