/*
 * Shows one product image full-screen in a zoomable view, loaded with Glide from the product image
 * location, under a toolbar whose navigation button goes back. The image is named by the "image"
 * intent extra, of which only the last path segment is used.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter_1.ZoomImageView;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;


import exception.ApiUrls;

import notification.CrashHandler;

public class Zoom_View extends AppCompatActivity
{
    private String imageUrl = "";
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.activity_image__zoom);
        final Toolbar mtoolbar_main = (Toolbar)this.findViewById(R.id.toolbar);
        mtoolbar_main.setTitle("Zoom Images");
        mtoolbar_main.setTitleTextColor(this.getResources().getColor(R.color.white));
        this.setSupportActionBar(mtoolbar_main);
        try {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mtoolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Zoom_View.this.onBackPressed();
                }
            });
        }
        catch (Exception ex) {}
        // Without the extra, imageUrl keeps its empty default instead of becoming null, so the
        // split below always has a string to work on.
        if (this.getIntent().getStringExtra("image") != null) {
            this.imageUrl = this.getIntent().getStringExtra("image");
        }
        // Keep only the file name and load it from the product image location
        final String[] parts = this.imageUrl.split("/");
        int lastpo = parts.length;
        // E.g. "uploads/items/pen.jpg" splits on '/' and keeps "pen.jpg", which is then appended
        // to ApiUrls.productImageUrl.
        this.imageUrl = "" + parts[lastpo - 1];
        this.imageUrl = ApiUrls.productImageUrl + this.imageUrl;
        final ZoomImageView zoomImage = (ZoomImageView)this.findViewById(R.id.zoom_image);
        // Loads at low priority, shows a placeholder until the image arrives, and skips the fade
        // animation.
        Glide.with(this.getApplicationContext()).load(this.imageUrl).priority(Priority.LOW).placeholder(R.drawable.empty_image).dontAnimate().into(zoomImage);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the right-to-left slide used when screens are opened.
        this.overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }
}
