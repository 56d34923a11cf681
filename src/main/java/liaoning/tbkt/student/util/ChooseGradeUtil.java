/*
 * Shows a list dialog with the two school stages and passes the tapped one to the callback as a
 * one-element array.
 */
package liaoning.tbkt.student.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 选择学段：小学 / 初中
 */
public class ChooseGradeUtil {

    private static final String[] GRADES = {"小学", "初中"};

    public void createDialog(Context context, View parent, final ChooseCityInterface chooseCityInterface) {
        new AlertDialog.Builder(context)
                .setTitle("选择你的学段")
                .setItems(GRADES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (chooseCityInterface != null) {
                            // which is the tapped row index, 0 or 1, and indexes GRADES directly;
                            // for example, tapping the second row yields {"初中"}.
                            chooseCityInterface.sure(new String[]{GRADES[which]});
                        }
                    }
                })
                .show();
    }
}
