/*
 * Response object for one chapter's detail: it inherits the fields of EngResultBean and adds the
 * sentence list, the passage data, a status, the task detail id, a grade, a rule flag, and the
 * full-text recording path with its score index. It is Parcelable. writeToParcel first lets the
 * parent write its own fields and then appends eight values of its own. The Parcel constructor
 * calls super(in) first for the same reason, so the parent's values are consumed before this
 * class's values are read in the same order.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EngChapterDetailResult extends EngResultBean implements Parcelable {
    private List<EngChapterDataBean> lists;
    private String status;
    /**
     * 是否不需要判断正在听还是正在跟读
     * true  听说教材课文朗读  false   分角色阅读
     */
    private boolean oneRule = false;
    /**
     * 根据返回的task_detail_id来进行拉取数据
     */
    private int task_detail_id;
    private EngChapterDatasBean data;
    /**
     * 全篇录音地址（整篇跟读）
     */
    private String myReciteSound = "";
    /**
     * cid 表示全篇录音分数 下标
     */
    private String cid = "";
    /**
     * 级别
     */
    private String grade = "";

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setLists(List<EngChapterDataBean> lists) {
        this.lists = lists;
    }

    public List<EngChapterDataBean> getLists() {
        return lists;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public int getTask_detail_id() {
        return task_detail_id;
    }

    public void setTask_detail_id(int task_detail_id) {
        this.task_detail_id = task_detail_id;
    }


    public EngChapterDatasBean getData() {
        return data;
    }

    public void setData(EngChapterDatasBean data) {
        this.data = data;
    }

    public EngChapterDetailResult() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMyReciteSound() {
        return myReciteSound;
    }

    public void setMyReciteSound(String myReciteSound) {
        this.myReciteSound = myReciteSound;
    }

    public boolean isOneRule() {
        return oneRule;
    }

    public void setOneRule(boolean oneRule) {
        this.oneRule = oneRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the concrete class name before the object's contents, here with
        // flags 0, so the reader needs a class loader that can resolve EngChapterDatasBean.
        dest.writeParcelable(this.data, 0);
        dest.writeString(this.myReciteSound);
        dest.writeString(this.cid);
        dest.writeByte(this.oneRule ? (byte) 1 : (byte) 0);
        dest.writeInt(this.task_detail_id);
        dest.writeString(this.grade);
        dest.writeTypedList(this.lists);
        dest.writeString(this.status);
    }

    protected EngChapterDetailResult(Parcel in) {
        super(in);
        // EngChapterDatasBean's class loader lets readParcelable resolve the class name written
        // above; the result is null if data was null when written.
        this.data = in.readParcelable(EngChapterDatasBean.class.getClassLoader());
        this.myReciteSound = in.readString();
        this.cid = in.readString();
        this.oneRule = in.readByte() != 0;
        this.task_detail_id = in.readInt();
        this.grade = in.readString();
        // lists and data can each hold sentence beans; they are parcelled separately, so after a
        // round trip each holds its own new instances even if they shared objects before.
        this.lists = in.createTypedArrayList(EngChapterDataBean.CREATOR);
        this.status = in.readString();
    }

    public static final Parcelable.Creator<EngChapterDetailResult> CREATOR = new Parcelable.Creator<EngChapterDetailResult>() {
        @Override
        public EngChapterDetailResult createFromParcel(Parcel source) {
            return new EngChapterDetailResult(source);
        }

        @Override
        public EngChapterDetailResult[] newArray(int size) {
            return new EngChapterDetailResult[size];
        }
    };
}
