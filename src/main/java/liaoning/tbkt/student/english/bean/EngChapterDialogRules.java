/*
 * Holds a scene dialogue's title, status and identifiers with its role and sentence lists, and can
 * travel between components either as a Parcelable or through Java serialization. writeToParcel
 * and the Parcel constructor must list fields in the same order, and CREATOR lets Android rebuild
 * the object from a Parcel.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 情景对话：标题、角色及句子
 */
public class EngChapterDialogRules implements Parcelable, Serializable {

    private String title;
    private String detail_id;
    private String status;
    private String cid;
    /**
     * 角色
     */
    private ArrayList<EngChapterDialogRuleBean> roles;
    /**
     * 句子
     */
    private ArrayList<EngChapterDialogDataBean> sentences;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public ArrayList<EngChapterDialogRuleBean> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<EngChapterDialogRuleBean> roles) {
        this.roles = roles;
    }

    public ArrayList<EngChapterDialogDataBean> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<EngChapterDialogDataBean> sentences) {
        this.sentences = sentences;
    }

    /**
     * No-argument constructor for building the object by hand or by a reflective parser, since the
     * Parcel constructor below is protected.
     */
    public EngChapterDialogRules() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (four strings, then roles, then sentences) must match the reads in the
        // Parcel constructor; swapping two lines would put values into the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.detail_id);
        dest.writeString(this.status);
        dest.writeString(this.cid);
        // A null list is written as a marker and read back as null by createTypedArrayList, so
        // null survives the round trip.
        dest.writeTypedList(this.roles);
        dest.writeTypedList(this.sentences);
    }

    protected EngChapterDialogRules(Parcel in) {
        this.title = in.readString();
        this.detail_id = in.readString();
        this.status = in.readString();
        this.cid = in.readString();
        // Each element type must provide its own CREATOR; each list is rebuilt as a new ArrayList.
        this.roles = in.createTypedArrayList(EngChapterDialogRuleBean.CREATOR);
        this.sentences = in.createTypedArrayList(EngChapterDialogDataBean.CREATOR);
    }

    public static final Parcelable.Creator<EngChapterDialogRules> CREATOR = new Parcelable.Creator<EngChapterDialogRules>() {
        @Override
        public EngChapterDialogRules createFromParcel(Parcel source) {
            return new EngChapterDialogRules(source);
        }

        @Override
        public EngChapterDialogRules[] newArray(int size) {
            return new EngChapterDialogRules[size];
        }
    };
}
