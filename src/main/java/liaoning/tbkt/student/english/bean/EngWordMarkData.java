/*
 * Bundles the server path of an uploaded recording with a word scoring result, the word-level
 * counterpart of EngSentMarkData. Both fields are null until set.
 */
package liaoning.tbkt.student.english.bean;

public class EngWordMarkData
{
    /**
     *  录音的服务器路径
     */
    private String audioUrl;
    /**
     * 评分成绩的bean
     */
    private EngWordMarkResult result;

    public String getAudioUrl()
    {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl)
    {
        this.audioUrl = audioUrl;
    }

    public EngWordMarkResult getResult()
    {
        return result;
    }

    public void setResult(EngWordMarkResult result)
    {
        this.result = result;
    }

}
