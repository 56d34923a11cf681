/*
 * Forms a tree of chapter nodes: each node wraps one EngChapterLevelBean and may hold child nodes
 * of its own type in list, to any depth.
 */
package liaoning.tbkt.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 多级子节点
 */
public class EngMultChapterDataBean implements Serializable {

    /**
     * Starts at 0; nothing here sets another value, so any meaning comes from callers of
     * setStatue.
     */
    private int statue = 0;

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    private EngChapterLevelBean engChapterLevelBean;

    /**
     * Null until setList is called, so code walking the tree must treat null as no children.
     */
    private ArrayList<EngMultChapterDataBean> list;

    public EngChapterLevelBean getEngChapterLevelBean() {
        return engChapterLevelBean;
    }

    public void setEngChapterLevelBean(EngChapterLevelBean engChapterLevelBean) {
        this.engChapterLevelBean = engChapterLevelBean;
    }

    public ArrayList<EngMultChapterDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<EngMultChapterDataBean> list) {
        this.list = list;
    }


}
