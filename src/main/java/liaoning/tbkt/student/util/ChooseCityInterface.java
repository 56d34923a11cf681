package liaoning.tbkt.student.util;

/**
 * 选择对话框的结果回调
 */
public interface ChooseCityInterface {
    /**
     * @param newCityArray 选中的项，[0]为显示的名称
     */
    void sure(String[] newCityArray);
}
