package com.pridarel;


import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import retrofit2.Retrofit;
import shopserver.ShopServer;

/**
 * Test helper: one shop server replacement per sandbox on a free port, the app pointed at it
 * (ApiUrls reads shop.baseUrl when it loads), and Retrofit answering on the main thread as on a
 * device.
 */
public class TestShop {
    private static ShopServer server;

    public static synchronized ShopServer start() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.baseUrl", server.url());
            // OkHttp keeps its JVM platform; Retrofit takes its Android one (main-thread callbacks).
            okhttp3.internal.platform.Platform.get();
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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.shadowMainLooper().idle();
    }
}
