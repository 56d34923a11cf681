/*
 * Pairs a ResultBean with a list of SchoolBean entries; the list starts null until its setter
 * runs.
 */
package liaoning.tbkt.student.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolDataResult implements Serializable{
    private ResultBean resultBean;

    /**
     * Typed as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<SchoolBean> schoolBeanList = null;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<SchoolBean> getSchoolBeanList() {
        return schoolBeanList;
    }

    public void setSchoolBeanList(ArrayList<SchoolBean> schoolBeanList) {
        this.schoolBeanList = schoolBeanList;
    }
}
