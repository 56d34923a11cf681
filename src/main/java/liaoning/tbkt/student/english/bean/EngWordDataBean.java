package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one vocabulary word: the word itself with its phonetic, translation, image, audio, lesson
 * and example texts. Alongside these it keeps state that changes as the learner works: play flags
 * and time, a mark, a star value, a sound path, selection and current-question markers, a
 * dictation answer, a test marker, a result and a list of bad entries. Every String field starts
 * as an empty string and playTime starts at 0, so getters return non-null until a setter stores
 * null. Flag-like values such as isPlayed, is_Select, is_now and is_test are strings, so callers
 * compare text, not booleans.
 */
public class EngWordDataBean implements Serializable
{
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
    private String chivoxUrl = "";
    private String star = "";
    private String isPlayed = "";
    /**
     * An int that defaults to 0; no unit or bound is enforced here.
     */
    private int playTime = 0;
    private String wordMark = "";
    /**
     * This is the only boolean field; its accessors are isPlaying and setIsPlaying, not setPlaying
     * as in EngWordDataBean_having.
     */
    private boolean isPlaying = false;
    private String sound_path = "";
    private String is_Select = "";//是否被选中
    private String is_now = "";//是否是当前作答的题
    private String dictate_str = "";//书写
    private String is_test = "";
    private String result = "";
    /**
     * Each instance gets its own ArrayList, so two beans share a list only if setBadList hands
     * them the same one. Because it holds only Strings, the whole bean stays serializable.
     */
    private ArrayList<String> badList = new ArrayList<>();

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
     * Returns the live list, not a copy, so adding or removing entries changes this bean directly.
     */
    public ArrayList<String> getBadList() {
        return badList;
    }

    /**
     * Stores the reference as given; passing null makes getBadList return null afterwards.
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

    public int getPlayTime()
    {
        return playTime;
    }

    public void setPlayTime(int playTime)
    {
        this.playTime = playTime;
    }

    public String getWordMark()
    {
        return wordMark;
    }

    public void setWordMark(String wordMark)
    {
        this.wordMark = wordMark;
    }

    public boolean isPlaying()
    {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying)
    {
        this.isPlaying = isPlaying;
    }

    public String getIsPlayed()
    {
        return isPlayed;
    }

    public void setIsPlayed(String isPlayed)
    {
        this.isPlayed = isPlayed;
    }

    public String getChivoxUrl()
    {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl)
    {
        this.chivoxUrl = chivoxUrl;
    }

    public String getStar()
    {
        return star;
    }

    public void setStar(String star)
    {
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
