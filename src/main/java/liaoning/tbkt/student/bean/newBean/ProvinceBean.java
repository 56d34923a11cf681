/*
 * Deserialized province list, each item holding an id that the field comment ties to platform_id,
 * plus a display name; the list is null when data is absent.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份列表
 */
public class ProvinceBean extends ResultBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;//省份id（即 platform_id）
        private String name;//省份名称

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
