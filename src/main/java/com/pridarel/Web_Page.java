/*
 * Shows a page in a WebView from the "url" and "title" intent extras, with the title on the
 * toolbar and a progress bar that hides once a page finishes. PageWebClient decides for each link:
 * when the title is exactly "Offers", author_details and products_details links open native
 * screens with an id taken from the URL's last segment, while other pages keep navigating inside
 * the view. Back first walks the web history, then either opens MainActivity for screens started
 * with from_not "noti" or closes normally.
 */
package com.pridarel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import notification.CrashHandler;

public class Web_Page extends AppCompatActivity
{
    private Toolbar mtoolbar_main;
    private WebView web;
    private ProgressBar progressBar;
    private String urls;
    private String title;
    private String coming_from;
    private String from_not;

    /**
     * The empty defaults keep from_not.equals in onBackPressed away from null when the extra is
     * absent; urls and title are overwritten with the raw extras in onCreate and so may become
     * null.
     */
    public Web_Page() {
        this.urls = "";
        this.title = "";
        this.coming_from = "";
        this.from_not = "";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, every uncaught exception on any thread goes to CrashHandler in place of
        // the earlier default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.activity_web_view);
        this.mtoolbar_main = (Toolbar)this.findViewById(R.id.toolbar);
        this.mtoolbar_main.setTitleTextColor(this.getResources().getColor(R.color.tool_color));
        this.web = (WebView)this.findViewById(R.id.webView1);
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        this.urls = this.getIntent().getStringExtra("url");
        this.title = this.getIntent().getStringExtra("title");
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("coming_from") != null) {
                this.coming_from = extras.getString("coming_from");
            }
            if (this.getIntent().getStringExtra("from_not") != null) {
                this.from_not = this.getIntent().getStringExtra("from_not");
            }
        }
        // With no url extra the view stays blank, though the toolbar and back handling are still
        // set up.
        if (this.urls != null) {
            this.web.setWebViewClient(new PageWebClient());
            // JavaScript is turned on only on this load path.
            this.web.getSettings().setJavaScriptEnabled(true);
            this.web.loadUrl(this.urls);
        }
        if (this.title != null) {
            this.mtoolbar_main.setTitle(this.title);
        }
        this.setSupportActionBar(this.mtoolbar_main);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.mtoolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Web_Page.this.onBackPressed();
            }
        });
        final Intent intent = this.getIntent();
        final String action = intent.getAction();
        final String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            final String path = data.substring(data.lastIndexOf("/") + 1);
            final String[] parts = path.split("-");
            int lastpo = parts.length;
            final String id = "" + parts[lastpo - 1];
        }
    }

    public class PageWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // On the offers page, links open the matching author or product screen; no link loads inside the view
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // The id is the text after the last '-' in the last path segment; e.g. the segment
            // "red-pen-42" splits into red, pen and 42 and gives "42", while a segment with no '-'
            // is used whole.
            final String path = url.substring(url.lastIndexOf("/") + 1);
            final String[] parts = path.split("-");
            int lastpo = parts.length;
            final String id = "" + parts[lastpo - 1];
            // The title match is exact and case-sensitive; any other title skips the native
            // routing.
            if ("Offers".equals(Web_Page.this.title)) {
                if (url.contains("author_details")) {
                    // Author links open Product_new with "for" set to "Authors"; product links
                    // open Product_Detail with the id under the key "_id".
                    final Intent intent = new Intent(Web_Page.this.getApplicationContext(), Product_new.class);
                    intent.putExtra("id", id);
                    intent.putExtra("for", "Authors");
                    Web_Page.this.startActivity(intent);
                    Web_Page.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                } else if (url.contains("products_details")) {
                    final Intent i = new Intent(Web_Page.this.getApplicationContext(), Product_Detail.class);
                    i.putExtra("_id", id);
                    Web_Page.this.startActivity(i);
                    Web_Page.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                }
            }
            // Only the offers page keeps its links out of the view; other pages follow them.
            return "Offers".equals(Web_Page.this.title);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // The bar is only ever hidden, here, so it stays gone for later page loads.
            Web_Page.this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Web history comes first, and only an empty history leaves the page. When opened with
        // from_not "noti", back opens MainActivity in its place.
        if (this.web.canGoBack()) {
            this.web.goBack();
        } else if (this.from_not.equals("noti")) {
            final Intent i = new Intent(this.getApplicationContext(), MainActivity.class);
            this.startActivity(i);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; while history exists the key steps back in the view
        // and is consumed, otherwise default key handling applies.
        if (keyCode == 4 && this.web.canGoBack()) {
            this.web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
