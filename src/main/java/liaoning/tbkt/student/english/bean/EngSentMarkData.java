package liaoning.tbkt.student.english.bean;

/**
 * Bundles the server path of an uploaded recording with the sentence scoring result for it. Both
 * fields stay null until their setters are called.
 */
public class EngSentMarkData
{
    /**
     *  录音的服务器路径
     */
    private String audioUrl;
    /**
     * 评分成绩的bean
     */
    private EngSentMarkResult result;

    public String getAudioUrl()
    {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl)
    {
        this.audioUrl = audioUrl;
    }

    public EngSentMarkResult getResult()
    {
        return result;
    }

    public void setResult(EngSentMarkResult result)
    {
        this.result = result;
    }


}
