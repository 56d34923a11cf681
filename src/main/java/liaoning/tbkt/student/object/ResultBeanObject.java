/*
 * Turns server JSON replies into result beans. Both parsers use fill for the common response,
 * error and message fields, and keep data as raw JSON text. getResultBean lets a parse failure
 * propagate. getResultBean2 catches it and returns a bean holding only what was set before the
 * failure.
 */
package liaoning.tbkt.student.object;

import org.json.JSONException;
import org.json.JSONObject;

import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.bean.ResultBean2;

public class ResultBeanObject {

    /**
     * 解析通用返回：response、error、message，data保留原始JSON文本
     */
    public static ResultBean getResultBean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        fill(resultBean, jsonObject);
        return resultBean;
    }

    /**
     * 解析文件上传的返回：文件信息在data中（没有data时在最外层）
     */
    public static ResultBean2 getResultBean2(String json) {
        ResultBean2 resultBean2 = new ResultBean2();
        try {
            JSONObject jsonObject = new JSONObject(json);
            fill(resultBean2, jsonObject);
            // optJSONObject returns null when data is missing or is not an object (for example a
            // string or an array). The file fields are then read from the top level.
            JSONObject file = jsonObject.optJSONObject("data");
            if (file == null) {
                file = jsonObject;
            }
            resultBean2.file_url = file.optString("file_url");
            resultBean2.file_name = file.optString("file_name");
            resultBean2.file_size = file.optString("file_size");
            resultBean2.status = file.optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean2;
    }

    private static void fill(ResultBean resultBean, JSONObject jsonObject) {
        resultBean.setResponse(jsonObject.optString("response"));
        resultBean.setError(jsonObject.optString("error"));
        resultBean.setMessage(jsonObject.optString("message"));
        // A missing or JSON-null data becomes an empty string; an object or array is turned back
        // into text by toString.
        resultBean.setData(jsonObject.has("data") && !jsonObject.isNull("data") ? jsonObject.opt("data").toString() : "");
    }
}
