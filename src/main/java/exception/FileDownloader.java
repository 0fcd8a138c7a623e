/*
 * Its constructor does all the work: it derives the target file from the URL and shows a toast,
 * then copies the response body to the file on a new thread and posts the outcome back to the UI
 * thread.
 */
package exception;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a ticket attachment as soon as it is made: the file goes to the app's Downloads
 * folder under its own name, and a toast says where it went, or that it failed.
 */
public class FileDownloader {
    public FileDownloader(final Activity activity, final String url) {
        // The file name is everything after the last '/', so a URL ending in /a/report.pdf gives
        // report.pdf.
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                url.substring(url.lastIndexOf('/') + 1));
        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        // The request runs on its own thread because Android forbids network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx status is turned into an exception, so it ends in the same failure
                    // toast.
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    // Creates the Downloads folder if it does not exist yet, before the file is
                    // opened.
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    message = "Downloaded to " + file.getPath();
                } catch (Exception e) {
                    message = "Download failed";
                }
                final String text = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
