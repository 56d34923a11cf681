/*
 * Wraps a successful class lookup: the inherited status strings plus a list of classes, each with
 * an id and a name; items are Serializable so they can be passed between screens.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.List;

/**
 * 按老师手机号查到的班级（/class/byphone 成功），传给 setClassListActivity
 */
public class ClassListBean extends ResultBean {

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

    /**
     * Prints only the inherited status fields; the class list is left out.
     */
    @Override
    public String toString() {
        return "ClassListBean{" +
                "response='" + getResponse() + '\'' +
                ", error='" + getError() + '\'' +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
