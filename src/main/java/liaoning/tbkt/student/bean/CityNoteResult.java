/*
 * Pairs a ResultBean with a list of CityNodeBean entries; the list is null until its setter runs.
 */
package liaoning.tbkt.student.bean;

import java.io.Serializable;
import java.util.List;

public class CityNoteResult implements Serializable{
    private ResultBean resultBean;

    /**
     * Has no access modifier, so classes in the same package can read or replace it without going
     * through the accessors.
     */
    List<CityNodeBean> cityNodeBeanList= null;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<CityNodeBean> getCityNodeBeanList() {
        return cityNodeBeanList;
    }

    public void setCityNodeBeanList(List<CityNodeBean> cityNodeBeanList) {
        this.cityNodeBeanList = cityNodeBeanList;
    }
}
