package liaoning.tbkt.student.bean;

import java.io.Serializable;

/**
 * 城市节点（CityNoteResult 的列表项）
 */
public class CityNodeBean implements Serializable {
}
