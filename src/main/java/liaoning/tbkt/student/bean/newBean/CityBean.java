/*
 * Deserialized list of areas for selection, each an id and a name; the list is null if the
 * response has no data, and each item is Serializable so it can go into a Bundle.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.List;

/**
 * 地区选择数据（DomainObject.getAreaData）
 */
public class CityBean extends ResultBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;//地区id
        private String name;//地区名称

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
