/*
 * Read-only tree for a read-along evaluation: the inherited record id, an overall result score,
 * and per-word scores; missing objects or lists deserialize as null.
 */
package liaoning.tbkt.student.bean.stBean;

import java.util.List;

/**
 * 跟读评测结果 {"recordId","result":{"overall","words":[{"word","scores":{"overall"}}]}}
 */
public class RepeatBean extends ReciteBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Whole-utterance score, 0 when the response omits it.
         */
        private int overall;
        private List<WordsBean> words;

        public int getOverall() {
            return overall;
        }

        public List<WordsBean> getWords() {
            return words;
        }

        public static class WordsBean {
            private String word;
            private ScoresBean scores;

            public String getWord() {
                return word;
            }

            public ScoresBean getScores() {
                return scores;
            }

            public static class ScoresBean {
                /**
                 * Score of a single word, separate from the utterance score above.
                 */
                private int overall;

                public int getOverall() {
                    return overall;
                }
            }
        }
    }
}
