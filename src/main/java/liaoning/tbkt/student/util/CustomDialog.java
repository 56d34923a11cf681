/*
 * Builds a simple alert dialog entirely in code. The Builder collects a title, a message and one
 * positive button. create lays them out vertically on a white rounded card, inside a dialog themed
 * with R.style.dialog. The title and message views are always added but hidden when their text is
 * null; the button is created only when button text was set. Setters chain, and each call to
 * create produces a new dialog.
 */
package liaoning.tbkt.student.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import liaoning.tbkt.student.R;

/**
 * 提示对话框：标题、内容和一个确定按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The listener may be null, in which case a click on the button just dismisses the dialog.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            // Converts 16dp to pixels for this context; for example, 32px at density 2.0.
            int padding = dp(16);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            // Keeps the card at least 260dp wide even when the text is short.
            layout.setMinimumWidth(dp(260));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            layout.setBackground(bg);

            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTitle.setGravity(Gravity.CENTER);
            // GONE rather than INVISIBLE, so a missing title takes no space. An empty string still
            // shows an empty view.
            tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
            layout.addView(tvTitle);

            TextView tvMessage = new TextView(context);
            tvMessage.setText(message);
            tvMessage.setTextColor(Color.DKGRAY);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvMessage.setPadding(0, padding, 0, padding);
            tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
            layout.addView(tvMessage);

            if (positiveButtonText != null) {
                Button btnPositive = new Button(context);
                btnPositive.setText(positiveButtonText);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveButtonClickListener != null) {
                            // When a listener is set, the click does not dismiss the dialog. The
                            // listener receives the dialog and BUTTON_POSITIVE, and must call
                            // dismiss itself if it wants the dialog closed.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                layout.addView(btnPositive);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private int dp(float value) {
            // applyDimension multiplies by the display density and the cast truncates toward zero;
            // for example, 8dp at density 1.5 gives 12.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
