package liaoning.tbkt.student.bean.stBean;

import java.util.List;

/**
 * 情景对话评测结果 {"recordId","result":{"overall","words":[{"word","scores":{"overall"}}]}}
 */
public class ChapterDialogBean {

    private String recordId;
    private ResultBean result;

    public String getRecordId() {
        return recordId;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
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
                private int overall;

                public int getOverall() {
                    return overall;
                }
            }
        }
    }
}
