/*
 * Builds an on-screen letter keyboard inside the activity's content frame, pinned to the bottom,
 * and routes key presses to one EditText. The keyboard view is tagged and reused, so several
 * instances on one page share a single view, and each showKeyboard rebinds every key to the
 * calling instance's field. Presses insert letters or a space over the current selection, delete
 * backwards, or hide the keyboard.
 */
package liaoning.tbkt.student.english.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 听写用的字母键盘，显示在页面底部，按键直接写入EditText
 */
public class KeyboardUtil {

    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String KEY_DELETE = "删除";
    private static final String KEY_SPACE = "空格";
    private static final String KEY_DONE = "完成";

    private Activity act;
    private Context ctx;
    private EditText ed;
    private LinearLayout keyboardView;

    public KeyboardUtil(Activity act, Context ctx, EditText edit) {
        this.act = act;
        this.ctx = ctx;
        this.ed = edit;
    }

    /**
     * 显示键盘（每个页面只有一个，已显示时不再重复添加）
     */
    public void showKeyboard() {
        ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
        // Lookup by tag finds a keyboard added earlier, possibly by another instance.
        View old = content.findViewWithTag(KeyboardUtil.class.getName());
        if (old != null) {
            old.setVisibility(View.VISIBLE);
            keyboardView = (LinearLayout) old;
            // Rebinds so that presses now go to this instance's EditText rather than the one that
            // built the view.
            bindKeys(keyboardView);
            return;
        }
        keyboardView = new LinearLayout(ctx);
        keyboardView.setTag(KeyboardUtil.class.getName());
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(Color.LTGRAY);
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout line = newLine();
            for (int i = 0; i < ROWS[r].length(); i++) {
                line.addView(newKey(String.valueOf(ROWS[r].charAt(i))), keyParams(1));
            }
            // Only the last letter row gets the delete key, twice as wide as a letter.
            if (r == ROWS.length - 1) {
                line.addView(newKey(KEY_DELETE), keyParams(2));
            }
            keyboardView.addView(line);
        }
        LinearLayout last = newLine();
        last.addView(newKey(KEY_SPACE), keyParams(4));
        last.addView(newKey(KEY_DONE), keyParams(2));
        keyboardView.addView(last);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Added as an overlay at the bottom of the content frame, so it covers page content rather
        // than resizing it.
        content.addView(keyboardView, params);
        bindKeys(keyboardView);
    }

    private void hideKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    private LinearLayout newLine() {
        LinearLayout line = new LinearLayout(ctx);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER);
        return line;
    }

    private Button newKey(String label) {
        Button key = new Button(ctx);
        key.setText(label);
        key.setAllCaps(false);
        key.setPadding(0, 0, 0, 0);
        return key;
    }

    private LinearLayout.LayoutParams keyParams(float weight) {
        // Zero width with a weight shares each row's width by weight; in a row of ten letters,
        // each key gets a tenth.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
    }

    //按键写入当前的EditText（键盘可能由另一个KeyboardUtil创建）
    private void bindKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                final String label = ((Button) child).getText().toString();
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(label);
                    }
                });
            } else if (child instanceof ViewGroup) {
                bindKeys((ViewGroup) child);
            }
        }
    }

    /**
     * Keys are told apart by their label text, so each letter key inserts its own label and the
     * special labels must not clash with any letter.
     */
    private void onKey(String label) {
        Editable editable = ed.getText();
        // Selection indexes are -1 when there is none, so they are clamped to 0.
        int start = Math.max(ed.getSelectionStart(), 0);
        int end = Math.max(ed.getSelectionEnd(), 0);
        if (KEY_DONE.equals(label)) {
            hideKeyboard();
        } else if (KEY_DELETE.equals(label)) {
            if (start != end) {
                // A selection is removed whole; otherwise one character before the cursor goes, so
                // "cat" with the cursor at 3 becomes "ca", and nothing happens at position 0.
                editable.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            String text = KEY_SPACE.equals(label) ? " " : label;
            // Min and max handle a selection made backwards; with no selection, start equals end
            // and the text is simply inserted.
            editable.replace(Math.min(start, end), Math.max(start, end), text);
        }
    }
}
