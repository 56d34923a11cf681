package liaoning.tbkt.student.application;

/**
 * Codes are plain ints, so any new value must stay distinct from 10000 through 10003.
 */
public class ResultCode {

    /**
     * 	10000	成功
     * 	10001	失败
     * 	10002	更新
     */

    public static final int SUCCESS = 10000 ; //成功
    public static final int FAIL = 10001 ; //失败
    public static final int UPDATE = 10002 ; //更新 ;

    public static final int HTTP_RESPONSE_ERROR = 10003 ; //请求返回失败


}
