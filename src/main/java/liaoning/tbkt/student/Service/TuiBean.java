package liaoning.tbkt.student.Service;

/**
 * 个推透传消息内容（保存在配置"getui"中的JSON）
 */
public class TuiBean {
    //消息类型，打开对应的消息页面
    public String type;
}
