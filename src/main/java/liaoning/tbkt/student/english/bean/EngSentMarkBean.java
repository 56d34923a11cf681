package liaoning.tbkt.student.english.bean;

/**
 * Pairs one word of a scored sentence with its score. Both values are held as strings, so a caller
 * must parse the score before doing any numeric comparison.
 */
public class EngSentMarkBean
{
    /**
     *      词语的名称
     */
    private String charS;
    /**
     *      词语的分数
     */
    private String score;

    public String getCharS()
    {
        return charS;
    }

    public void setCharS(String charS)
    {
        this.charS = charS;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

}
