/*
 * Runs the whole app once as a single test, so the home screen can be seen without a device.
 * NATIVE graphics mode makes Robolectric draw real pixels; without it the saved image would not
 * show the screen.
 */
package com.pridarel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): MainActivity in its host, against the shop server replacement. It lets the
 * home tab load, saves the screen to target/home.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Quietens OkHttp's logging, so the printed texts are not buried among request logs.
        java.util.logging.Logger.getLogger(okhttp3.OkHttpClient.class.getName()).setLevel(java.util.logging.Level.WARNING);
        // The server starts before MainActivity is built, because the app takes its base URL from
        // the property that start() sets.
        System.out.println("Shop server replacement: " + TestShop.start().url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title view appears only once the home tab has inflated; settle() then gives the
        // pictures a moment to load.
        TestShop.waitFor(() -> activity.findViewById(R.id.title) != null);
        TestShop.settle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home.png. It shows:");
        printTexts(screen);
    }

    /**
     * Walks the views depth first and prints each non-empty text. An invisible or gone view is
     * skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
