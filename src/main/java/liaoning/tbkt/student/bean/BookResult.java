/*
 * Holds a ResultBean together with a subject list, a grade list and a grade id. The two lists
 * start null while grade_id starts as an empty string, so callers check the lists for null but the
 * id for emptiness.
 */
package liaoning.tbkt.student.bean;

import java.io.Serializable;
import java.util.List;

public class BookResult implements Serializable{

    private ResultBean resultBean;//返回通用结果
    private List<SubjectBean> subject_list = null;//返回科目分组列表
    private List<GradeListBean> grade_list = null;//返回年级分组列表
    /**
     * Defaults to an empty string rather than null, so a result whose grade was never set still
     * returns a non-null id.
     */
    private String  grade_id="";//当前年级的id

    /**
     * Prints all four fields; a null list prints as null, and grade_id is wrapped in single
     * quotes.
     */
    @Override
    public String toString() {
        return "BookResult{" +
                "resultBean=" + resultBean +
                ", subject_list=" + subject_list +
                ", grade_list=" + grade_list +
                ", grade_id='" + grade_id + '\'' +
                '}';
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SubjectBean> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<SubjectBean> subject_list) {
        this.subject_list = subject_list;
    }

    public List<GradeListBean> getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(List<GradeListBean> grade_list) {
        this.grade_list = grade_list;
    }
}
