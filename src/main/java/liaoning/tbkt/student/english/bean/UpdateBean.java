/*
 * Read-only submission reply with status strings and a DataBean holding a display flag and a tip
 * message; toString prints everything, including data through its own toString.
 */
package liaoning.tbkt.student.english.bean;

/**
 * 提交单词结果后的返回，data.is_show 为 "1" 时弹出 tip
 */
public class UpdateBean {

    private String response;
    private String error;
    private String message;
    private DataBean data;

    public String getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UpdateBean{" +
                "response='" + response + '\'' +
                ", error='" + error + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        private String is_show;
        private String tip;

        /**
         * The flag is a string, so it is compared as text with "1"; null means the key was absent.
         */
        public String getIs_show() {
            return is_show;
        }

        public String getTip() {
            return tip;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "is_show='" + is_show + '\'' +
                    ", tip='" + tip + '\'' +
                    '}';
        }
    }
}
