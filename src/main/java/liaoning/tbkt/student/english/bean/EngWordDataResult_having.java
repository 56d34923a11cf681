package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors a JSON reply that carries a chapter name and a list of vocabulary words. Each word mixes
 * public reply fields (audio, example and lesson texts with their translations, phonetic, id,
 * useranwer, isPlayed, isSelect) with private working state reached through getters and setters.
 * Public fields have no defaults and stay null when a key is absent, while the private state
 * starts as empty strings, 0 or false. The toString methods nest: this one prints data, data's
 * prints list, and the list calls each word's toString, giving a full dump of the reply.
 */
public class EngWordDataResult_having implements Serializable {

    public EngResultBeanData data;
    public String error;
    public String message;
    public String next;
    public String response;

    @Override
    public String toString() {
        return "EngWordDataResult_having{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", message='" + message + '\'' +
                ", next='" + next + '\'' +
                ", response='" + response + '\'' +
                '}';
    }

    public static class EngResultBeanData implements Serializable {

        public String chapter_name;
        /**
         * Null when the reply has no list key; toString then prints list=null instead of failing.
         */
        public List<EngWordDataBean_having> list;
        @Override
        public String toString() {
            return "EngResultBeanData{" +
                    "chapter_name='" + chapter_name + '\'' +
                    ", list=" + list +
                    '}';
        }

        /**
         * Field names differ from EngWordDataBean: example_translation and lesson_translation here
         * versus example_trans and lesson_trans there, and setPlaying here versus setIsPlaying
         * there. Code copying between the two types has to map each field by name.
         */
        public static class EngWordDataBean_having implements Serializable {

            public String audio;
            public String example;
            public String example_translation;
            public String image;
            public String lesson;
            public String lesson_translation;
            public String phonetic;
            public String translation;
            public String word;
            public String id;
            /**
             * Public, with no accessors in this class, unlike WordsBean in EngWordReadBean, where
             * the same field also has getUseranwer and setUseranwer.
             */
            public String useranwer;
            /**
             * isPlayed is public and also has a getter and setter below; both routes read and
             * write the same field.
             */
            public String isPlayed;
            /**
             * A real boolean here, whereas EngWordDataBean keeps selection as the string
             * is_Select.
             */
            public boolean isSelect;
            private String chivoxUrl = "";
            private String star = "";
            private int playTime = 0;
            private String wordMark = "";
            private boolean isPlaying = false;
            private String sound_path = "";
            private String is_now = "";//是否是当前作答的题
            private String dictate_str = "";//书写
            private String is_test = "";
            private String result = "";
            /**
             * Each word gets its own empty list; getBadList returns the live list, and setBadList
             * stores exactly the reference it is given, null included.
             */
            private ArrayList<String> badList = new ArrayList<>();


            public void setIsPlayed(String isPlayed) {
                this.isPlayed = isPlayed;
            }
            public String getIsPlayed() {
                return  isPlayed;
            }

            public ArrayList<String> getBadList() {
                return badList;
            }

            public void setBadList(ArrayList<String> badList) {
                this.badList = badList;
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

            public void setPlaying(boolean playing)
            {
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

            /**
             * Prints only the nine reply fields from audio to word. id, useranwer, the flags and
             * all private state are left out, so two words that print the same may still differ.
             */
            @Override
            public String toString() {
                return "EngWordDataBean_having{" +
                        "audio='" + audio + '\'' +
                        ", example='" + example + '\'' +
                        ", example_translation='" + example_translation + '\'' +
                        ", image='" + image + '\'' +
                        ", lesson='" + lesson + '\'' +
                        ", lesson_translation='" + lesson_translation + '\'' +
                        ", phonetic='" + phonetic + '\'' +
                        ", translation='" + translation + '\'' +
                        ", word='" + word + '\'' +
                        '}';
            }
        }
    }

    public static class ExtraBean_having implements Serializable {

        public String school_type;
    }
}
