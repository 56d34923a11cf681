/*
 * Mirrors the JSON reply for a word list. It has the status envelope, a top-level grade, and data
 * with a numeric cid, a title and words. Each WordsBean combines public reply fields, including an
 * int duration, with private working state behind getters and setters, plus a public isSelect and
 * useranwer. Reply fields stay null or 0 when absent, while the private state starts as empty
 * strings, 0 or false.
 */
package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点读List接口实体类
 */
public class EngWordReadBean implements Serializable {

    /**
     * Grade sits at the top level of this reply, whereas the dialog and recite replies carry grade
     * inside data.
     */
    public String grade;
    public ExtraBean extra;
    public String response;
    public String error;
    public String message;
    public DataBean data;
    public String next;

    public static class ExtraBean implements Serializable {

        public String school_type;
    }

    public static class DataBean implements Serializable {

        /**
         * An int here, while EngChapterDialogRulesResult keeps cid as a String, so passing the
         * value between them needs a conversion.
         */
        public int cid;
        public String title;
        public List<WordsBean> words;

        public static class WordsBean implements Serializable {

            public String lesson;
            public String lesson_translation;
            public String image;
            public String translation;
            public String id;
            /**
             * Reads 0 when the reply omits the key.
             */
            public int duration;
            public String example;
            public String audio;
            public String phonetic;
            public String example_translation;
            public String word;
            private String chivoxUrl = "";
            private String star = "";
            private String isPlayed = "";
            private int playTime = 0;
            private String wordMark = "";
            private boolean isPlaying = false;
            private String sound_path = "";
            private String is_now = "";//是否是当前作答的题
            private String dictate_str = "";//书写
            private String is_test = "";
            private String result = "";
            /**
             * A fresh list per word; the getter returns it live, not copied.
             */
            private ArrayList<String> badList = new ArrayList<>();
            /**
             * isSelect and useranwer are public, and useranwer also has accessors that touch the
             * same field.
             */
            public boolean isSelect;
            public String useranwer;
            public void setUseranwer(String useranwer) {
                this.useranwer = useranwer;
            }
            public String getUseranwer() {
                return useranwer;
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

            /**
             * Named setIsPlaying, like EngWordDataBean and unlike setPlaying in
             * EngWordDataResult_having, so code that handles both word types must call the
             * matching name.
             */
            public void setIsPlaying(boolean playing) {
                isPlaying = playing;
            }

            public String getSound_path() {
                return sound_path;
            }

            public void setSound_path(String sound_path) {
                this.sound_path = sound_path;
            }

            public String getIs_now() {
                return is_now;
            }

            public void setIs_now(String is_now) {
                this.is_now = is_now;
            }

            public String getDictate_str() {
                return dictate_str;
            }

            public void setDictate_str(String dictate_str) {
                this.dictate_str = dictate_str;
            }

            public String getIs_test() {
                return is_test;
            }

            public void setIs_test(String is_test) {
                this.is_test = is_test;
            }

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }
            public ArrayList<String> getBadList() {
                return badList;
            }

            public void setBadList(ArrayList<String> badList) {
                this.badList = badList;
            }
        }
    }
}
