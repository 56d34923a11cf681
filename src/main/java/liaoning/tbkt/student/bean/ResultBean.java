package liaoning.tbkt.student.bean;

/**
 * 接口返回的通用结果（response、error、message），data 保存为原始 JSON 文本，由 DomainObject 再解析
 */
public class ResultBean {

    private String response = "";
    private String error = "";
    private String message = "";
    /**
     * data 的原始 JSON 文本（不由 Gson 直接解析）
     */
    private transient String data = "";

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
