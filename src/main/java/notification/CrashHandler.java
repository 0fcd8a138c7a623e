/*
 * Turns an uncaught exception into a relaunch of MainActivity that carries the crash details. The
 * constructor records the host activity's local class name. When a thread dies, uncaughtException
 * prints the stack trace to a string and copies brand, device, model, SDK and release from Build
 * into fields. It passes these, with the trace, as intent extras marked with an "error_page" value
 * of "error". It then starts MainActivity with a fade transition and ends the current process.
 */
package notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.pridarel.MainActivity;
import com.pridarel.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    private final String newline = "\n";
    /**
     * The constructor always overwrites this default with the activity's local class name.
     */
    private String className = "Main_Activity";
    private String brand = "";
    private String device = "";
    private String model = "";
    private String sdkVersion = "";
    private String release = "";
    private String errorLog = "";

    public CrashHandler(Activity activity) {
        this.activity = activity;
        // Concatenating with the empty string turns a null class name into the text "null" rather
        // than a null reference.
        className = "" + this.activity.getLocalClassName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Printing through a PrintWriter over a StringWriter captures the whole trace, including
        // any "Caused by" sections, as one string. That string is appended to the report and also
        // kept in errorLog for the log extra.
        exception.printStackTrace(printWriter);
        final StringBuilder errorSb = new StringBuilder();
        errorSb.append("************ CAUSE OF ERROR ************\n\n");
        errorSb.append(result.toString());
        errorLog = result.toString();

        errorSb.append("\n************ DEVICE INFORMATION ***********\n");
        errorSb.append("Brand: ");
        errorSb.append(Build.BRAND);
        brand = Build.BRAND;
        errorSb.append("\n");
        errorSb.append("Device: ");
        errorSb.append(Build.DEVICE);
        device = Build.DEVICE;
        errorSb.append("\n");
        errorSb.append("Model: ");
        errorSb.append(Build.MODEL);
        model = Build.MODEL;
        errorSb.append("\n");
        errorSb.append("Id: ");
        errorSb.append(Build.ID);
        errorSb.append("\n");
        errorSb.append("Product: ");
        errorSb.append(Build.PRODUCT);
        errorSb.append("\n");

        errorSb.append("\n************ FIRMWARE ************\n");
        errorSb.append("SDK: ");
        errorSb.append(Build.VERSION.SDK);
        sdkVersion = Build.VERSION.SDK;
        errorSb.append("\n");
        errorSb.append("Release: ");
        errorSb.append(Build.VERSION.RELEASE);
        release = Build.VERSION.RELEASE;
        errorSb.append("\n");
        errorSb.append("Incremental: ");
        errorSb.append(Build.VERSION.INCREMENTAL);
        errorSb.append("\n");

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("class_name", className);
        intent.putExtra("brand", brand);
        intent.putExtra("device", device);
        intent.putExtra("model", model);
        intent.putExtra("sdk", sdkVersion);
        intent.putExtra("release", release);
        intent.putExtra("log", errorLog);
        intent.putExtra("error_page", "error");
        // The activity is started before the process is killed, so the launch request reaches the
        // system before this process ends.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
