/*
 * Mirrors the homework list reply: the status envelope plus data holding a task id and task
 * details. Each detail carries a catalog id, name, id, type and an int result.
 * MathTestObject.getEngWorkListBean fills it from a JSON string with Gson.
 */
package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 作业请求回来的实体类
 */
public class EngWorkListBean implements Serializable {

    public DataBean data;
    public String error;
    public ExtraBean extra;
    public String message;
    public String next;
    public String response;

    public static class DataBean implements Serializable {

        public String taskid;
        public List<TaskDetailsBean> task_details;

        public static class TaskDetailsBean implements Serializable {

            public String text_catalog_id;
            public String name;
            public String id;
            public String type;
            /**
             * An int, so a missing key reads 0 and cannot be told apart from an explicit 0.
             */
            public int result;
        }
    }

    public static class ExtraBean implements Serializable {

        public String school_type;
    }
}
