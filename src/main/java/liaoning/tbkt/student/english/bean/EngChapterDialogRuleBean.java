/*
 * Small Parcelable and Serializable value holding an id, an English name and two image strings,
 * all null until their setters run. writeToParcel and the Parcel constructor move these four
 * strings in the same order, and CREATOR exposes that constructor for unmarshalling.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 听说教材课文朗读快速评测规则
 */
public class EngChapterDialogRuleBean implements Parcelable, Serializable {
    private String id;
    private String name_en;
    private String gif_2;

    private String gif_1;

    public String getGif_1() {
        return gif_1;
    }

    public void setGif_1(String gif_1) {
        this.gif_1 = gif_1;
    }

    public String getGif_2() {
        return gif_2;
    }

    public void setGif_2(String gif_2) {
        this.gif_2 = gif_2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getId() {
        return id;
    }

    public String getName_en() {
        return name_en;
    }

    public EngChapterDialogRuleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, name_en, gif_2, gif_1, so gif_2 goes ahead of gif_1 even though
        // gif_1 has its accessors first. The constructor reads in this same order, so changing
        // only one side would swap the two image values.
        dest.writeString(this.id);
        dest.writeString(this.name_en);
        dest.writeString(this.gif_2);
        dest.writeString(this.gif_1);
    }

    /**
     * Each readString matches one writeString in writeToParcel; a null written there comes back as
     * null here.
     */
    protected EngChapterDialogRuleBean(Parcel in) {
        this.id = in.readString();
        this.name_en = in.readString();
        this.gif_2 = in.readString();
        this.gif_1 = in.readString();
    }

    public static final Parcelable.Creator<EngChapterDialogRuleBean> CREATOR = new Parcelable.Creator<EngChapterDialogRuleBean>() {
        @Override
        public EngChapterDialogRuleBean createFromParcel(Parcel source) {
            return new EngChapterDialogRuleBean(source);
        }

        @Override
        public EngChapterDialogRuleBean[] newArray(int size) {
            return new EngChapterDialogRuleBean[size];
        }
    };
}
