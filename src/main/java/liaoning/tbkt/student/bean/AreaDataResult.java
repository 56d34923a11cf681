/*
 * Pairs a ResultBean with a list of AreaNoteBean entries and is Serializable; the list starts null
 * until setAreaNodeBeanList runs, so readers have to handle null.
 */
package liaoning.tbkt.student.bean;

import java.io.Serializable;
import java.util.List;

public class AreaDataResult implements Serializable{
    private ResultBean resultBean;

    private List<AreaNoteBean> areaNodeBeanList = null;

    public List<AreaNoteBean> getAreaNodeBeanList() {
        return areaNodeBeanList;
    }

    public void setAreaNodeBeanList(List<AreaNoteBean> areaNodeBeanList) {
        this.areaNodeBeanList = areaNodeBeanList;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
