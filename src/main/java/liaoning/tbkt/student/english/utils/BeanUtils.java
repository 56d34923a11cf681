package liaoning.tbkt.student.english.utils;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.english.bean.EngSentMarkBean;
import liaoning.tbkt.student.english.bean.EngSentMarkData;
import liaoning.tbkt.student.english.bean.EngSentMarkResult;
import liaoning.tbkt.student.english.bean.EngWordMarkData;
import liaoning.tbkt.student.english.bean.EngWordMarkDetail;
import liaoning.tbkt.student.english.bean.EngWordMarkResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns scoring-result JSON into the English mark beans.
 */
public class BeanUtils {

    /**
     * Expects audioUrl, result.overall and result.details[] entries with char and score. On any
     * parse error the bean is returned with whatever was set before the failure.
     */
    public static EngSentMarkData getEngSentMarkData(String str){
        EngSentMarkData engSentMarkData = new EngSentMarkData();
        try {
            JSONObject json = new JSONObject(str);
            JSONObject jsonResult = json.getJSONObject("result");
            // details is read before audioUrl, so a missing details array also leaves audioUrl
            // unset.
            JSONArray jsonArray = jsonResult.getJSONArray("details");
            engSentMarkData.setAudioUrl(json.getString("audioUrl"));
            EngSentMarkResult engSentMarkResult = new EngSentMarkResult();
            engSentMarkResult.setOverall(jsonResult.getString("overall"));
            ArrayList<EngSentMarkBean> list = new ArrayList<>();
            for(int i = 0;i < jsonArray.length();i ++){
                JSONObject object = jsonArray.getJSONObject(i);
                EngSentMarkBean bean = new EngSentMarkBean();
                bean.setCharS(object.getString("char"));
                bean.setScore(object.getString("score"));
                list.add(bean);
            }
            // The result is attached only after every detail entry parses, so one bad entry leaves
            // it unset.
            engSentMarkResult.setDetails(list);
            engSentMarkData.setResult(engSentMarkResult);

        }catch (Exception e){

        }
        return engSentMarkData;
    }

    /**
     * Same layout without overall. Each detail may carry an optional phone array of char/score
     * entries.
     */
    public static EngWordMarkData getEngWordMarkData(String str){
        EngWordMarkData engWordMarkData = new EngWordMarkData();
        try {
            JSONObject json = new JSONObject(str);
            JSONObject jsonResult = json.getJSONObject("result");
            JSONArray jsonArray = jsonResult.getJSONArray("details");
            engWordMarkData.setAudioUrl(json.getString("audioUrl"));
            EngWordMarkResult engWordMarkResult = new EngWordMarkResult();
            ArrayList<EngWordMarkDetail> list = new ArrayList<>();
            for(int i = 0;i < jsonArray.length();i ++){
                JSONObject object = jsonArray.getJSONObject(i);
                EngWordMarkDetail bean = new EngWordMarkDetail();
                bean.setChars(object.getString("char"));
                bean.setScore(object.getString("score"));
                List<EngSentMarkBean> plist = new ArrayList<>();
                // Details without phone get an empty list, never null.
                if(object.has("phone")){
                    JSONArray phone = object.getJSONArray("phone");
                    for(int j = 0;j < phone.length();j ++){
                        JSONObject pho = phone.getJSONObject(j);
                        EngSentMarkBean engSentMarkBean = new EngSentMarkBean();
                        engSentMarkBean.setCharS(pho.getString("char"));
                        engSentMarkBean.setScore(pho.getString("score"));
                        plist.add(engSentMarkBean);
                    }
                }
                bean.setPhones(plist);
                list.add(bean);
            }
            engWordMarkResult.setDetails(list);
            engWordMarkData.setResult(engWordMarkResult);

        }catch (Exception e){

        }
        return engWordMarkData;
    }
}
