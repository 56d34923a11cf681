/*
 * Static helpers that parse JSON reply strings. One reads data.test_id, one copies the response,
 * error and message strings into a ResultBean, and one hands the whole string to Gson to build an
 * EngWorkListBean.
 */
package liaoning.tbkt.student.english.bean;

import com.google.gson.Gson;

import liaoning.tbkt.student.bean.newBean.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MathTestObject {

    public static String getTestId(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // getJSONObject throws JSONException when data is missing or is not an object, so only
        // test_id itself is optional.
        JSONObject jsonData = jsonObject.getJSONObject("data");
        // Returned when data lacks the key; for example {"data":{}} yields "0".
        String test_id = "0";
        if (jsonData.has("test_id")) {
            test_id = jsonData.getString("test_id");
        }
        return test_id;
    }

    public static ResultBean getResult(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        // Each getString throws JSONException for a missing key, so a reply lacking any one of the
        // three fails whole rather than yielding a partly filled bean.
        resultBean.setResponse(jsonObject.getString("response"));
        resultBean.setError(jsonObject.getString("error"));
        resultBean.setMessage(jsonObject.getString("message"));
        return resultBean;
    }

    public static EngWorkListBean getEngWorkListBean(String json){
        // Gson leaves fields null for keys absent from the JSON; malformed input makes fromJson
        // throw an unchecked JsonSyntaxException.
        return new Gson().fromJson(json,EngWorkListBean.class);
    }


}
