/*
 * Receives Firebase Cloud Messaging data messages and posts each one as a system notification.
 * onMessageReceived copies body, color, image, title, tag, tone and alert_id from the data map
 * into fields and tries to download the image URL. It then routes on the tag: "play_store" goes to
 * showStoreNotification, which opens the app's Play Store page, and every other tag goes to
 * showNotification. showNotification reads the login flag from PrefsHelper; for a logged-in user
 * the tag picks the target screen and its extras, and otherwise MainActivity opens. Both paths
 * post under a random id on the channel that channelId creates.
 */
package notification;

import android.app.NotificationManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pridarel.MainActivity;
import com.pridarel.Order_Detail_Page;
import com.pridarel.Product_Detail;
import com.pridarel.R;
import com.pridarel.Return_Manage;
import com.pridarel.Web_Page;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import exception.ApiUrls;
import exception.PrefsHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class Notification_Mainpage extends FirebaseMessagingService {

    /**
     * Per-message values from the data payload, kept in fields so showNotification can read tag,
     * alertId and imageUrl without having them passed in.
     */
    private String body = "", tone = "", alertId = "", color = "", title = "", tag = "", subtitle = "",
            imageUrl = "";
    private Bitmap image = null;

    private RemoteMessage remoteMessage;
    /**
     * Boxed Boolean that showNotification assigns from PrefsHelper just before testing it, so the
     * initial null is not read by the shown code.
     */
    private Boolean loggedIn = null;

    private String sound = "", channelId = "", category = "", priority = "";
    private Bitmap launcherIcon;
    private String actionUrl = "";
    private String extraNote = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each message starts from the defaults, and each key below is copied only when present.
        body = tone = alertId = color = title = tag = imageUrl = "";
        image = null;
        this.remoteMessage = remoteMessage;
        // getData() holds only the data payload, so a message without these keys leaves the
        // matching fields at their reset values.
        if (this.remoteMessage.getData().get("body") != null) {
            body = this.remoteMessage.getData().get("body");
        }

        if (this.remoteMessage.getData().get("color") != null) {
            color = this.remoteMessage.getData().get("color");
        }
        if (this.remoteMessage.getData().get("image") != null) {
            imageUrl = this.remoteMessage.getData().get("image");
        }
        if (this.remoteMessage.getData().get("title") != null) {
            title = this.remoteMessage.getData().get("title");
        }
        if (this.remoteMessage.getData().get("tag") != null) {
            tag = this.remoteMessage.getData().get("tag");
        }
        if (this.remoteMessage.getData().get("tone") != null) {
            tone = this.remoteMessage.getData().get("tone");
        }
        if (this.remoteMessage.getData().get("alert_id") != null) {
            alertId = this.remoteMessage.getData().get("alert_id");
        }

        // When no image key is sent, imageUrl stays empty, new URL("") throws
        // MalformedURLException, and image stays null. A failed download is caught the same way,
        // so the notification is still posted.
        try {
            URL url = new URL(imageUrl);
            java.io.InputStream stream = url.openConnection().getInputStream();
            image = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        launcherIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);

        // The comparison is exact and case-sensitive, and a missing tag is the empty string, which
        // takes the ordinary path.
        if (!tag.equals("play_store")) {
            showNotification(title, body);
        } else {
            showStoreNotification(title, body);
        }

    }

    private void showNotification(String title, String body) {
        try {
            Intent notificationIntent = null;
            Random ran = new Random();
            // nextInt(999999999) yields 0 to 999,999,998, so each message normally gets a new
            // notification instead of replacing an earlier one.
            int notificationId = ran.nextInt(999999999);
            loggedIn = PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.keyLogin, false);
            // When logged in, the tag decides which screen the notification opens
            if (loggedIn) {
                // The four order tags open Order_Detail_Page with alertId as the order id and
                // imageUrl as orderIdss. Only come_for differs: "ongoing" for shipped, "past" for
                // delivered, and "cancel" for cancelled and open.
                if (tag.equals("Order Shipped")) {
                    notificationIntent = new Intent(getApplicationContext(), Order_Detail_Page.class);
                    notificationIntent.putExtra("orderId", alertId);
                    notificationIntent.putExtra("orderIdss", imageUrl);
                    notificationIntent.putExtra("come_for", "ongoing");
                    notificationIntent.putExtra("from_not", "noti");
                } else if (tag.equals("Order delivered")) {
                    notificationIntent = new Intent(getApplicationContext(), Order_Detail_Page.class);
                    notificationIntent.putExtra("orderId", alertId);
                    notificationIntent.putExtra("orderIdss", imageUrl);
                    notificationIntent.putExtra("come_for", "past");
                    notificationIntent.putExtra("from_not", "noti");
                } else if (tag.equals("Order cancelled")) {
                    notificationIntent = new Intent(getApplicationContext(), Order_Detail_Page.class);
                    notificationIntent.putExtra("orderId", alertId);
                    notificationIntent.putExtra("orderIdss", imageUrl);
                    notificationIntent.putExtra("come_for", "cancel");
                    notificationIntent.putExtra("from_not", "noti");
                } else if (tag.equals("Order Open")) {
                    notificationIntent = new Intent(getApplicationContext(), Order_Detail_Page.class);
                    notificationIntent.putExtra("orderId", alertId);
                    notificationIntent.putExtra("orderIdss", imageUrl);
                    notificationIntent.putExtra("come_for", "cancel");
                    notificationIntent.putExtra("from_not", "noti");
                } else if (tag.equals("Order Return Manager")) {
                    notificationIntent = new Intent(getApplicationContext(), Return_Manage.class);
                    notificationIntent.putExtra("from_not", "noti");
                } else if (tag.equals("Offer")) {
                    notificationIntent = new Intent(getApplicationContext(), Web_Page.class);
                    notificationIntent.putExtra("url", ApiUrls.offerBooksUrl);
                    notificationIntent.putExtra("title", "Offers");
                    notificationIntent.putExtra("from_not", "noti");
                } else if (tag.equals("Availability Alerts")) {
                    // For availability alerts, alertId is passed to Product_Detail as the product
                    // id.
                    notificationIntent = new Intent(getApplicationContext(), Product_Detail.class);
                    notificationIntent.putExtra("_id", alertId);
                    notificationIntent.putExtra("from_not", "noti");
                } else if (tag.equals("Wallet")) {
                    notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                    notificationIntent.putExtra("from_not", "noti");
                } else {
                    // An unrecognised tag still opens MainActivity, but without the from_not extra
                    // that the Wallet case adds.
                    notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                }
            } else {
                notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            }

            // If the target activity is already in the task, CLEAR_TOP finishes the activities
            // above it and delivers this intent to it, instead of stacking another copy.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The notification's id as request code keeps each notification's own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), notificationId, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The default notification sound is set on the builder, so it applies where the
            // channel does not decide the sound, that is, before Android 8.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.launcher_icon);

            NotificationCompat.BigTextStyle style_two = new NotificationCompat.BigTextStyle();
            style_two.bigText(body);
            style_two.setBigContentTitle(title);
            style_two.setSummaryText("Pridarel");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId())
                    .setSmallIcon(R.drawable.rmb_notification)
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);

            notificationManager.notify(notificationId, builder.build());

        } catch (Exception e) {

        }

    }

    private void showStoreNotification(String title, String body) {

        // The link is built from the running app's own package name, so it opens the store page of
        // whichever app id this code is installed under.
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Random ran = new Random();
        int notificationId = ran.nextInt(999999999);

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE keeps the holder of this PendingIntent from filling in the intent. The
        // store intent carries no extras, so a fixed request code of 0 loses nothing between store
        // notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.launcher_icon);

        // The BigTextStyle lets a long body expand past the single collapsed line, with the app
        // name as summary text.
        NotificationCompat.BigTextStyle style_one = new NotificationCompat.BigTextStyle();
        style_one.bigText(body);
        style_one.setBigContentTitle(title);
        style_one.setSummaryText("Pridarel");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId())
                .setSmallIcon(R.drawable.rmb_notification)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setStyle(style_one)

                .setSound(defaultSoundUri)
                .setAutoCancel(true);

        // The random id means several store prompts can be shown side by side rather than
        // replacing each other.
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * The channel every notification is posted on; Android 8 and later drop a notification
     * without one.
     */
    private String channelId() {
        // This runs before every post. Creating a channel whose id already exists does not reset
        // settings the user has changed for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("pridarel", "Pridarel", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Below Android 8 no channel is created, and NotificationCompat ignores the id.
        return "pridarel";
    }
}
