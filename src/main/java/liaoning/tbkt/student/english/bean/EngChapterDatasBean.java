/*
 * Groups a title, a talk flag and the ordered list of sentence beans for one passage, and carries
 * them across Parcel boundaries. writeToParcel emits the sentences, then is_talk as a byte, then
 * the title, and the Parcel constructor reads them back in that same order. Nested sentences are
 * flattened and rebuilt through EngChapterDataBean.CREATOR.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 和云评对接字段
 */

public class EngChapterDatasBean implements Parcelable {

    /**
     * 标题
     */
    private String title;
    /**
     * content集合
     */
    private ArrayList<EngChapterDataBean> sentences;
    /**
     * true 师生对话
     */
    private boolean is_talk;

    public boolean is_talk() {
        return is_talk;
    }

    public void setIs_talk(boolean is_talk) {
        this.is_talk = is_talk;
    }

    public ArrayList<EngChapterDataBean> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<EngChapterDataBean> sentences) {
        this.sentences = sentences;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public EngChapterDatasBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the list size followed by each element's own writeToParcel output,
        // or a null marker. Moving this line after the flag or the title without changing the
        // constructor would misalign every read there.
        dest.writeTypedList(this.sentences);
        dest.writeByte(this.is_talk ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
    }

    protected EngChapterDatasBean(Parcel in) {
        // Rebuilds a fresh ArrayList through the sentence bean's CREATOR, keeping element order; a
        // list written as null comes back null.
        this.sentences = in.createTypedArrayList(EngChapterDataBean.CREATOR);
        this.is_talk = in.readByte() != 0;
        this.title = in.readString();
    }

    public static final Parcelable.Creator<EngChapterDatasBean> CREATOR = new Parcelable.Creator<EngChapterDatasBean>() {
        @Override
        public EngChapterDatasBean createFromParcel(Parcel source) {
            return new EngChapterDatasBean(source);
        }

        @Override
        public EngChapterDatasBean[] newArray(int size) {
            return new EngChapterDatasBean[size];
        }
    };
}
