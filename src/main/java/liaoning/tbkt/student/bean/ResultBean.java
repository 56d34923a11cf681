package liaoning.tbkt.student.bean;

/**
 * 接口返回的通用结果（response、error、message），data 保存为原始 JSON 文本，由 DomainObject 再解析
 */
public class ResultBean extends liaoning.tbkt.student.bean.newBean.ResultBean {

    /**
     * data 的原始 JSON 文本（不由 Gson 直接解析）
     */
    private transient String data = "";

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
