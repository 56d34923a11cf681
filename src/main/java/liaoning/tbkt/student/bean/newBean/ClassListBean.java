package liaoning.tbkt.student.bean.newBean;

/**
 * 按老师手机号查到的班级（/class/byphone 成功），传给 setClassListActivity
 */
public class ClassListBean extends ResultBean {

    @Override
    public String toString() {
        return "ClassListBean{" +
                "response='" + getResponse() + '\'' +
                ", error='" + getError() + '\'' +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
