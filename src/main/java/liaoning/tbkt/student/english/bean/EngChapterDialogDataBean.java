/*
 * Holds one line of a role-play dialogue: who says it (role id, name, portrait), its audio and
 * text, whether it is the student's own line, and the student's recording, score and marking
 * results, plus two image fields. It implements both Parcelable and Serializable, so it can travel
 * through Android parcels or through Java serialization. writeToParcel writes 15 values in a fixed
 * order that the Parcel constructor reads back one by one, and CREATOR exposes that constructor to
 * the platform.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 师生对话bean
 */
public class EngChapterDialogDataBean implements Parcelable, Serializable {

    /**
     * role_id, audio, id, audio_text, portrait, name_en and mySound have no initialiser and start
     * null, while mark, chivoxUrl, star and both gif fields start as "".
     */
    private String role_id;
    private String audio;
    /**
     * 唯一标识
     */
    private String id;
    private String audio_text;
    /**
     * 头像
     */
    private String portrait;
    /**
     * "name_en": "小猪",
     */
    private String name_en;
    /**
     * 是否是自己发言
     */
    private boolean isMe = false;
    /**
     * 热力图
     */
    private String mark = "";
    /**
     * 本地评测音地址
     */
    private String mySound;
    /**
     * 几位热力图
     */
    private int playTime = 0;
    /**
     * 下标
     */
    private ArrayList<String> badList = new ArrayList<>();
    /**
     * 阅读音上传到chivox为我们解析后的地址
     */
    private String chivoxUrl = "";

    /**
     * 整个句子阅读音评测分数
     */
    private String star = "";

    private String gif_1 = "";
    private String gif_2 = "";

    public void setGif_1(String gif_1) {
        this.gif_1 = gif_1;
    }

    public void setGif_2(String gif_2) {
        this.gif_2 = gif_2;
    }

    public String getGif_1() {
        return gif_1;
    }

    public String getGif_2() {
        return gif_2;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAudio_text(String audio_text) {
        this.audio_text = audio_text;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getAudio() {
        return audio;
    }

    public String getId() {
        return id;
    }

    public String getAudio_text() {
        return audio_text;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    /**
     * Returns the same list object that was created empty at construction or later passed to
     * setBadList; no copy is made in either direction.
     */
    public ArrayList<String> getBadList() {
        return badList;
    }

    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }


    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMySound() {
        return mySound;
    }

    public void setMySound(String mySound) {
        this.mySound = mySound;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }


    /**
     * Leaves every field at its declared default until setters run; the Parcel constructor is the
     * only other way to build one.
     */
    public EngChapterDialogDataBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write pairs with the read at the same position in the Parcel constructor. For example,
     * playTime is the tenth value and is written and read as an int. isMe is the only boolean and
     * is written as byte 1 or 0. Any change must be made on both sides at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.role_id);
        dest.writeString(this.audio);
        dest.writeString(this.id);
        dest.writeString(this.audio_text);
        dest.writeString(this.portrait);
        dest.writeString(this.name_en);
        dest.writeByte(this.isMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.mark);
        dest.writeString(this.mySound);
        dest.writeInt(this.playTime);
        // writeStringList keeps the list's length and order, so the index entries come back in the
        // same sequence after unparcelling.
        dest.writeStringList(this.badList);
        dest.writeString(this.chivoxUrl);
        dest.writeString(this.star);
        dest.writeString(this.gif_1);
        dest.writeString(this.gif_2);
    }

    protected EngChapterDialogDataBean(Parcel in) {
        this.role_id = in.readString();
        this.audio = in.readString();
        this.id = in.readString();
        this.audio_text = in.readString();
        this.portrait = in.readString();
        this.name_en = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.isMe = in.readByte() != 0;
        this.mark = in.readString();
        this.mySound = in.readString();
        this.playTime = in.readInt();
        // Replaces the default empty list with a new list built from the parcel, or with null if
        // null was written.
        this.badList = in.createStringArrayList();
        this.chivoxUrl = in.readString();
        this.star = in.readString();
        this.gif_1 = in.readString();
        this.gif_2 = in.readString();
    }

    public static final Parcelable.Creator<EngChapterDialogDataBean> CREATOR = new Parcelable.Creator<EngChapterDialogDataBean>() {
        @Override
        public EngChapterDialogDataBean createFromParcel(Parcel source) {
            return new EngChapterDialogDataBean(source);
        }

        @Override
        public EngChapterDialogDataBean[] newArray(int size) {
            return new EngChapterDialogDataBean[size];
        }
    };
}
