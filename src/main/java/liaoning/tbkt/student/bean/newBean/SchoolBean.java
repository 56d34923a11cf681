/*
 * Result type for the school list: it keeps the common result fields and adds data, a list of
 * DataBean entries, each carrying one school's numeric id and name.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.List;

/**
 * 学校列表（DomainObject.getSchoolListData）
 */
public class SchoolBean extends ResultBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;//学校id
        private String name;//学校名称

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
