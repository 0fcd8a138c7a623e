/*
 * Keeps this header in step with the list beneath it: a decoration pads the first row by the
 * header's height, a scroll listener shifts the header by the list's scroll offset, and a layout
 * listener refreshes that padding when the height changes.
 */
package adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A header laid over the top of a RecyclerView (both in one FrameLayout). attachTo leaves room for
 * it above the first row and moves it up as the list scrolls, so it scrolls away with the rows.
 */
public class RecyclerViewHeader extends LinearLayout {
    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void attachTo(final RecyclerView recycler) {
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getHeight is read at layout time and is 0 until the header is measured; the
                // layout listener below re-runs this once the header has a real height.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? getHeight() : 0;
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset is the total pixels scrolled, so 120 px scrolled gives a translation
                // of -120.
                setTranslationY(-recyclerView.computeVerticalScrollOffset());
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (b - t != ob - ot) recycler.invalidateItemDecorations();
            }
        });
    }
}
