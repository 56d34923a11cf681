/*
 * Holds one menu entry as ten public string fields, each with a getter and setter. Every field
 * starts non-null, task_count as "0" and the rest as empty strings, so reading a field that was
 * never set gives that value rather than null. Counts and flags are kept as strings, so comparing
 * or adding them needs a conversion by the caller.
 */
package liaoning.tbkt.student.bean.newBean;

public class EngMenuBean {
    /**
     * Accessors for month, day and has_book appear before the field declarations, an order Java
     * permits.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHas_book() {
        return has_book;
    }

    public void setHas_book(String has_book) {
        this.has_book = has_book;
    }

    /**
     * The fields are public, so they can be written directly as well as through the setters; both
     * routes change the same value. task_count is the only one defaulting to "0", so an unset
     * count reads "0" here but "" for knowledge_count, question_count and paper_count.
     */
    public String task_count = "0";
    public String knowledge_count = "";
    public String question_count = "";
    public String paper_count = "";
    public String task = "";
    public String book_id = "";
    public String is_open = "";
    public String has_book = "";
    public String month = "";
    public String day = "";

    /**
     * Labels itself MenuBean and prints six fields; is_open, has_book, month and day are left out,
     * and task is printed without quotes.
     */
    @Override
    public String toString() {
        return "MenuBean{" +
                "task_count='" + task_count + '\'' +
                ", knowledge_count='" + knowledge_count + '\'' +
                ", question_count='" + question_count + '\'' +
                ", paper_count='" + paper_count + '\'' +
                ", task=" + task +
                ", book_id='" + book_id + '\'' +
                '}';
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getPaper_count() {
        return paper_count;
    }

    public void setPaper_count(String paper_count) {
        this.paper_count = paper_count;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }



    public String getTask_count() {
        return task_count;
    }

    public void setTask_count(String task_count) {
        this.task_count = task_count;
    }

    public String getKnowledge_count() {
        return knowledge_count;
    }

    public void setKnowledge_count(String knowledge_count) {
        this.knowledge_count = knowledge_count;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }


    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

}
