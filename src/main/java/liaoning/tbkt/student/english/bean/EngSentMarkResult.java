package liaoning.tbkt.student.english.bean;

import java.util.ArrayList;

/**
 * Holds the scoring of one sentence as a per-word list of EngSentMarkBean entries plus an overall
 * score string.
 */
public class EngSentMarkResult
{

    /**
     * 句子
     */
    private ArrayList<EngSentMarkBean> details = new ArrayList<>();
    /**
     * 句子总得分
     */
    private String overall;

    public ArrayList<EngSentMarkBean> getDetails()
    {
        return details;
    }

    public void setDetails(ArrayList<EngSentMarkBean> details)
    {
        this.details = details;
    }

    public String getOverall()
    {
        return overall;
    }

    public void setOverall(String overall)
    {
        this.overall = overall;
    }

}
