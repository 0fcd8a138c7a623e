// Stand-in for the arc menu library the app had copied in (package arc): a floating button that opens its menu.
package arc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The buttons laid out inside it are its menu items. A button of its own, added last, opens and
 * closes the menu: items show while it is open. The open state is shared by every arc menu.
 */
public class ArcMenu extends LinearLayout {
    public static boolean isOpened = false;
    private StateChangeListener listener;
    private FloatingActionButton toggle;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toggle = new FloatingActionButton(getContext());
        toggle.setContentDescription("Menu");
        toggle.setImageResource(android.R.drawable.ic_menu_more);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpened = !isOpened;
                updateMenuState();
                if (listener != null) {
                    if (isOpened) listener.onMenuOpened();
                    else listener.onMenuClosed();
                }
            }
        });
        addView(toggle);
        updateMenuState();
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the items when the menu is open and hides them when it is closed. */
    public void updateMenuState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toggle) child.setVisibility(isOpened ? VISIBLE : GONE);
        }
        if (toggle != null) toggle.setRotation(isOpened ? 45f : 0f);
    }
}
