package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Mirrors a JSON reply for a recitation exercise, with the usual status envelope and data holding
 * a grade, a title and sentences. Unlike the dialog and repeat replies, the learner's recording is
 * a single user_audio with user_audiotime for the whole set, not one per sentence.
 */
public class EngReciteResultBean implements Serializable {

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

        public String grade;
        public String title;
        public String user_audio;
        /**
         * Held as a long, so a large value from the reply fits without overflow; it reads 0 when
         * the key is absent.
         */
        public long user_audiotime;
        public boolean is_talk;
        public List<SentencesBean> sentences;

        public static class SentencesBean implements Serializable {

            public String name_en;
            public String audio;
            public String text;
            public String id;
            public String audio_text;
            public String translation;
            public int duration;
        }
    }
}
