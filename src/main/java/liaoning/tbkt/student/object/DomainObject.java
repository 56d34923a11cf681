/*
 * Static helpers that turn server JSON into the app's bean objects. The helpers that take a
 * response string pass the whole text to Gson, except getRulesResult, which walks the roles and
 * sentences by hand with org.json. The ResultBean helpers work on its data string. All of them
 * except getSetData return an empty bean when that string equals a sentinel, and otherwise wrap it
 * as {"data": ...} so Gson fills the bean's data field. No state is kept between calls; each Gson
 * parse creates its own Gson.
 */
package liaoning.tbkt.student.object;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.bean.SettingManageBean;
import liaoning.tbkt.student.bean.newBean.CityBean;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.bean.newBean.EngReadResultBean;
import liaoning.tbkt.student.bean.newBean.ProvinceBean;
import liaoning.tbkt.student.bean.newBean.RegisterResultBean;
import liaoning.tbkt.student.bean.newBean.SchoolBean;
import liaoning.tbkt.student.bean.newBean.SelectClassBean;
import liaoning.tbkt.student.bean.newBean.ShenFenBean;
import liaoning.tbkt.student.bean.newBean.SwitchShenFenBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRuleBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRules;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.english.bean.EngDialogResultBean;
import liaoning.tbkt.student.english.bean.EngReciteResultBean;
import liaoning.tbkt.student.english.bean.EngRepeatResultBean;
import liaoning.tbkt.student.english.bean.EngWriteResultBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainObject {

    /**
     * 英语-章节课堂练习-提取后台课文数据
     */
    public static EngChapterDetailResult2 getEngChapterData2(String json) {
        // Gson matches JSON keys to bean fields by name and ignores keys the bean does not
        // declare; the other direct Gson helpers below work the same way.
        Gson gson = new Gson();
        return gson.fromJson(json, EngChapterDetailResult2.class);
    }

    /**
     * 解析对话角色及句子数据
     */
    public static EngChapterDialogRulesResult getRulesResult(String json) throws JSONException {
        // response, error and message default to "" when absent. Only a response equal to "ok",
        // ignoring case, leads to parsing data; any other response returns a result whose data was
        // never set.
        EngChapterDialogRulesResult engChapterDialogRulesResult = new EngChapterDialogRulesResult();
        JSONObject jsonObject = new JSONObject(json);
        EngChapterDialogRules engChapterDialogRules = new EngChapterDialogRules();
        ArrayList<EngChapterDialogRuleBean> engChapterDialogRuleBeans = new ArrayList<>();
        ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans = new ArrayList<>();
        engChapterDialogRulesResult.setResponse(jsonObject.has("response")?jsonObject.getString("response"):"");
        engChapterDialogRulesResult.setError(jsonObject.has("error")?jsonObject.getString("error"):"");
        engChapterDialogRulesResult.setMessage(jsonObject.has("message")?jsonObject.getString("message"):"");
        if (engChapterDialogRulesResult.getResponse().equalsIgnoreCase("ok")) {
            // Inside data, title, roles and sentences are required. Each role needs id, name_en,
            // gif_1 and gif_2, and each sentence needs id, audio, audio_text and role_id. A
            // missing one throws JSONException to the caller. detail_id, status and cid fall back
            // to "". Both lists keep the order of the JSON arrays.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            engChapterDialogRules.setTitle(dataObject.getString("title"));
            engChapterDialogRules.setDetail_id(dataObject.has("detail_id")?dataObject.getString("detail_id"):"");
            engChapterDialogRules.setStatus(dataObject.has("status")?dataObject.getString("status"):"");
            engChapterDialogRules.setCid(dataObject.has("cid")?dataObject.getString("cid"):"");
            JSONArray array = dataObject.getJSONArray("roles");
            for (int i = 0; i < array.length(); i++) {
                JSONObject roleObject = array.getJSONObject(i);
                EngChapterDialogRuleBean bean = new EngChapterDialogRuleBean();
                bean.setId(roleObject.getString("id"));
                bean.setName_en(roleObject.getString("name_en"));
                bean.setGif_1(roleObject.getString("gif_1"));
                bean.setGif_2(roleObject.getString("gif_2"));
                engChapterDialogRuleBeans.add(bean);
            }
            engChapterDialogRules.setRoles(engChapterDialogRuleBeans);
            JSONArray dataArray = dataObject.getJSONArray("sentences");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject sentenceObject = dataArray.getJSONObject(i);
                EngChapterDialogDataBean bean = new EngChapterDialogDataBean();
                bean.setId(sentenceObject.getString("id"));
                bean.setAudio(sentenceObject.getString("audio"));
                bean.setAudio_text(sentenceObject.getString("audio_text"));
                bean.setRole_id(sentenceObject.getString("role_id"));
                engChapterDialogDataBeans.add(bean);
            }
            engChapterDialogRules.setSentences(engChapterDialogDataBeans);
            engChapterDialogRulesResult.setData(engChapterDialogRules);
        }
        return engChapterDialogRulesResult;
    }

    /**
     * 解析语音评测数据
     */
    public static EngReciteResultBean getEngReciteResultBean(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, EngReciteResultBean.class);
    }

    /**
     * 解析对话语音评测数据
     */
    public static EngDialogResultBean getEngDialogResultBean(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, EngDialogResultBean.class);
    }

    /**
     * 解析跟读语音评测数据
     */
    public static EngRepeatResultBean getEngRepeatResultBean(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, EngRepeatResultBean.class);
    }

    /**
     * 解析句子朗读评测数据
     */
    public static EngReadResultBean getEngReadResultBean(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, EngReadResultBean.class);
    }

    /**
     * 解析句子听后写评测数据
     */
    public static EngWriteResultBean getEngWriteResultBean(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, EngWriteResultBean.class);
    }

    /**
     * 解析身份切换数据
     */
    public static SwitchShenFenBean getSwitchShenFen(ResultBean resultBean) {
        // An empty data string gives a fresh bean with nothing set. Otherwise data such as [{...}]
        // becomes {"data":[{...}]}, so Gson fills the bean's data field. A null data joins as the
        // text null, giving {"data":null}.
        String data = resultBean.getData();
        SwitchShenFenBean switchShenFenBean;
        if ("".equals(data)) {
            switchShenFenBean = new SwitchShenFenBean();
        } else {
            data = "{\"data\":" + data + "}";
            Gson gson = new Gson();
            switchShenFenBean = gson.fromJson(data, SwitchShenFenBean.class);
        }
        return switchShenFenBean;
    }


    /**
     * 解析身份选择数据
     */
    public static ShenFenBean getShenFen(ResultBean resultBean) {
        // Same empty check and wrapping as getSwitchShenFen.
        String data = resultBean.getData();
        ShenFenBean shenFenBean;
        if ("".equals(data)) {
            shenFenBean = new ShenFenBean();
        } else {
            data = "{\"data\":" + data + "}";
            Gson gson = new Gson();
            shenFenBean = gson.fromJson(data, ShenFenBean.class);
        }
        return shenFenBean;
    }


    /**
     * 解析注册用数据
     */
    public static RegisterResultBean getRegisterData(ResultBean resultBean) {
        // Same empty check and wrapping as getSwitchShenFen, producing the registration bean.
        String data = resultBean.getData();
        RegisterResultBean registerResultBean;
        if ("".equals(data)) {
            registerResultBean = new RegisterResultBean();
        } else {
            data = "{\"data\":" + data + "}";
            Gson gson = new Gson();
            registerResultBean = gson.fromJson(data, RegisterResultBean.class);
        }
        return registerResultBean;
    }


    /**
     * 解析地区选择数据
     */
    public static CityBean getAreaData(ResultBean resultBean) {
        // Same empty check and wrapping as getSwitchShenFen, producing the area bean.
        String data = resultBean.getData();
        CityBean cityBean;
        if ("".equals(data)) {
            cityBean = new CityBean();
        } else {
            data = "{\"data\":" + data + "}";
            Gson gson = new Gson();
            cityBean = gson.fromJson(data, CityBean.class);
        }
        return cityBean;
    }


    /**
     * 解析班级选择数据
     */
    public static SelectClassBean getClassData(ResultBean resultBean) {
        String data = resultBean.getData();
        // Logs the raw data before applying the same empty check and wrapping.
        Log.e("syw", "data:" + data);
        SelectClassBean selectClassBean;
        if ("".equals(data)) {
            selectClassBean = new SelectClassBean();
        } else {
            data = "{\"data\":" + data + "}";
            Gson gson = new Gson();
            selectClassBean = gson.fromJson(data, SelectClassBean.class);
        }
        return selectClassBean;
    }


    /**
     * 选择学校
     */
    public static SchoolBean getSchoolListData(ResultBean resultBean) {
        String data = resultBean.getData();
        Log.e("syw", "data:" + data);
        SchoolBean schoolBean;
        // Here the sentinel is "{}" rather than "". Any other text is wrapped and parsed, an empty
        // string included. That case gives {"data":}, which is not valid JSON, so Gson throws for
        // it.
        if ("{}".equals(data)) {
            schoolBean = new SchoolBean();
        } else {
            data = "{\"data\":" + data + "}";
            Gson gson = new Gson();
            schoolBean = gson.fromJson(data, SchoolBean.class);
        }
        return schoolBean;
    }

    /**
     * 解析设置数据
     */
    public static SettingManageBean getSetData(ResultBean resultBean) {
        String data = resultBean.getData();
        // Parses data as it is, with no sentinel check or wrapping, so its top-level keys must
        // match the bean's own fields.
        Gson gson = new Gson();
        return gson.fromJson(data, SettingManageBean.class);
    }

    /**
     * 选择省份城市区县数据
     */
    public static ProvinceBean getProvinceData(ResultBean resultBean) {
        String data = resultBean.getData();
        ProvinceBean provinceBean;
        // Uses the same "{}" sentinel and wrapping as getSchoolListData.
        if ("{}".equals(data)) {
            provinceBean = new ProvinceBean();
        } else {
            data = "{\"data\":" + data + "}";
            Gson gson = new Gson();
            provinceBean = gson.fromJson(data, ProvinceBean.class);
        }
        return provinceBean;
    }
}
