package liaoning.tbkt.student.english.bean;

import java.util.ArrayList;

/**
 * Holds the details of a word score as a list of EngWordMarkDetail that starts empty; unlike
 * EngSentMarkResult, it has no overall score.
 */
public class EngWordMarkResult
{

    private ArrayList<EngWordMarkDetail> details = new ArrayList<>();

    public ArrayList<EngWordMarkDetail> getDetails()
    {
        return details;
    }

    public void setDetails(ArrayList<EngWordMarkDetail> details)
    {
        this.details = details;
    }


}
