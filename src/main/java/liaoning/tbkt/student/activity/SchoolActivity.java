/*
 * Join-a-class flow by school. The area row loads a province picker, then cities for the stored
 * platformId, then counties, and picking a county sets countyId. The school and class rows load
 * lists filtered by countyId and schoolId. Confirm hands classId to
 * setClassListActivity.joinClass. Each id stays 0 until chosen, and a new county or school resets
 * the ids and labels below it. onDestroy resets the stored platformId to 0.
 */
package liaoning.tbkt.student.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.api.RequestServer;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.bean.newBean.CityBean;
import liaoning.tbkt.student.bean.newBean.ProvinceBean;
import liaoning.tbkt.student.bean.newBean.SchoolBean;
import liaoning.tbkt.student.bean.newBean.SelectClassBean;
import liaoning.tbkt.student.object.DomainObject;
import liaoning.tbkt.student.util.ChooseCityInterface;
import liaoning.tbkt.student.util.ChooseProvinceUtil;
import liaoning.tbkt.student.utils.Constant;
import liaoning.tbkt.student.utils.MyToastUtils;


/**
 * 按学校加入班级页面
 */
public class SchoolActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_area, ll_school, ll_class;
    TextView tv_area, tv_school, tv_class;
    Button bt_confirm;
    ImageView top_btnback;

    /**
     * 0 means not chosen, and the click handler relies on it to enforce the order area, school,
     * class.
     */
    private int countyId = 0;//区县id
    private int schoolId = 0;//学校id
    private int classId = 0;//班级id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        initView();
    }

    private void initView() {
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_school = (LinearLayout) findViewById(R.id.ll_school);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_class = (TextView) findViewById(R.id.tv_class);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        ll_area.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        ll_class.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        top_btnback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_area:
                showProvince();
                break;
            case R.id.ll_school:
                // Each row stays closed until the level above is chosen. Example: tapping school
                // with countyId 0 only shows "请先选择地区".
                if (countyId == 0) {
                    MyToastUtils.toastText(SchoolActivity.this, "请先选择地区");
                } else {
                    showSchool();
                }
                break;
            case R.id.ll_class:
                if (schoolId == 0) {
                    MyToastUtils.toastText(SchoolActivity.this, "请先选择学校");
                } else {
                    showClass();
                }
                break;
            case R.id.bt_confirm:
                if (classId == 0) {
                    MyToastUtils.toastText(SchoolActivity.this, "请先选择班级");
                } else {
                    // Shared with setClassListActivity. On success it opens MeActivity with
                    // CLEAR_TOP and finishes this page.
                    setClassListActivity.joinClass(SchoolActivity.this, classId);
                }
                break;
            case R.id.top_btnback:
                finish();
                break;
        }
    }

    //显示省份，选中后显示城市
    private void showProvince() {
        RequestServer.getProvince(SchoolActivity.this, Constant.getProvinceInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                List<ProvinceBean.DataBean> data = provinceBean.getData();
                // An empty province list shows nothing. The picker dialog is created on ll_area.
                if (data.size() != 0) {
                    ChooseProvinceUtil chooseProvinceUtil = new ChooseProvinceUtil();
                    chooseProvinceUtil.createDialog(SchoolActivity.this, ll_area, data, new ChooseCityInterface() {
                        @Override
                        public void sure(String[] newCityArray) {
                            // newCityArray is not used. The city request reads the "platformId"
                            // preference when the picker confirms, or 0 if it was never stored.
                            showCity(PreferencesManager.getInstance().getInt("platformId", 0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    //显示城市，选中后显示区县
    private void showCity(int platformId) {
        RequestServer.getResultBean(SchoolActivity.this, Constant.registCityInterf + platformId, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                final List<CityBean.DataBean> data = DomainObject.getAreaData((ResultBean) object).getData();
                if (data.size() != 0) {
                    // The names array follows the list order, so the dialog's which index picks
                    // the matching bean.
                    String[] names = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        names[i] = data.get(i).getName();
                    }
                    showList("选择城市", names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking a city only loads its counties. No id or label is stored
                            // until a county is picked.
                            showCounty(data.get(which));
                        }
                    });
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    //显示区县
    private void showCounty(final CityBean.DataBean city) {
        // The query is appended directly, e.g. city id 12 adds "city_id=12" to registCountyInterf.
        RequestServer.getResultBean(SchoolActivity.this, Constant.registCountyInterf + "city_id=" + city.getId(), null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                final List<CityBean.DataBean> data = DomainObject.getAreaData((ResultBean) object).getData();
                if (data.size() != 0) {
                    String[] names = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        names[i] = data.get(i).getName();
                    }
                    showList("选择区县", names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            countyId = data.get(which).getId();
                            // The label joins the city and county names, e.g. "A市" and "B区" give
                            // "A市B区". The school and class choices are cleared because they
                            // belonged to the previous county.
                            tv_area.setText(city.getName() + data.get(which).getName());
                            schoolId = 0;
                            tv_school.setText("选择学校");
                            classId = 0;
                            tv_class.setText("选择班级");
                        }
                    });
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    //显示地区内的学校
    private void showSchool() {
        // Here the "?" is added in this code: countyId 305 appends "?county_id=305".
        RequestServer.getResultBean(SchoolActivity.this, Constant.registSchoolInterf + "?county_id=" + countyId, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                final List<SchoolBean.DataBean> data = DomainObject.getSchoolListData((ResultBean) object).getData();
                // Only this list is also checked for null before use.
                if (data != null && data.size() != 0) {
                    String[] names = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        names[i] = data.get(i).getName();
                    }
                    showList("选择学校", names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            schoolId = data.get(which).getId();
                            tv_school.setText(data.get(which).getName());
                            // A new school clears the earlier class choice.
                            classId = 0;
                            tv_class.setText("选择班级");
                        }
                    });
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    //显示学校的班级
    private void showClass() {
        // "%ID" in the endpoint is replaced by the school id, e.g. schoolId 88 turns it into "88".
        String url = Constant.registClassInterf.replace("%ID", String.valueOf(schoolId));
        RequestServer.getResultBean(SchoolActivity.this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                final List<SelectClassBean.DataBean> data = DomainObject.getClassData((ResultBean) object).getData();
                if (data.size() != 0) {
                    String[] names = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        names[i] = data.get(i).getName();
                    }
                    showList("选择班级", names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            classId = data.get(which).getId();
                            tv_class.setText(data.get(which).getName());
                        }
                    });
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    /**
     * Item list dialog. Tapping an item closes it and passes the item index to the listener as
     * which.
     */
    private void showList(String title, String[] names, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(SchoolActivity.this)
                .setTitle(title)
                .setItems(names, listener)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored platform after the page is destroyed, so the next visit does not reuse
        // the old platformId.
        PreferencesManager.getInstance().putInt("platformId", 0);
    }
}
