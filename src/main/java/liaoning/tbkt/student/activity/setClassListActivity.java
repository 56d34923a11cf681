/*
 * Lists the class names from the ClassListBean passed as "bean". A tap joins that class through
 * the static joinClass, which SchoolActivity also calls. On success the caller is replaced by
 * MeActivity.
 */
package liaoning.tbkt.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.api.RequestServer;
import liaoning.tbkt.student.bean.newBean.ClassListBean;
import liaoning.tbkt.student.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师班级列表页面（setCalssActivity 传入 bundle "bean" = ClassListBean）
 */
public class setClassListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_btnback;
    private ListView lv_class;
    /**
     * Starts empty so the item handler never sees null. It is replaced by the bean's list when
     * present.
     */
    private List<ClassListBean.DataBean> classList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setclass_list);
        initView();
    }

    private void initView() {
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(this);
        lv_class = (ListView) findViewById(R.id.lv_class);

        ClassListBean classListBean = (ClassListBean) getIntent().getSerializableExtra("bean");
        List<String> names = new ArrayList<>();
        if (classListBean != null && classListBean.getData() != null) {
            classList = classListBean.getData();
            for (ClassListBean.DataBean bean : classList) {
                names.add(bean.getName());
            }
        }
        // Rows are built from classList in the same order, so the click position indexes classList
        // directly.
        lv_class.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                joinClass(setClassListActivity.this, classList.get(position).getId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_btnback:
                finish();
                break;
        }
    }

    /**
     * 加入选中的班级，成功后回到个人中心（选学校加入班级时也用）
     */
    static void joinClass(final Activity activity, int classId) {
        // Posts {"class_id": id}. On success it starts MeActivity with CLEAR_TOP, which finishes
        // the pages above an existing MeActivity, and also finishes the caller. Failure leaves the
        // caller open.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestServer.getResultBean(activity, Constant.setClassInterf, jsonObject.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                Intent intent = new Intent();
                intent.setClass(activity, MeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, true);
    }
}
