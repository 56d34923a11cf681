/*
 * Extends ResultBean with public file_size, file_url, file_name and status fields that are
 * declared here without accessors.
 */
package liaoning.tbkt.student.bean;

public class ResultBean2 extends ResultBean {

    public String file_size;
    public String file_url;
    public String  file_name;
    public  int  status;

}
