/*
 * Holds a grade's id, name, type, learn_length, max_class and its GradeListBean list as a
 * Serializable holder. The only constructor takes all six values, so Java supplies no no-argument
 * constructor and every instance is built with them.
 */
package liaoning.tbkt.student.bean;

import java.io.Serializable;
import java.util.List;

public class GradeBean implements Serializable{
    private String id = "";
    private String name = "";
    private String type = "";
    private String learn_length = "";
    private String max_class = "";
    /**
     * Unlike the string fields, the list has no default and is null only when null is passed to
     * the constructor or setter.
     */
    private List<GradeListBean> grade_list;

    /**
     * Assigns each argument directly, so a null argument replaces that field's empty-string
     * default, and the list is kept by reference, not copied.
     */
    public GradeBean(String id, String name, String type, String learn_length, String max_class,
                     List<GradeListBean> gradeListBeen) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.learn_length = learn_length;
        this.max_class = max_class;
        this.grade_list = gradeListBeen;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLearn_length() {
        return learn_length;
    }

    public void setLearn_length(String learn_length) {
        this.learn_length = learn_length;
    }

    public String getMax_class() {
        return max_class;
    }

    public void setMax_class(String max_class) {
        this.max_class = max_class;
    }

    public List<GradeListBean> getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(List<GradeListBean> grade_list) {
        this.grade_list = grade_list;
    }
}
