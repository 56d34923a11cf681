package liaoning.tbkt.student.english.bean;

import java.util.List;

import liaoning.tbkt.student.bean.newBean.ResultBean;

/**
 * Pairs a ResultBean status with a list of BookBean workbooks and prints both through toString.
 */
public class WorkBookResult {

    private ResultBean resultBean;
    /**
     * Null until setWorkbook_list is called, in which case toString prints workbook_list=null.
     */
    private List<liaoning.tbkt.student.bean.BookBean> workbook_list;

    @Override
    public String toString() {
        return "WorkBookResult{" +
                "resultBean=" + resultBean +
                ", workbook_list=" + workbook_list +
                '}';
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<liaoning.tbkt.student.bean.BookBean> getWorkbook_list() {
        return workbook_list;
    }

    public void setWorkbook_list(List<liaoning.tbkt.student.bean.BookBean> workbook_list) {
        this.workbook_list = workbook_list;
    }
}
