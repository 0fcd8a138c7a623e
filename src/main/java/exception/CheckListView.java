/*
 * A RecyclerView measured to the height of all its rows, used for lists nested inside other lists.
 */
package exception;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that sits inside a scrolling page: it takes the full height of its rows and
 * leaves the scrolling to the page.
 */
public class CheckListView extends RecyclerView {
    public CheckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, the inner list would take scroll gestures from the enclosing page.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
