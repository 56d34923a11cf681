/*
 * Joins the first candidate word of each ws entry in a dictation result into one string.
 */
package liaoning.tbkt.student.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果
 */
public class MyJsonParser {

    /**
     * 听写结果：{"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}，每个ws取第一个候选词
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.getJSONArray("ws");
            // For example, ws [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] yields "ab".
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
