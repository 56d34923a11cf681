package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级选择数据（DomainObject.getClassData）
 */
public class SelectClassBean extends ResultBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;//班级id
        private String name;//班级名称

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
