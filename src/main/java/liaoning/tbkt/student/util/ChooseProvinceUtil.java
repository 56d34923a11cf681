/*
 * Builds a list dialog from the province beans' names, in list order. On a tap it stores the
 * chosen province's id under platformId in preferences, then hands its name and id to the
 * callback.
 */
package liaoning.tbkt.student.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.ProvinceBean;

/**
 * 选择省份，选中省份的id保存到platformId
 */
public class ChooseProvinceUtil {

    public void createDialog(Context context, View parent, final List<ProvinceBean.DataBean> data,
                             final ChooseCityInterface chooseCityInterface) {
        // Row i shows data.get(i), so the tapped index maps straight back to its bean. An empty
        // list gives a dialog with no rows.
        String[] names = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            names[i] = data.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle("选择你的省份")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ProvinceBean.DataBean province = data.get(which);
                        PreferencesManager.getInstance().putInt("platformId", province.getId());
                        if (chooseCityInterface != null) {
                            // The callback gets {name, id as text}; for example, a province with
                            // id 5 yields {name, "5"}. The preference is written even when no
                            // callback is given.
                            chooseCityInterface.sure(new String[]{province.getName(), String.valueOf(province.getId())});
                        }
                    }
                })
                .show();
    }
}
