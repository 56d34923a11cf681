/*
 * Read-only holder for the response and message strings of a photo upload reply.
 */
package liaoning.tbkt.student.activity.Crame;

/**
 * 拍照作业上传的返回结果
 */
public class CamerBean {
    private String response;
    private String message;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
