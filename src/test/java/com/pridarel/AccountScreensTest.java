/*
 * Robolectric tests that drive the account screens: wallet, wish list, notifications, SMS alerts,
 * addresses, tickets and reviews. Each test signs in, prepares data through TestShop.api() or
 * TestShop.operator, opens an activity or fragment, taps views, and asserts on both the screen and
 * the server-side record. The helpers open a page from the account strip, find the OTP dialog, and
 * read the user back through the API. Asynchronous replies are awaited with TestShop.waitFor
 * before assertions, and TestShop.loaded is used where pending work must settle first.
 */
package com.pridarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import app.screens.RmbWalletFragment;
import database.CartDbHelper;
import model.TicketMessage;
import model.UserAddress;
import model.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // TestShop.start runs before every test, ahead of reading the application context.
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** MainActivity with the account strip's row at the given position tapped; returns the page it shows. */
    private <T extends Fragment> T openFromStrip(int position, Class<T> type) throws Exception {
        // A new MainActivity is built on each call. In the tests below, strip position 0 opens
        // addresses, 3 opens the wish list and 4 opens SMS alerts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.row(TestShop.accountStrip(main), position).findViewById(R.id.main_lay).performClick();
        return TestShop.page(main.getSupportFragmentManager(), type);
    }

    private static Dialog otpDialog() {
        // Scans every dialog shown so far and returns the first one still showing that contains
        // re_send. It returns null when there is none, which waitFor callers treat as not yet
        // shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.re_send) != null) return d;
        return null;
    }

    private UserProfile user(String userId) throws Exception {
        // Reads the user record through the API with a blocking execute(), bypassing the UI.
        // Assertions therefore see the stored state.
        return TestShop.api().userdetails(userId).execute().body().getUserRow();
    }

    @Test
    public void walletShowsBalanceCreditsUsedCashbackAndHowToUse() throws Exception {
        String userId = TestShop.signIn(context);
        // Cancelling order "2" gives the wallet a credit. A one-item cart is then paid with
        // orderpay and paymentstatus, both passing "100", which later shows as the debit row.
        String refunded = TestShop.placeOrder(userId, "2");
        TestShop.api().cancel_request(refunded, userId, "Delay in order").execute();
        TestShop.api().update_cart_items(userId, "[{\"productId\":\"1\",\"quantity\":\"1\"}]", "1").execute();
        // get(0) throws if the signed-in user has no saved address.
        String addressId = user(userId).getAddressList().get(0).getAddressId();
        String toPay = TestShop.api().orderpay(userId, "standard", addressId, "100").execute().body().getTamount();
        TestShop.api().paymentstatus(userId, toPay, "pay_test", "100").execute();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wallet is opened twice, once after the orders page and once after home. Both times
        // it must show the same balance and a single credit row, so reopening must not add rows.
        main.findViewById(R.id.order_lay).performClick();
        TestShop.page(main.getSupportFragmentManager(), OrdersFragment.class);
        main.findViewById(R.id.wallet_lay).performClick();
        walletCredits(main);
        main.findViewById(R.id.home_lay).performClick();
        TestShop.page(main.getSupportFragmentManager(), app.screens.HomeFragment.class);
        main.findViewById(R.id.wallet_lay).performClick();
        RmbWalletFragment shown = walletCredits(main);
        View wallet = shown.getView();
        ((ViewPager) wallet.findViewById(R.id.pager)).setCurrentItem(1);
        // Pager index 1 of the wallet holds CashbackFragment, which lists the amounts used.
        Fragment used = TestShop.page(shown.getChildFragmentManager(), app.screens.CashbackFragment.class);
        RecyclerView debits = used.getView().findViewById(R.id.address_list);
        TestShop.waitFor(() -> debits.getChildCount() == 1);
        assertTrue(((TextView) debits.getChildAt(0).findViewById(R.id.amount_txt)).getText().toString().contains("100"));

        wallet.findViewById(R.id.how_to_use).performClick();
        // The how-to-use dialog is the latest one shown; the test requires only that its text is
        // non-empty.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.how_text)).getText().length() > 0);
    }

    /** The wallet tab once shown: its balance and its one credit row. */
    private RmbWalletFragment walletCredits(MainActivity main) throws Exception {
        RmbWalletFragment wallet = TestShop.page(main.getSupportFragmentManager(), RmbWalletFragment.class);
        TextView balance = wallet.getView().findViewById(R.id.rmb_bal);
        // ₹164.00 is the 264 credit minus the 100 debit, shown with two decimals.
        TestShop.waitFor(() -> balance.getText().toString().equals("₹164.00"));
        RecyclerView credits = wallet.getView().findViewById(R.id.address_list);
        TestShop.waitFor(() -> credits.getChildCount() == 1);
        assertTrue(((TextView) credits.getChildAt(0).findViewById(R.id.amount_txt)).getText().toString().contains("264"));
        return wallet;
    }

    @Test
    public void wishListShowsRemovesAndAddsToTheCart() throws Exception {
        String userId = TestShop.signIn(context);
        // Products 2 and 3 are added to the wish list through the API, so the screen opens with
        // two rows.
        TestShop.api().add_wishlist(userId, "2").execute();
        TestShop.api().add_wishlist(userId, "3").execute();
        RecyclerView list = openFromStrip(3, WishlistFragment.class).getView().findViewById(R.id.notification_list);
        TestShop.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.add).performClick();
        // Adding to the cart writes to the local CartDbHelper store, so the count is checked at
        // once without waiting on the server.
        assertEquals(1, new CartDbHelper(context).getCartCount());
        list.getChildAt(1).findViewById(R.id.garbage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting asks for confirmation. After the positive button, the removal is checked first
        // on the server and then in the adapter.
        TestShop.waitFor(() -> TestShop.api().userdetails(userId).execute().body().getWishRow().size() == 1);
        TestShop.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void notificationsListAndTheCountClears() throws Exception {
        String userId = TestShop.signIn(context);
        String sku = TestShop.placeOrder(userId, "2");
        // After placing and shipping one order, the badge is expected to read "2".
        TestShop.operator("order_status", "orderId", sku, "status", "shipped");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.req_count);
        TestShop.waitFor(() -> "2".contentEquals(count.getText()));
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the navigation handler directly instead of opening the drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_notification));
        RecyclerView list = TestShop.page(main.getSupportFragmentManager(), NotificationFragment.class).getView().findViewById(R.id.notification_list);
        TestShop.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Order shipped", ((TextView) list.getChildAt(0).findViewById(R.id.order_status)).getText().toString());
        // Opening the list hides the badge and sets the server count to "0".
        TestShop.waitFor(() -> count.getVisibility() == View.GONE);
        assertEquals("0", TestShop.api().get_notification_count(userId, "0").execute().body().getCountNotify());

        // Ten notifications fill the first page; the next page is empty, so no row repeats.
        for (int i = 0; i < 4; i++) TestShop.operator("order_status", "orderId", TestShop.placeOrder(userId, "2"), "status", "shipped");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) again.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_notification));
        RecyclerView all = TestShop.page(again.getSupportFragmentManager(), NotificationFragment.class).getView().findViewById(R.id.notification_list);
        // 10 is the earlier 2 plus 2 for each of the 4 new orders. Reaching row 9, the last, asks
        // for another page, and after TestShop.loaded() the count must still be 10.
        TestShop.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 10);
        TestShop.row(all, 9);
        TestShop.loaded();
        assertEquals(10, all.getAdapter().getItemCount());
    }

    @Test
    public void smsAlertsVerifyThePhoneThenSaveTheSwitches() throws Exception {
        String userId = TestShop.signIn(context);
        // The SMS alert page first asks for the phone to be verified, so verify_number must appear
        // before anything else.
        SmsAlertFragment alerts = openFromStrip(4, SmsAlertFragment.class);
        View screen = alerts.getView();
        TestShop.waitFor(() -> screen.findViewById(R.id.verify_number).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.verify_number).performClick();
        TestShop.waitFor(() -> otpDialog() != null);
        Dialog otp = otpDialog();
        // No SMS arrives in the test, so the expected code is read from the fragment's private otp
        // field by reflection. Renaming that field breaks this test.
        java.lang.reflect.Field code = SmsAlertFragment.class.getDeclaredField("otp");
        code.setAccessible(true);
        ((EditText) otp.findViewById(R.id.otp)).setText((String) code.get(alerts));
        otp.findViewById(R.id.submit).performClick();
        // Success is checked on the server, where userPhoneVerified must turn "1".
        TestShop.waitFor(() -> "1".equals(user(userId).getUserPhoneVerified()));

        TestShop.waitFor(() -> !otp.isShowing());
        View verified = screen;
        RecyclerView switches = verified.findViewById(R.id.category_list);
        // All five switch rows must be bound and at least one laid out before any row is tapped.
        TestShop.waitFor(() -> switches.getAdapter() != null && switches.getAdapter().getItemCount() == 5 && switches.getChildCount() > 0);
        // The assertions below tie rows 0 and 3 to the shipped and cancel alerts, which become
        // "1", while deliver stays "0".
        TestShop.row(switches, 0).findViewById(R.id.list).performClick();
        TestShop.row(switches, 3).findViewById(R.id.list).performClick();
        verified.findViewById(R.id.done).performClick();
        TestShop.waitFor(() -> "1".equals(user(userId).getUserSmsShipped()));
        assertEquals("1", user(userId).getUserSmsCancel());
        assertEquals("0", user(userId).getUserSmsDeliver());
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() throws Exception {
        String userId = TestShop.signIn(context);
        View screen = openFromStrip(0, ManageAddressFragment.class).getView();
        screen.findViewById(R.id.add_address_lay).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.name)).setText("Tester");
        // Saving with only a name fails on the pincode first.
        editor.findViewById(R.id.save_add).performClick();
        assertEquals("Enter your pincode!", ShadowToast.getTextOfLatestToast());
        TestShop.online(context, false);
        ((EditText) editor.findViewById(R.id.pincode)).setText("400001");
        // Offline, typing a pincode reports no network at once. TestShop.loaded() lets pending
        // work settle before the test goes back online.
        assertEquals("No Network Connection!", ShadowToast.getTextOfLatestToast());
        TestShop.loaded();
        TestShop.online(context, true);
        ((EditText) editor.findViewById(R.id.pincode)).setText("400001");
        // The same pincode is set again while online, so the change handling runs once more and
        // the lookup fills the state field.
        TestShop.waitFor(() -> "Maharashtra".equals(((EditText) editor.findViewById(R.id.state)).getText().toString()));
        ((EditText) editor.findViewById(R.id.door)).setText("2 Marine Drive");
        ((EditText) editor.findViewById(R.id.locality)).setText("Churchgate");
        ((EditText) editor.findViewById(R.id.city)).setText("Mumbai");
        ((EditText) editor.findViewById(R.id.mobile_no)).setText("9876543210");
        // The remaining fields are filled, so this save passes validation.
        editor.findViewById(R.id.save_add).performClick();
        TestShop.waitFor(() -> user(userId).getAddressList().size() == 1);
        UserAddress saved = user(userId).getAddressList().get(0);
        assertEquals("Mumbai", saved.getCity());
        RecyclerView list = screen.findViewById(R.id.address_list);
        TestShop.waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.edit_address).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog must open prefilled from the saved address.
        assertEquals("Tester", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("Churchgate", ((EditText) edit.findViewById(R.id.locality)).getText().toString());
        assertEquals("Mumbai", ((EditText) edit.findViewById(R.id.city)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("Tester Two");
        edit.findViewById(R.id.save_add).performClick();
        // After the edit the list still has one row, now with the new name, and the server still
        // holds one address. Editing replaces the address instead of adding one.
        TestShop.waitFor(() -> list.getChildCount() == 1
                && "Tester Two".equals(((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString()));
        assertEquals(1, user(userId).getAddressList().size());
        list.getChildAt(0).findViewById(R.id.delete_address).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete also goes through a confirmation dialog and is checked on the server.
        TestShop.waitFor(() -> user(userId).getAddressList().isEmpty());
    }

    @Test
    public void ticketThreadTakesAMessageWithAFileAndDownloadsTheReply() throws Exception {
        String userId = TestShop.signIn(context);
        String sku = TestShop.placeOrder(userId, "2");
        // The order id and ticket_vendor "1" arrive in the launch intent. The message box appears
        // once the thread has loaded.
        Tickets ticket = Robolectric.buildActivity(Tickets.class, new Intent().putExtra("orderId", sku).putExtra("ticket_vendor", "1")).setup().get();
        TestShop.waitFor(() -> ticket.findViewById(R.id.edit_lay).getVisibility() == View.VISIBLE);
        File receipt = new File(context.getCacheDir(), "receipt.doc");
        try (FileWriter w = new FileWriter(receipt)) {
            w.write("receipt for " + sku);
        }
        ticket.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        // A file URI names its file, so file_name shows receipt.doc.
        assertEquals("receipt.doc", ((TextView) ticket.findViewById(R.id.file_name)).getText().toString());
        // A gallery picture arrives as a content URI, which names no file.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/photo.png");
        // The shadow content resolver serves an 8×8 PNG for the content URI, so the activity can
        // decode it into the image preview.
        shadowOf(ticket.getContentResolver()).registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        ticket.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.attached_image).getVisibility());
        // The receipt is picked again last, so the sent attachment is the .doc, as the endsWith
        // check below requires.
        ticket.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        ((EditText) ticket.findViewById(R.id.message)).setText("Where is my book?");
        ticket.findViewById(R.id.submit).performClick();
        TestShop.waitFor(ticket::isFinishing);

        Your_Tickets all = Robolectric.buildActivity(Your_Tickets.class).setup().get();
        RecyclerView list = all.findViewById(R.id.notification_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.detail_button).performClick();
        Intent thread = shadowOf(all).getNextStartedActivity();
        while (thread.getComponent() == null) thread = shadowOf(all).getNextStartedActivity();
        // Started intents that have no component are skipped until the explicit intent for the
        // thread screen is reached.
        String ticketId = thread.getStringExtra("Ticket_id");
        List<TicketMessage> sent = TestShop.api().ticketDetails(userId, ticketId, "1").execute().body().getTicketMessage();
        assertTrue(sent.get(0).getTicketAttachment().endsWith("receipt.doc"));
        // operator posts a reply that carries the same attachment, so the thread shows two
        // messages and the reply offers a link.
        TestShop.operator("ticket_reply", "ticketId", ticketId, "message", "Here is your receipt back", "attachment", sent.get(0).getTicketAttachment());

        Tickets replies = Robolectric.buildActivity(Tickets.class, thread).setup().get();
        android.widget.ListView chat = replies.findViewById(R.id.chat_list);
        TestShop.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        View reply = chat.getAdapter().getView(1, null, chat);
        assertEquals("Here is your receipt back", ((TextView) reply.findViewById(R.id.incoming_text)).getText().toString());
        assertEquals(View.VISIBLE, replies.findViewById(R.id.edit_lay).getVisibility());
        reply.findViewById(R.id.link).performClick();
        // The download is expected under the app's external Downloads directory, named by the
        // attachment path.
        File downloaded = new File(replies.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), sent.get(0).getTicketAttachment());
        TestShop.waitFor(() -> downloaded.exists() && downloaded.length() > 0);

        TestShop.operator("ticket_reply", "ticketId", ticketId, "message", "Closing this ticket", "status", "Closed");
        Tickets closed = Robolectric.buildActivity(Tickets.class, thread).setup().get();
        android.widget.ListView closedChat = closed.findViewById(R.id.chat_list);
        TestShop.waitFor(() -> closedChat.getAdapter() != null && closedChat.getAdapter().getCount() == 3);
        // A closed ticket hides the message box, and its thread now holds three messages.
        assertEquals(View.GONE, closed.findViewById(R.id.edit_lay).getVisibility());

        // With eleven tickets the list shows ten, then adds the next page under them.
        okhttp3.MediaType text = okhttp3.MediaType.parse("text/plain");
        for (int i = 0; i < 10; i++) {
            // Ten more tickets are opened through the API, each with a null file part, which makes
            // eleven in all.
            TestShop.api().open_order_ticket(okhttp3.RequestBody.create(text, userId), okhttp3.RequestBody.create(text, "ORDER" + i),
                    okhttp3.RequestBody.create(text, "Help"), okhttp3.RequestBody.create(text, "Where is it?"), okhttp3.RequestBody.create(text, "1"), null).execute();
        }
        Your_Tickets paged = Robolectric.buildActivity(Your_Tickets.class).setup().get();
        RecyclerView pages = paged.findViewById(R.id.notification_list);
        TestShop.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 10);
        TestShop.row(pages, 9);
        // Reaching row 9 loads the next page, which adds the eleventh ticket under the first ten.
        TestShop.waitFor(() -> pages.getAdapter().getItemCount() == 11);
    }

    @Test
    public void reviewIsPostedAndMovesToTheReviewedTab() throws Exception {
        String userId = TestShop.signIn(context);
        String sku = TestShop.placeOrder(userId, "6");
        TestShop.operator("order_status", "orderId", sku, "status", "delivered");
        org.robolectric.android.controller.ActivityController<Review_Main> screen = Robolectric.buildActivity(Review_Main.class).setup();
        Review_Main reviews = screen.get();
        // After order "6" is delivered, its product must be the single row waiting for a review.
        Fragment toPost = TestShop.page(reviews.getSupportFragmentManager(), exception.PostReviewFragment.class);
        RecyclerView list = toPost.getView().findViewById(R.id.notification_list);
        TestShop.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.post_review).performClick();
        Intent write = shadowOf(reviews).getNextStartedActivity();
        // The write-review screen is started for product "6".
        assertEquals("6", write.getStringExtra("productId"));

        Ratting_Review form = Robolectric.buildActivity(Ratting_Review.class, write).setup().get();
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        ((RatingBar) form.findViewById(R.id.how_ratting)).setRating(5);
        ((EditText) form.findViewById(R.id.description)).setText("A calm read");
        ((android.widget.RadioButton) ((android.widget.RadioGroup) form.findViewById(R.id.order_time)).getChildAt(0)).setChecked(true);
        // Both rating bars, a description and an order-time choice are set before submitting.
        form.findViewById(R.id.submit).performClick();
        TestShop.waitFor(form::isFinishing);

        // Pausing and resuming makes Review_Main refresh. The to-review list then hides because
        // nothing is left to review.
        screen.pause().resume();
        TestShop.waitFor(() -> list.getVisibility() == View.GONE);
        ((ViewPager) reviews.findViewById(R.id.pager)).setCurrentItem(1);
        // Pager index 1 holds PastReviewFragment, where the posted review must now appear.
        Fragment posted = TestShop.page(reviews.getSupportFragmentManager(), exception.PastReviewFragment.class);
        RecyclerView past = posted.getView().findViewById(R.id.notification_list);
        TestShop.waitFor(() -> past.getChildCount() == 1);
        assertEquals("The Lamp Book", ((TextView) past.getChildAt(0).findViewById(R.id.book_name)).getText().toString());
        // The overall rating of 4 comes back from product detail as "4.0".
        assertEquals("4.0", TestShop.api().get_productDetail("6").execute().body().getProductRow().getReview().getRating());

        // A review the shop refuses closes the spinner and says why.
        Ratting_Review gone = Robolectric.buildActivity(Ratting_Review.class, new Intent(write).putExtra("productId", "999")).setup().get();
        ((RatingBar) gone.findViewById(R.id.ratingBar)).setRating(3);
        // Product "999" is refused by the shop; its message must appear as a toast and loaded()
        // must then return.
        gone.findViewById(R.id.submit).performClick();
        TestShop.waitFor(() -> "No such product".equals(ShadowToast.getTextOfLatestToast()));
        TestShop.loaded();
    }

    @Test
    public void booksToReviewComeInPagesAndReloadOnReturn() throws Exception {
        String userId = TestShop.signIn(context);
        // Twelve products in one order give two pages: 10 rows, then 2 more.
        String sku = TestShop.placeOrder(userId, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        TestShop.operator("order_status", "orderId", sku, "status", "delivered");
        org.robolectric.android.controller.ActivityController<Review_Main> screen = Robolectric.buildActivity(Review_Main.class).setup();
        RecyclerView list = TestShop.page(screen.get().getSupportFragmentManager(), exception.PostReviewFragment.class).getView().findViewById(R.id.notification_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        TestShop.row(list, 9);
        TestShop.waitFor(() -> list.getAdapter().getItemCount() == 12);
        screen.pause().resume();
        TestShop.loaded();
        // After pause and resume the list reloads from the first page, which brings it back to 10
        // rows.
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
