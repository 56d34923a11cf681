package liaoning.tbkt.student.util;

/**
 * 网络请求日志的标记类（LogUtil以它的类名作为TAG）
 */
public class HttpUtil {
}
