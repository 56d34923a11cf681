/*
 * Holds one English sentence of a text with its translation, audio and speaker, plus the student's
 * playback and scoring state at two levels: per word and for the whole sentence (the allText
 * fields). It implements Parcelable so these beans can be passed inside Android Bundles or
 * Intents: writeToParcel flattens 21 values in a fixed order, the Parcel constructor reads them
 * back in that same order, and CREATOR is how the platform and the enclosing beans call that
 * constructor. EngChapterDatasBean and EngChapterDetailResult both rebuild their sentence lists
 * through this CREATOR.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 英语课文句子bean
 */

public class EngChapterDataBean implements Parcelable {


    /**
     * 翻译
     */
    private String translation;
    /**
     * 英文句子
     */
    private String text;
    /**
     * translation, text, id, audio, audio_text and name_en have no initialiser and are null on a
     * new object, while the state fields all start at "", false, 0 or an empty list.
     */
    private String id;
    private String audio;
    /**
     * 师生对话
     */
    private String audio_text;
    /**
     * "name_en": "小猪",
     */
    private String name_en;

    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;
    /**
     * 根据短句的分数生成的热力图
     */
    private String fullTextMark = "";
    /**
     * 根据单词生成的热力图
     */
    private String textMark = "";
    /**
     * 单词的热力图
     */
    private String mySound = "";
    /**
     * 短句的单词热力图
     */
    private String allTextMySound = "";
    /**
     * 是否播放过
     */
    private boolean isPlayed = false;
    /**
     * 是否整个句子播放过
     */
    private boolean isAllPlayed = false;
    /**
     * 多少位热力图
     */
    private int playTime = 0;
    /**
     * 单词热力图的下标
     */
    private ArrayList<String> badList = new ArrayList<>();

    /**
     * 短句的下标
     */
    private ArrayList<String> allTextBadList = new ArrayList<>();

    /**
     * 单词的阅读音地址
     */
    private String chivoxUrl = "";

    /**
     * 短句的阅读音地址
     */
    private String allTextChivoxUrl = "";

    /**
     * 单词阅读音评测分数
     */
    private String star = "";

    /**
     * 短句评测分数
     */
    private String allTextStar = "";
    /**
     * 是否正在录音
     */
    private boolean isPause = false;

    /**
     * This flag's setter is setIsPause, and the same isX/setIsX naming is used for isPlaying,
     * isPlayed and isAllPlayed.
     */
    public boolean isPause() {
        return isPause;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    /**
     * Returns the live list, not a copy; edits made by the caller change this bean, and the same
     * holds for getBadList.
     */
    public ArrayList<String> getAllTextBadList() {
        return allTextBadList;
    }

    public String getAllTextStar() {
        return allTextStar;
    }

    public void setAllTextStar(String allTextStar) {
        this.allTextStar = allTextStar;
    }

    /**
     * Stores the given reference; a null list here survives a parcel round trip as null rather
     * than as an empty list.
     */
    public void setAllTextBadList(ArrayList<String> allTextBadList) {
        this.allTextBadList = allTextBadList;
    }

    public String getAllTextMySound() {
        return allTextMySound;
    }

    public void setAllTextMySound(String allTextMySound) {
        this.allTextMySound = allTextMySound;
    }

    public String getAllTextChivoxUrl() {
        return allTextChivoxUrl;
    }

    public void setAllTextChivoxUrl(String allTextChivoxUrl) {
        this.allTextChivoxUrl = allTextChivoxUrl;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudio_text(String audio_text) {
        this.audio_text = audio_text;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getTranslation() {
        return translation;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudio_text() {
        return audio_text;
    }

    public String getName_en() {
        return name_en;
    }

    /**
     * Leaves every field at its declared default; the Parcel constructor is the only other way to
     * build one.
     */
    public EngChapterDataBean() {
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }

    public ArrayList<String> getBadList() {
        return badList;
    }

    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    public String getFullTextMark() {
        return fullTextMark;
    }

    public void setFullTextMark(String fullTextMark) {
        this.fullTextMark = fullTextMark;
    }

    public String getTextMark() {
        return textMark;
    }

    public void setTextMark(String textMark) {
        this.textMark = textMark;
    }

    public String getMySound() {
        return mySound;
    }

    public void setMySound(String mySound) {
        this.mySound = mySound;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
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

    public boolean isAllPlayed() {
        return isAllPlayed;
    }

    public void setIsAllPlayed(boolean isAllPlayed) {
        this.isAllPlayed = isAllPlayed;
    }

    /**
     * Zero tells the platform the parcel carries no file descriptors; this bean writes only
     * strings, bytes, an int and string lists.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor: adding, removing or reordering a
     * value on one side without the other shifts every later read onto the wrong value. Booleans
     * are written as one byte each, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.translation);
        dest.writeString(this.text);
        dest.writeString(this.id);
        dest.writeString(this.audio);
        dest.writeString(this.audio_text);
        dest.writeString(this.name_en);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeString(this.fullTextMark);
        dest.writeString(this.textMark);
        dest.writeString(this.mySound);
        dest.writeString(this.allTextMySound);
        dest.writeByte(this.isPlayed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAllPlayed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playTime);
        // writeStringList records the list size and then each string, or a null marker, so the
        // constructor can rebuild both lists with createStringArrayList in the same order.
        dest.writeStringList(this.badList);
        dest.writeStringList(this.allTextBadList);
        dest.writeString(this.chivoxUrl);
        dest.writeString(this.allTextChivoxUrl);
        dest.writeString(this.star);
        dest.writeString(this.allTextStar);
        dest.writeByte(this.isPause ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. For example, isPlaying is the seventh value
     * and is read as one byte, where any non-zero value becomes true. The constructor is
     * protected, so outside code creates instances from a parcel through CREATOR.
     */
    protected EngChapterDataBean(Parcel in) {
        this.translation = in.readString();
        this.text = in.readString();
        this.id = in.readString();
        this.audio = in.readString();
        this.audio_text = in.readString();
        this.name_en = in.readString();
        this.isPlaying = in.readByte() != 0;
        this.fullTextMark = in.readString();
        this.textMark = in.readString();
        this.mySound = in.readString();
        this.allTextMySound = in.readString();
        this.isPlayed = in.readByte() != 0;
        this.isAllPlayed = in.readByte() != 0;
        this.playTime = in.readInt();
        // createStringArrayList builds a new list that replaces the empty default; a list written
        // as null comes back as null.
        this.badList = in.createStringArrayList();
        this.allTextBadList = in.createStringArrayList();
        this.chivoxUrl = in.readString();
        this.allTextChivoxUrl = in.readString();
        this.star = in.readString();
        this.allTextStar = in.readString();
        this.isPause = in.readByte() != 0;
    }

    /**
     * Android requires a public static field named CREATOR to unmarshal this type;
     * createFromParcel delegates to the protected constructor, and newArray returns a typed array
     * of the requested size with null slots.
     */
    public static final Parcelable.Creator<EngChapterDataBean> CREATOR = new Parcelable.Creator<EngChapterDataBean>() {
        @Override
        public EngChapterDataBean createFromParcel(Parcel source) {
            return new EngChapterDataBean(source);
        }

        @Override
        public EngChapterDataBean[] newArray(int size) {
            return new EngChapterDataBean[size];
        }
    };
}
