package liaoning.tbkt.student.english.bean;

import java.io.Serializable;

/**
 * 章节目录节点（EngCatalogResult、EngMultChapterDataBean 用）
 */
public class EngChapterLevelBean implements Serializable {
}
