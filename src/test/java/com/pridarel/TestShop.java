/*
 * Shared helpers for the Robolectric tests. start() runs first: it brings up a ShopServer,
 * publishes its URL and fixes Retrofit to the Android platform. The waits step the main looper
 * until a condition holds, so replies, layouts and fragments coming from that server can be
 * awaited. signIn, placeOrder and operator prepare data on the server through the app's own
 * Api_interface or through plain HTTP. The server and the saved network state are static fields,
 * shared by every test in the same sandbox.
 */
package com.pridarel;


import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import exception.Api_interface;
import exception.PrefsHelper;
import exception.RetrofitClient;
import model.ApiResponse;
import model.LoginResponse;

import retrofit2.Retrofit;
import shopserver.ShopServer;

/**
 * Test helper: one shop server replacement per sandbox on a free port, the app pointed at it
 * (ApiUrls reads shop.baseUrl when it loads), and Retrofit answering on the main thread as on a
 * device.
 */
public class TestShop {
    /**
     * Stays null until the first start(); after that every caller gets the same server.
     */
    private static ShopServer server;

    /**
     * Port 0 lets the system pick a free port, and server.url() reports it.
     */
    public static synchronized ShopServer start() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.baseUrl", server.url());
            // OkHttp keeps its JVM platform; Retrofit takes its Android one (main-thread callbacks).
            okhttp3.internal.platform.Platform.get();
            // Retrofit chooses its Android platform, with callbacks on the main looper, when
            // java.vm.name is "Dalvik". It decides on the first Builder, so the name is changed
            // only around that one build. The finally block restores the name even if the build
            // throws.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                new Retrofit.Builder().baseUrl("http://localhost/").build();
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs 50 ms of main-looper time, then checks. The real 20 ms sleep lets the
        // network threads deliver replies to the looper. The condition is checked after the looper
        // runs, so even one that is already true costs a single pass. A null result counts as not
        // yet.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits until the activity has started another screen; returns its intent. */
    public static android.content.Intent nextStarted(android.app.Activity activity) throws Exception {
        // Only peeks while waiting, so the intent is still queued for the get that follows.
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Scrolls the list to the row and waits until the row is laid out on the screen; returns it. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        // Scrolling only requests a layout; the row's view holder exists once the looper has run
        // that layout.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the fragment manager holds a shown fragment of the type; returns it. */
    public static <T extends androidx.fragment.app.Fragment> T page(androidx.fragment.app.FragmentManager manager, Class<T> type) throws Exception {
        waitFor(() -> find(manager, type) != null);
        return find(manager, type);
    }

    /**
     * Returns the first fragment of the type, in the manager's order, whose view is attached and
     * shown. A fragment that is added but hidden does not count.
     */
    private static <T extends androidx.fragment.app.Fragment> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) return type.cast(f);
        }
        return null;
    }

    /** Waits until no loading dialog shows, as a user waits for the spinner to go. */
    public static void loaded() throws Exception {
        // A dialog counts as loading only while it shows and contains a progressBar view. With no
        // dialogs at all, the wait ends after its first pass.
        waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.progressBar) != null) return false;
            }
            return true;
        });
    }

    /** Lets pictures load before the start saves the screen. */
    public static void settle() throws Exception {
        // Checks nothing: a fixed 15 passes of 20 ms looper time and 20 ms of real sleep.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * The active network as it was when online() was first called, kept so that turning the
     * network back on restores the original info.
     */
    private static android.net.NetworkInfo connected;

    /** Turns the device's network off, or back on, as NetworkUtil sees it. */
    public static void online(Context context, boolean on) {
        android.net.ConnectivityManager manager = context.getSystemService(android.net.ConnectivityManager.class);
        if (connected == null) connected = manager.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(on ? connected : null);
    }

    public static Api_interface api() {
        // Builds a fresh Retrofit client on every call.
        return RetrofitClient.createRetrofit().create(Api_interface.class);
    }

    /** Registers and activates a new user on the server and signs the app in as that user. */
    public static String signIn(Context context) throws Exception {
        start();
        // Eight characters of a random UUID keep the name and email of each new user distinct.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        // The random part lies below 3999999999, so the phone number is ten digits from 6000000000
        // up to 9999999998. For example, 0.5 gives 7999999999.
        String phone = String.valueOf(6000000000L + (long) (Math.random() * 3999999999L));
        LoginResponse reply = api().register_main("Tester " + tag, tag + "@example.com", phone, "secret1", "token", "1.0").execute().body();
        String userId = reply.getUserRow().getUserId();
        api().user_verifications(userId, "1").execute();
        // Writes the same preferences a login writes, so screens opened afterwards treat the user
        // as signed in.
        PrefsHelper.setString(context, PrefsHelper.keyBuyerId, userId);
        PrefsHelper.setString(context, PrefsHelper.keyBuyerName, "Tester " + tag);
        PrefsHelper.setString(context, PrefsHelper.keyBuyerEmail, tag + "@example.com");
        PrefsHelper.setBoolean(context, PrefsHelper.keyLogin, true);
        return userId;
    }

    /** Places and pays an order of one copy of each product, delivered to Bengaluru; returns its SKU. */
    public static String placeOrder(String userId, String... productIds) throws Exception {
        StringBuilder cart = new StringBuilder();
        // Builds a JSON array with one entry per id and quantity "1": ids "2" and "3" give
        // [{"productId":"2","quantity":"1"},{"productId":"3","quantity":"1"}].
        for (String id : productIds) cart.append(cart.length() > 0 ? "," : "").append("{\"productId\":\"").append(id).append("\",\"quantity\":\"1\"}");
        api().update_cart_items(userId, "[" + cart + "]", "1").execute();
        api().addEditAddress("", userId, "Tester", "1 MG Road", "Ashok Nagar", "Bengaluru", "560001", "Bengaluru", "Karnataka", "9876543210").execute();
        // Takes the account's first address; for a user fresh from signIn, that is the one just
        // added.
        String addressId = api().userdetails(userId).execute().body().getUserRow().getAddressList().get(0).getAddressId();
        ApiResponse order = api().orderpay(userId, "standard", addressId, "0").execute().body();
        // Pays exactly the total the order reply returned.
        api().paymentstatus(userId, order.getTamount(), "pay_test", "0").execute();
        // Returns the SKU of the first current order in the history.
        return api().orderhistory(userId, "0", "current").execute().body().getOrderRow().get(0).getOrderSku();
    }

    /** An operator's step on the server: POST /admin/NAME with the given form fields. */
    public static void operator(String name, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // The fields come in name, value pairs, and only the values are URL-encoded. ("id", "5",
        // "note", "a b") gives id=5&note=a+b. An odd count throws when it reaches the missing
        // value.
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(start().url() + "/admin/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Any status but 200 fails the test; reading and closing the stream ends the exchange.
        if (c.getResponseCode() != 200) throw new AssertionError("operator " + name + " failed");
        c.getInputStream().close();
    }

    /** MainActivity's account strip: the main_list beside the footer, not the home tab's list. */
    public static androidx.recyclerview.widget.RecyclerView accountStrip(MainActivity activity) {
        // The home tab also holds a view with the main_list id, so findViewById could return that
        // one. The search covers only the direct children of the footer's parent.
        android.view.ViewGroup bottom = (android.view.ViewGroup) activity.findViewById(R.id.footer).getParent();
        for (int i = 0; i < bottom.getChildCount(); i++) {
            if (bottom.getChildAt(i).getId() == R.id.main_list) return (androidx.recyclerview.widget.RecyclerView) bottom.getChildAt(i);
        }
        throw new AssertionError("no account strip");
    }
}
