/*
 * Robolectric tests of the main screen: its home tab, the bottom bar's tabs and links, the drawer,
 * search with suggestions, the cart and notification badges, and the path by which a crash
 * restarts MainActivity, which then posts an error log. Tests differ in whether TestShop.signIn
 * runs before launch, since a signed-in user reaches orders and wallet while a guest is sent to
 * sign in.
 */
package com.pridarel;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.screens.HomeFragment;
import app.screens.RmbWalletFragment;
import database.CartDbHelper;
import exception.ApiUrls;
import notification.CrashHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    /**
     * Returns only once a section title is in the layout, meaning the home tab has loaded its
     * sections.
     */
    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.waitFor(() -> activity.findViewById(R.id.title) != null);
        return activity;
    }

    /**
     * The fragment now in content_frame, where the bottom bar places each tab's page.
     */
    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void homeTabLoadsTheShopsSections() throws Exception {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof HomeFragment);
        // Fiction is the first section, so the first R.id.title found carries it.
        assertEquals("Fiction", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void bottomBarSwitchesTabs() throws Exception {
        // Signing in before launch lets the Orders and Wallet tabs open their pages instead of
        // starting Login_New, as guestTabsAskForSignIn shows.
        TestShop.signIn(RuntimeEnvironment.getApplication());
        MainActivity activity = launch();
        activity.findViewById(R.id.order_lay).performClick();
        TestShop.page(activity.getSupportFragmentManager(), OrdersFragment.class);
        activity.findViewById(R.id.wallet_lay).performClick();
        TestShop.page(activity.getSupportFragmentManager(), RmbWalletFragment.class);
        activity.findViewById(R.id.home_lay).performClick();
        TestShop.page(activity.getSupportFragmentManager(), HomeFragment.class);
        // Offers is not a fragment tab; it opens Web_Page with offerBooksUrl.
        activity.findViewById(R.id.offer_lay).performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(Web_Page.class.getName(), offers.getComponent().getClassName());
        assertEquals(ApiUrls.offerBooksUrl, offers.getStringExtra("url"));
        activity.findViewById(R.id.account_lay).performClick();
        // Idling the main looper for one second lets the account strip's animation run; afterwards
        // the strip sits above its resting place, with a negative translationY, and lists six
        // entries.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerView strip = TestShop.accountStrip(activity);
        assertTrue(strip.getTranslationY() < 0);
        assertEquals(6, strip.getAdapter().getItemCount());
    }

    @Test
    public void guestTabsAskForSignIn() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.order_lay).performClick();
        // With no sign-in, the Orders tab starts Login_New.
        assertEquals(Login_New.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerShowsItsRowsAndTheUser() throws Exception {
        TestShop.signIn(RuntimeEnvironment.getApplication());
        MainActivity activity = launch();
        // The drawer header is filled asynchronously, so the test waits for the signed-in email
        // before opening the drawer without animation.
        TestShop.waitFor(() -> ((TextView) activity.findViewById(R.id.user_email)).getText().toString().endsWith("@example.com"));
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("My Profile", nav.getMenu().getItem(0).getTitle().toString());
        // For a signed-in user, the sign-in item's title reads Log out.
        assertEquals("Log out", nav.getMenu().findItem(R.id.nav_signin).getTitle().toString());
        assertTrue(((TextView) activity.findViewById(R.id.user_name)).getText().toString().startsWith("Tester "));
    }

    @Test
    public void searchSuggestsAsTheUserTypesAndOpensResults() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.search_img).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edt_tool_search);
        input.setText("river");
        RecyclerView list = dialog.findViewById(R.id.list_search);
        // Suggestions appear after typing; the wait needs the adapter, at least one item and a
        // laid-out row before the first row is read.
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals("The River Book", ((TextView) list.getChildAt(0).findViewById(R.id.medicine_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.list_txt).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Product_Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("_id"));
        // Each getNextStartedActivity call consumes its Intent, so the detail Intent is taken
        // before the search action fires; the IME search action then opens Product_new with the
        // typed text as key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(Product_new.class.getName(), results.getComponent().getClassName());
        assertEquals("river", results.getStringExtra("key"));
    }

    @Test
    public void cartBadgeCountsTheLocalCart() throws Exception {
        CartDbHelper cart = new CartDbHelper(RuntimeEnvironment.getApplication());
        // Two cart rows are written straight to the local cart database before launch, so the
        // badge shows them as soon as the activity starts, with no wait.
        cart.addToCart(null, 1, "1", "The River Book", "A", "book1.jpg", "199", "0", "199", "5", "0", "product_list", "1");
        cart.addToCart(null, 2, "2", "The Moon Book", "B", "book2.jpg", "249", "10", "224", "6", "5", "product_list", "2");
        MainActivity activity = launch();
        TextView badge = activity.findViewById(R.id.cart_qty);
        assertEquals("2", badge.getText().toString());
        activity.findViewById(R.id.cart_lay).performClick();
        assertEquals(Cart_Page.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesTheNotificationCount() throws Exception {
        // After one placed order the req_count badge reaches 1; contentEquals is used because
        // getText returns a CharSequence.
        String userId = TestShop.signIn(RuntimeEnvironment.getApplication());
        TestShop.placeOrder(userId, "3");
        MainActivity activity = launch();
        TextView count = activity.findViewById(R.id.req_count);
        TestShop.waitFor(() -> "1".contentEquals(count.getText()));
    }

    @Test
    public void crashRestartsMainActivityWhichPostsTheErrorLog() throws Exception {
        // Web_Page is built only to be the Activity handed to CrashHandler.
        Web_Page page = Robolectric.buildActivity(Web_Page.class, new Intent().putExtra("url", ApiUrls.termsConditionsUrl).putExtra("title", "T")).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // CrashHandler ends by exiting the process; this SecurityManager turns that exit into a
        // SecurityException that the test catches, and its empty checkPermission allows every
        // other action. The previous manager is restored in finally so later tests run unchanged.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            new CrashHandler(page).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // The handler starts MainActivity before exiting; launching it with that same Intent is
        // what posts the error log.
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Recording the log count first makes the new entry's index equal to before.
        int before = TestShop.start().errorLogs().size();
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        TestShop.waitFor(() -> TestShop.start().errorLogs().size() > before);
        Map<String, Object> log = TestShop.start().errorLogs().get(before);
        // Removing the package prefix and any dots accepts class_name as com.pridarel.Web_Page,
        // .Web_Page or Web_Page, all of which become Web_Page.
        assertEquals("Web_Page", String.valueOf(log.get("class_name")).replace("com.pridarel.", "").replace(".", ""));
        assertTrue(String.valueOf(log.get("log")).contains("boom"));
        assertNotNull(log.get("sdk"));
    }
}
