/*
 * Holds a ResultBean and an AreaNoteBean list in data, like AreaDataResult, but it is not
 * Serializable and it has a toString.
 */
package liaoning.tbkt.student.bean;

import java.util.List;

public class AreaNoteBeanResult {

    private List<AreaNoteBean> data;//返回列表

    private ResultBean resultBean;

    /**
     * Prints data and resultBean through their own toString; a field that was never set prints as
     * null.
     */
    @Override
    public String toString() {
        return "AreaNoteBeanResult{" +
                "data=" + data +
                ", resultBean=" + resultBean +
                '}';
    }

    public List<AreaNoteBean> getData() {
        return data;
    }

    public void setData(List<AreaNoteBean> data) {
        this.data = data;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
