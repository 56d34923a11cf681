package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Mirrors the JSON reply for a writing exercise: the envelope plus data with a grade, a lesson
 * name and words. Each word pairs the reference text, audio, phonetic and translation with the
 * learner's user_answer, user_audio and an int result.
 */
public class EngWriteResultBean implements Serializable {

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

        public String grade;//需要用到的年级
        public String name;//当前课程名称
        public List<WordsBean> words;
        /**
         * These accessors wrap the public name field, so direct access and the getter or setter
         * always see the same value.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class WordsBean implements Serializable {

            public String mgrade;
            public String text;
            public String audio;
            /**
             * Reads 0 when the reply omits it.
             */
            public int result;
            public String translation;
            public String user_answer;
            public String phonetic;
            public String user_audio;
        }
    }
}
