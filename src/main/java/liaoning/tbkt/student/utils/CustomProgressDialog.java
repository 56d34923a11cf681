/*
 * Builds a loading dialog in code: a spinner above a white message line, on a translucent dark
 * rounded card. setText changes the message at any time after construction.
 */
package liaoning.tbkt.student.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

    private TextView tvMsg;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        int padding = dp(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // ARGB 0xCC000000 is black at alpha 204 out of 255, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        layout.setBackground(bg);

        layout.addView(new ProgressBar(context));

        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half the padding, 8dp, on top only, separates the text from the spinner.
        tvMsg.setPadding(0, padding / 2, 0, 0);
        layout.addView(tvMsg);

        setContentView(layout);
        // Touches outside the card do not close it; setCancelable is left unchanged.
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        tvMsg.setText(text);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
