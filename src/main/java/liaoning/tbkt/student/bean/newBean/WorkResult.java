/*
 * Extends ResultBean with a notice_n string and a list of WorkDataBean entries; both stay null
 * until their setters run, and the list reference is stored as given.
 */
package liaoning.tbkt.student.bean.newBean;

import java.util.List;

/**
 * 请求单词、句子、课文接口直接返回数据
 */

public class WorkResult extends ResultBean {
    private String notice_n;
    private List<WorkDataBean> data;

    public String getNotice_n() {
        return notice_n;
    }

    public void setNotice_n(String notice_n) {
        this.notice_n = notice_n;
    }

    public List<WorkDataBean> getData() {
        return data;
    }

    public void setData(List<WorkDataBean> data) {
        this.data = data;
    }
}
