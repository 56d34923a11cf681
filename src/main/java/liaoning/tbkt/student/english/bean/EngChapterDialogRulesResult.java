/*
 * Carries a chapter dialog rules payload and a chapter id string on top of the fields inherited
 * from EngResultBean. The object can travel both through Java serialization and inside an Android
 * Parcel. writeToParcel and the Parcel constructor must stay mirror images: the parent's fields
 * first, then data, then cid.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EngChapterDialogRulesResult extends EngResultBean implements Serializable {
    private EngChapterDialogRules data;
    /**
     * Starts as an empty string, so an object built with the no-arg constructor never returns null
     * from getCid; the Parcel constructor overwrites it with whatever string was written.
     */
    private String cid = "";

    public EngChapterDialogRulesResult() {
    }

    public EngChapterDialogRules getData() {
        return data;
    }

    public void setData(EngChapterDialogRules data) {
        this.data = data;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // These two writes must come after super and in this order, because the Parcel constructor
        // reads them back in exactly this sequence; swapping them shifts every later read.
        dest.writeParcelable(this.data, 0);
        dest.writeString(this.cid);
    }

    protected EngChapterDialogRulesResult(Parcel in) {
        super(in);

        // The class loader of EngChapterDialogRules lets the Parcel locate that class when it
        // rebuilds the nested object.
        this.data = in.readParcelable(EngChapterDialogRules.class.getClassLoader());
        this.cid = in.readString();
    }

    /**
     * The Android framework looks up this field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<EngChapterDialogRulesResult> CREATOR = new Parcelable.Creator<EngChapterDialogRulesResult>() {
        @Override
        public EngChapterDialogRulesResult createFromParcel(Parcel source) {
            return new EngChapterDialogRulesResult(source);
        }

        @Override
        public EngChapterDialogRulesResult[] newArray(int size) {
            return new EngChapterDialogRulesResult[size];
        }
    };
}
