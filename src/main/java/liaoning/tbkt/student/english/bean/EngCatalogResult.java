/*
 * Serializable holder pairing a ResultBean, a book string and a list of EngChapterLevelBean
 * entries; the ResultBean is kept as a field rather than inherited. book defaults to "", while
 * resultBean and data start null until set.
 */
package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.List;

import liaoning.tbkt.student.bean.newBean.ResultBean;

public class EngCatalogResult implements Serializable{
    private ResultBean resultBean;
    private String book="";
    private List<EngChapterLevelBean> data=null;

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<EngChapterLevelBean> getData() {
        return data;
    }

    public void setData(List<EngChapterLevelBean> data) {
        this.data = data;
    }
}
