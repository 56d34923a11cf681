/*
 * Holds the response, error and message strings that every subclass inherits, and is Serializable
 * so subclasses can travel in Intents.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;

/**
 * 接口返回的通用结果，data 由各子类自己声明
 */
public class ResultBean implements Serializable {

    /**
     * Defaults are empty strings, but the setters store null as given.
     */
    private String response = "";
    private String error = "";
    private String message = "";

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
