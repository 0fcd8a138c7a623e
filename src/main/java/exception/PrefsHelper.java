/*
 * Reads and writes single values in one SharedPreferences file opened in private mode, and holds
 * the key names for the buyer's session data. Every write goes through getEditor and commits a
 * single change, and every read goes through getPreferences with a caller-supplied default.
 */
package exception;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static final String prefsName = null;
    public static String keyLogin = "KEY_LOGIN";
    public static String keyBuyerName = "buyerName";
    public static String keyBuyerEmail = "buyerEmail";
    /**
     * Key for the buyer id, which both review fragments read with an empty-string default.
     */
    public static String keyBuyerId = "buyer_id";
    public static String keyBuyerGcm = "buyer_GCM";
    public static String keyBuyerPhone = "BuyerPhoneNo";


    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored. The
     * same holds for setString and remove.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        getEditor(context).remove(key).commit();
    }

    /**
     * Every getter and setter goes through here, so all keys share the file named by prefsName.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
