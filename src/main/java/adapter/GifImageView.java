/*
 * Plays a drawable resource as an animated GIF by having Glide decode it and set it on this view.
 */
package adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * The inline loader: plays an animated GIF drawable resource.
 */
public class GifImageView extends AppCompatImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int resId) {
        // The application context keeps this load off any activity's lifecycle.
        Glide.with(getContext().getApplicationContext()).asGif().load(resId).into(this);
    }
}
