package liaoning.tbkt.student.bean;

import java.io.Serializable;

/**
 * 地区节点（AreaDataResult、AreaNoteBeanResult 的列表项）
 */
public class AreaNoteBean implements Serializable {
}
