/*
 * Holds one word's evaluation: the word text, its score kept as a string, and a list of
 * per-phoneme marks; callers must parse score before doing arithmetic with it.
 */
package liaoning.tbkt.student.english.bean;

import java.util.List;

public class EngWordMarkDetail
{
    /**
     *      单词
     */
    private String chars;
    /**
     *      单词的分数
     */
    private String score;
    /**
     *      各音素的评分
     */
    private List<EngSentMarkBean> phones;

    public void setChars(String chars)
    {
        this.chars = chars;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public List<EngSentMarkBean> getPhones()
    {
        return phones;
    }

    public void setPhones(List<EngSentMarkBean> phones)
    {
        this.phones = phones;
    }

}
