/*
 * Turns a JSON response string into an EngWordDataResult. getWordDataResult hands the raw string
 * to MathTestObject.getResult for the common ResultBean, then parses it again with org.json, reads
 * the data object and its words array, and fills the title, cid, status and detail_id fields.
 * getWrodData turns each words element into an EngWordDataBean, with missing keys becoming empty
 * strings.
 */
package liaoning.tbkt.student.bean.newBean;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.english.bean.MathTestObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngObject {

    public static EngWordDataResult getWordDataResult(String result) throws JSONException {

        EngWordDataResult engWordDataResult = new EngWordDataResult();

        List<EngWordDataBean> wordDataBeans;

        ResultBean resultBean = MathTestObject.getResult(result);

        engWordDataResult.setResultBean(resultBean);

        JSONObject jsonObject = new JSONObject(result);

        // getJSONObject and getJSONArray throw JSONException when the key is absent, so data and
        // words are required, unlike the optional fields read below behind has checks.
        JSONObject resultObject = jsonObject.getJSONObject("data");

        JSONArray wordArray = resultObject.getJSONArray("words");

        wordDataBeans = getWrodData(wordArray);

        // The title comes from title, then is overwritten by chapter_name when present: with title
        // "A" and chapter_name "B" the result is "B"; with only title it stays "A"; with neither
        // it is empty.
        engWordDataResult.setTitle(resultObject.has("title") ? resultObject.getString("title") : "");
        engWordDataResult.setTitle(resultObject.has("chapter_name") ? resultObject.getString("chapter_name") : engWordDataResult.getTitle());
        engWordDataResult.setCid(resultObject.has("cid") ? resultObject.getString("cid") : "");
        engWordDataResult.setStatus(resultObject.has("status") ? resultObject.getString("status") : "");
        engWordDataResult.setDetail_id(resultObject.has("detail_id") ? resultObject.getString("detail_id") : "");
        engWordDataResult.setWordDataBeans(wordDataBeans);

        return engWordDataResult;
    }

    /**
     * Keeps array order and creates one bean per element; an empty array gives an empty list. The
     * keys example_translation and lesson_translation land in Example_trans and Lesson_trans.
     */
    public static List<EngWordDataBean> getWrodData(JSONArray wordArray) throws  JSONException{

         List<EngWordDataBean> list = new ArrayList<>();

        for (int i=0;i<wordArray.length();i++){

            EngWordDataBean engWordDataBean = new EngWordDataBean();

            JSONObject wordObject = wordArray.getJSONObject(i);

            engWordDataBean.setId(wordObject.has("id") ? wordObject.getString("id") :"");
            engWordDataBean.setAudio(wordObject.has("audio") ? wordObject.getString("audio") :"");
            engWordDataBean.setExample(wordObject.has("example") ? wordObject.getString("example") :"");
            engWordDataBean.setExample_trans(wordObject.has("example_translation") ? wordObject.getString("example_translation") :"");
            engWordDataBean.setImage(wordObject.has("image") ? wordObject.getString("image") :"");
            engWordDataBean.setLesson(wordObject.has("lesson") ? wordObject.getString("lesson") :"");
            engWordDataBean.setLesson_trans(wordObject.has("lesson_translation") ? wordObject.getString("lesson_translation") :"");
            engWordDataBean.setPhonetic(wordObject.has("phonetic") ? wordObject.getString("phonetic") :"");
            engWordDataBean.setTranslation(wordObject.has("translation") ? wordObject.getString("translation") :"");
            engWordDataBean.setWord(wordObject.has("word") ? wordObject.getString("word") :"");
            list.add(engWordDataBean);
        }

        return list ;
    }
}
