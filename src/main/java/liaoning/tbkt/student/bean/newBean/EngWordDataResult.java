/*
 * Carries a parsed word set with its title, status, identifiers, the raw result wrapper and the
 * word list; because it is Serializable, every object stored in it must be serializable too.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.List;

/**
 * 单词数据（EngObject.getWordDataResult 解析得到）
 */
public class EngWordDataResult implements Serializable {

    private ResultBean resultBean;
    /**
     * String fields start empty, so getTitle and getStatus return "" until set; the setters do not
     * guard against null.
     */
    private String title = "";
    private String cid = "";
    private String status = "";
    private String detail_id = "";
    /**
     * Null until setWordDataBeans is called.
     */
    private List<EngWordDataBean> wordDataBeans;

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public List<EngWordDataBean> getWordDataBeans() {
        return wordDataBeans;
    }

    public void setWordDataBeans(List<EngWordDataBean> wordDataBeans) {
        this.wordDataBeans = wordDataBeans;
    }
}
