/*
 * Holds one word's data as a plain mutable record: the word with its phonetic, translation,
 * example, lesson, image and audio, plus per-item state for read-aloud scoring, playback and
 * dictation. Every field is read and written only through its getter and setter pair, with no
 * checks or derived values in between, and toString prints all of them. String fields start as
 * empty strings and the list starts empty, so a fresh instance returns no nulls until a setter
 * stores one. Implementing Serializable lets the whole object, list included, travel through Java
 * serialization.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单个单词
 */

public class EngWordDataBean implements Serializable {

    /**
     * Starts as "" rather than null, as do the other string fields here, so callers can compare or
     * concatenate on a new instance without a null check.
     */
    private String lesson_trans = "";
    private String word = "";
    private String example_trans = "";
    private String image = "";
    private String translation = "";
    private String id = "";
    private String phonetic = "";
    private String lesson = "";
    private String audio = "";
    private String example = "";
    /**
     * 单词test字段
     */
    private String chivoxUrl = "";//单词的阅读音地址
    /**
     * Kept as text, not a number; any conversion of this score into a numeric value happens
     * outside this class.
     */
    private String star = "";// 单词阅读音评测分数

    // 点看接口字段
    private String isPlayed = "";
    /**
     * Zero until set; setPlayTime accepts any int, including negatives, with no range check.
     */
    private int playTime = 0;
    private String wordMark = "";
    /**
     * False on creation; only setIsPlaying changes it, and isPlaying() reads it back.
     */
    private boolean isPlaying = false;
    //本地音频地址用于本地播放
    private String sound_path = "";

    // 是否标注
    private String is_Select = "";
    // 字词句听写点击单词播放、学生听写接口返回的is_now（是否当前音频）
    private String is_now = "";
    // 听写内容
    private String dictate_str = "";
    // 是否听写当前结果
    private String is_test = "";
    //听写结果
    private String result = "";

    // 错误字的index集合
    private ArrayList<String> badList = new ArrayList<>();



    /**
     * Prints every field by name in declaration order, wrapping string values in single quotes and
     * printing playTime, isPlaying and badList without quotes, so an empty string shows as '' and
     * a null one as 'null'. The output is meant for logs and cannot be parsed back into a bean.
     */
    @Override
    public String toString() {
        return "EngWordDataBean{" +
                "lesson_trans='" + lesson_trans + '\'' +
                ", word='" + word + '\'' +
                ", example_trans='" + example_trans + '\'' +
                ", image='" + image + '\'' +
                ", translation='" + translation + '\'' +
                ", id='" + id + '\'' +
                ", phonetic='" + phonetic + '\'' +
                ", lesson='" + lesson + '\'' +
                ", audio='" + audio + '\'' +
                ", example='" + example + '\'' +
                ", chivoxUrl='" + chivoxUrl + '\'' +
                ", star='" + star + '\'' +
                ", isPlayed='" + isPlayed + '\'' +
                ", playTime=" + playTime +
                ", wordMark='" + wordMark + '\'' +
                ", isPlaying=" + isPlaying +
                ", sound_path='" + sound_path + '\'' +
                ", is_Select='" + is_Select + '\'' +
                ", is_now='" + is_now + '\'' +
                ", dictate_str='" + dictate_str + '\'' +
                ", is_test='" + is_test + '\'' +
                ", result='" + result + '\'' +
                ", badList=" + badList +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }

    public String getDictate_str() {
        return dictate_str;
    }

    public void setDictate_str(String dictate_str) {
        this.dictate_str = dictate_str;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the
     * returned list changes this bean directly. The list holds its indexes as strings, not
     * numbers.
     */
    public ArrayList<String> getBadList() {
        return badList;
    }

    /**
     * Keeps the given reference as is; passing null replaces the empty default with null, and
     * later getBadList calls then return null.
     */
    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    public String getIs_now() {
        return is_now;
    }

    public void setIs_now(String is_now) {
        this.is_now = is_now;
    }

    public String getIs_Select() {
        return is_Select;
    }

    public void setIs_Select(String is_Select) {
        this.is_Select = is_Select;
    }


    public String getSound_path() {
        return sound_path;
    }

    public void setSound_path(String sound_path) {
        this.sound_path = sound_path;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getWordMark() {
        return wordMark;
    }

    public void setWordMark(String wordMark) {
        this.wordMark = wordMark;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }


    /**
     * Returns text, not a boolean; unlike the boolean field of the same name in
     * EngChapterDataBean, its value is whatever string the caller stored, "" by default.
     */
    public String getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(String isPlayed) {
        this.isPlayed = isPlayed;
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getExample_trans() {
        return example_trans;
    }

    public void setExample_trans(String example_trans) {
        this.example_trans = example_trans;
    }

    public String getLesson_trans() {
        return lesson_trans;
    }

    public void setLesson_trans(String lesson_trans) {
        this.lesson_trans = lesson_trans;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getLesson() {
        return lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }
}
