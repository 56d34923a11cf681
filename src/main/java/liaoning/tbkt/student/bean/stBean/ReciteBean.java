/*
 * Read-only holder of one evaluation record id, extended by RepeatBean.
 */
package liaoning.tbkt.student.bean.stBean;

/**
 * 课文背诵评测结果，取 recordId
 */
public class ReciteBean {

    private String recordId;

    public String getRecordId() {
        return recordId;
    }
}
