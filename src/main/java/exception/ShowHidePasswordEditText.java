/*
 * Hides or shows the typed text by switching the field's input type between a password variation
 * and a visible-password variation. The switch happens when a finger lifts over the right quarter
 * of the field; every other touch gets the normal text handling.
 */
package exception;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field: a touch on its right quarter shows or hides what was typed.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(HIDDEN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP toggles, so each tap toggles once. For example, on a 400-pixel field a
        // lift at x 301 toggles, while a lift at x 300 does not.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getWidth() * 3 / 4f) {
            // The cursor end is saved before the type change and put back after it. Math.max keeps
            // a -1, which means no selection, away from setSelection.
            int selection = getSelectionEnd();
            setInputType(getInputType() == HIDDEN ? SHOWN : HIDDEN);
            setSelection(Math.max(0, selection));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
