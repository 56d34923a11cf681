/*
 * Reuses the write-result structure and only exposes its inherited data field through a getter.
 */
package liaoning.tbkt.student.bean.newBean;

import liaoning.tbkt.student.english.bean.EngWriteResultBean;

/**
 * 单词朗读结果，结构同 EngWriteResultBean
 */
public class EngReadResultBean extends EngWriteResultBean {

    public DataBean getData() {
        return data;
    }
}
