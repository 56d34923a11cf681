/*
 * Adds no fields to the status wrapper; its toString prints the inherited response, error and
 * message strings.
 */
package liaoning.tbkt.student.bean.newBean;

/**
 * /class/byphone 失败的返回
 */
public class ClassListBean_fail extends ResultBean {

    @Override
    public String toString() {
        return "ClassListBean_fail{" +
                "response='" + getResponse() + '\'' +
                ", error='" + getError() + '\'' +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
