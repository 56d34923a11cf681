/*
 * Lists a chapter's words from the launching intent, all of them selected at the start, with a
 * horizontal strip across the top showing the current selection. WordListAdapter shows one row per
 * word, and GalleryAdapter draws select_wordDataBeans in the strip. A row checkbox change refills
 * that selection from the full list and swaps in a new strip adapter. The complete button refuses
 * an empty selection; otherwise it forwards the result bean, classStr and flag to
 * EngLoadingActivity_having_new and closes this screen.
 */
package liaoning.tbkt.student.english.word;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.util.LogUtil;

import net.tsz.afinal.FinalBitmap;

//单词选择页面
public class EngWordSeclectActivity_having extends BaseActivity{

	private Bundle bundle = null;
	private Intent intent = null;
	private ImageView top_btnback, complete_btn;
	private TextView top_infotxt, word_text;
	private RecyclerView wrod_top_lv;
	private ListView word_list;
	private LayoutInflater mInflater = null;
	private EngWordDataResult engWordDataResult = new EngWordDataResult();
	/**
	 * Full word list taken from the result bean in initView; the row list reads it directly.
	 */
	public List<EngWordDataBean> wordDataBeans = new ArrayList<>();
	/**
	 * Current selection, shown in the top strip and checked for emptiness before moving on; it
	 * starts as every word.
	 */
	private List<EngWordDataBean> select_wordDataBeans = new ArrayList<>();
	private WordListAdapter adapter;
	private liaoning.tbkt.student.english.bean.EngWordDataBean engWordDataBean = null;
	private FinalBitmap fb;
	private boolean is_all = false;
	private CheckBox check_all_btn;
	private String classStr = "";
	private Boolean all_del = false;
	private int flag;
	private GalleryAdapter topListAdapter = null;
	/**
	 * Reset in each getView call; the loop there counts every word, so it ends equal to
	 * wordDataBeans.size().
	 */
	int select_num = 0;
	int itemWidth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_word_select_layout);
		// receiveBundle must run first, because initView reads classStr and the result bean.
		receiveBundle();
		initView();
		initData();
	}

	private void receiveBundle(){
		Bundle bundle =getIntent().getExtras();
			if (bundle != null) {
				// A missing extra keeps its default: an empty result, classStr "" and flag 0.
				if(bundle.containsKey("bean"))engWordDataResult = (EngWordDataResult)bundle.getSerializable("bean");
				if(bundle.containsKey("classStr"))classStr = bundle.getString("classStr");
				if(bundle.containsKey("flag"))flag = bundle.getInt("flag");
			}
		}

	public void initView() {
		mInflater = LayoutInflater.from(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setVisibility(View.VISIBLE);
		// Both branches set the same title.
		if (classStr.equals("read")) {
			top_infotxt.setText(engWordDataResult.getTitle());
		} else {
			top_infotxt.setText(engWordDataResult.getTitle());
		}
		complete_btn = (ImageView) findViewById(R.id.complete_btn);
		check_all_btn = (CheckBox) findViewById(R.id.check_all_btn);
		wordDataBeans = engWordDataResult.getWordDataBeans();
		//默认选中全部单词
		for (int i=0;i<wordDataBeans.size();i++){
			// Every word starts out selected: it is flagged with setIs_Select("true") and added to
			// select_wordDataBeans, and the select-all box is checked.
			wordDataBeans.get(i).setIs_Select("true");
			check_all_btn.setChecked(true);
			select_wordDataBeans.add(wordDataBeans.get(i));
		}
	}

	public void initData() {
		word_list = (ListView)findViewById(R.id.word_list);
		adapter = new WordListAdapter();
		word_list.setAdapter(adapter);
		//头部布局的RecyclerView
		wrod_top_lv = (RecyclerView) findViewById(R.id.wrod_top_lv);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// Horizontal orientation makes the selected words scroll sideways.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		wrod_top_lv.setLayoutManager(linearLayoutManager);
		topListAdapter = new GalleryAdapter();
		wrod_top_lv.setAdapter(topListAdapter);
	}

	public void onClick(View v){
		intent =new Intent();
		switch(v.getId()){
			case R.id.complete_btn:
				// An empty selection only shows a toast and stays on this screen.
				if(select_wordDataBeans.size() == 0){
					showToastCenter("单词为空");
				}else {
					intent.setClass(EngWordSeclectActivity_having.this,EngLoadingActivity_having_new.class);
					// The whole result bean is passed on, not select_wordDataBeans, together with
					// classStr and flag.
					intent.putExtra("bean",engWordDataResult);
					intent.putExtra("classStr",classStr);
					intent.putExtra("flag",flag);
					Log.e("开始2FF",""+flag);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.top_btnback:
				finish();
				break;
		}
	}

	class WordListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return wordDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return wordDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is never reused.
			ViewHolder holder = new ViewHolder();
			View view = mInflater.inflate(R.layout.eng_word_select_item, null);
			holder.read_word_tv = (TextView) view
					.findViewById(R.id.read_word_tv);
			holder.word_chn = (TextView) view.findViewById(R.id.word_chn);
			holder.word_check_cb = (CheckBox) view
					.findViewById(R.id.word_check_cb);
			// The box is checked before its listener is attached, so this does not fire it; the
			// box is then hidden.
			holder.word_check_cb.setChecked(true);
			holder.word_check_cb.setVisibility(View.GONE);
			view.setTag(holder);

			holder.read_word_tv.setTag(position);
			holder.word_check_cb.setTag(position);

			holder.read_word_tv.setText(wordDataBeans.get(position).getWord());
			holder.word_chn.setText(wordDataBeans.get(position).getTranslation());
			// Both check states do the same thing: refill the selection with every word and attach
			// a new GalleryAdapter so the strip redraws.
			holder.word_check_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					int position = (int) buttonView.getTag();
					if (buttonView.isChecked()) {
						notifyDataSetChanged();
						select_wordDataBeans.clear();
						for (int i = 0;i<wordDataBeans.size();i++){
							select_wordDataBeans.add(wordDataBeans.get(i));
						}
						topListAdapter = new GalleryAdapter();
						wrod_top_lv.setAdapter(topListAdapter);
						topListAdapter.notifyDataSetChanged();
					} else {
						notifyDataSetChanged();
						select_wordDataBeans.clear();
						for (int i = 0;i<wordDataBeans.size();i++){
							select_wordDataBeans.add(wordDataBeans.get(i));
						}
						topListAdapter = new GalleryAdapter();
						wrod_top_lv.setAdapter(topListAdapter);
						topListAdapter.notifyDataSetChanged();
					}
				}
			});
			select_num =0;
			// Counts every word, so select_num equals the list size and the select-all branch
			// below is the one reached.
			for (int i = 0;i<wordDataBeans.size();i++){
					select_num++;
			}
			// getView runs on the main thread, so runOnUiThread runs this Runnable at once.
			EngWordSeclectActivity_having.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (select_num == 0){//删减单词下拉选框
						wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
						notifyDataSetChanged();
					}else if (select_num == wordDataBeans.size()){//添加全部单词时选择框选中
						check_all_btn.setChecked(true);
					}else if (select_num < wordDataBeans.size()) {//添加部分单词选择框不选中
						wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
						check_all_btn.setChecked(false);
						is_all =false;
						notifyDataSetChanged();
					}
				}
			});
			notifyDataSetChanged();
			return view;
		}
		class ViewHolder {
			TextView read_word_tv, word_chn;
			CheckBox word_check_cb;
		}

	}

	class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

		@Override
		public int getItemCount() {
			// A null selection shows an empty strip.
			return select_wordDataBeans == null ? 0 : select_wordDataBeans.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
			// Inflated against the parent with attachToRoot false, so the item gets the
			// RecyclerView's layout params but is added by the RecyclerView itself.
			View view = mInflater.inflate(
					R.layout.eng_word_top_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.mTxt = (TextView) view.findViewById(R.id.word_item_tv);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			viewHolder.mTxt.setText(select_wordDataBeans.get(i).getWord());
			LogUtil.showError(EngWordSeclectActivity_having.class,select_wordDataBeans.get(i).getWord()+"单词");
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView mTxt;

			public ViewHolder(View arg0) {
				super(arg0);
			}
		}

	}
}
