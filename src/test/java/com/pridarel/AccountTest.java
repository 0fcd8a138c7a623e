/*
 * Robolectric tests that run the account screens end to end against the test shop server: sign-in
 * with a password or an OTP, password reset, registration, sign-out, profile and password edits,
 * plus offer-page links, push notifications and image zoom. Each test starts the server in setUp
 * and usually creates a fresh user through the API with a random email and phone, so repeated runs
 * do not collide. It then clicks through real activities and fragments. Screens are chained by
 * capturing the Intent one activity starts and building the next activity from it. Results are
 * checked through toasts, PrefsHelper values and the user record read back from the server.
 */
package com.pridarel;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import adapter_1.ZoomImageView;
import database.CartDbHelper;
import exception.ApiUrls;
import exception.PrefsHelper;
import exception.SignInFragment;
import exception.SignUpFragment;
import model.LoginResponse;
import model.UserProfile;
import notification.Notification_Mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This is the application context, so PrefsHelper and CartDbHelper read the same stored
     * session the screens wrote, and the assertions see it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The shop must be started before context is used or any API call is made, because every
        // helper below goes through TestShop.api().
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** A registered, active user on the server: {userId, email, phone}. */
    private String[] registered(String password) throws Exception {
        // The first eight characters of a random UUID make the name and email unique for each
        // call, so a rerun never meets an email that is already registered.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        // Math.random() is below 1, so the offset truncates to 0..2999999998. The phone therefore
        // lies in 7000000000..9999999998: always ten digits, starting with 7, 8 or 9.
        String phone = String.valueOf(7000000000L + (long) (Math.random() * 2999999999L));
        // Registration goes straight through the API, not the UI. The reply's user row carries the
        // new id that the activation call needs.
        LoginResponse reply = TestShop.api().register_main("Reader " + tag, tag + "@example.com", phone, password, "t", "1.0").execute().body();
        // Setting verification to "1" makes the account active, which the sign-in tests depend on.
        // The UI registration test instead sees "0" until its OTP step.
        TestShop.api().user_verifications(reply.getUserRow().getUserId(), "1").execute();
        return new String[]{reply.getUserRow().getUserId(), tag + "@example.com", phone};
    }

    /**
     * Returns the first attached fragment of the requested type. When none matches, it fails the
     * test with an AssertionError naming the type instead of returning null.
     */
    private <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The cast throws if the id is not an EditText, which fails the test at the typing step rather
     * than later.
     */
    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Reads the user back from the server, so a test proves that a change reached the server and
     * not only the screen.
     */
    private UserProfile serverUser(String userId) throws Exception {
        return TestShop.api().userdetails(userId).execute().body().getUserRow();
    }

    @Test
    public void signInStoresTheUserAndReturnsToTheAskingScreen() throws Exception {
        String[] user = registered("secret1");
        // Setting page_comming to "Detail" makes this sign-in one requested by another screen. The
        // last assertion checks that the login just returns there.
        Login_New login = Robolectric.buildActivity(Login_New.class, new Intent().putExtra("page_comming", "Detail")).setup().get();
        View form = page(login, SignInFragment.class).getView();
        type(form, R.id.user_email, user[1]);
        type(form, R.id.password, "wrong-pass");
        form.findViewById(R.id.login).performClick();
        // A wrong password must only show the error toast. The preference check right after proves
        // that nothing was stored.
        TestShop.waitFor(() -> "Your email/mobile number or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PrefsHelper.getBoolean(context, PrefsHelper.keyLogin, false));

        // The second attempt types the phone number into the same field that took the email, so
        // both identifiers must be accepted.
        type(form, R.id.user_email, user[2]);
        type(form, R.id.password, "secret1");
        form.findViewById(R.id.login).performClick();
        TestShop.waitFor(login::isFinishing);
        assertTrue(PrefsHelper.getBoolean(context, PrefsHelper.keyLogin, false));
        assertEquals(user[0], PrefsHelper.getString(context, PrefsHelper.keyBuyerId, ""));
        assertEquals(user[1], PrefsHelper.getString(context, PrefsHelper.keyBuyerEmail, ""));
        // No new activity is started: the login only finishes and hands control back to the screen
        // that asked for it.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void signInWithAnOtpOpensTheHomeScreenWithTheUser() throws Exception {
        String[] user = registered("secret1");
        Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
        View form = page(login, SignInFragment.class).getView();
        // Prefixing the email gives an address that was never registered, which triggers the
        // unknown-account toast.
        type(form, R.id.user_email, "nobody-" + user[1]);
        form.findViewById(R.id.otp_login).performClick();
        TestShop.waitFor(() -> "No account with this email or mobile number".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.user_email, user[1]);
        form.findViewById(R.id.otp_login).performClick();
        // The real code travels in the userOtp extra, which lets the next step type the correct
        // OTP without reading any message.
        Intent otpIntent = TestShop.nextStarted(login);
        assertEquals("otp", otpIntent.getStringExtra("from"));

        // The OTP screen is built from the captured Intent, so it receives exactly the extras the
        // login screen set.
        OTP_Page otp = Robolectric.buildActivity(OTP_Page.class, otpIntent).setup().get();
        type(otp.getWindow().getDecorView(), R.id.otp, otpIntent.getStringExtra("userOtp"));
        otp.findViewById(R.id.submit).performClick();
        Intent home = shadowOf(otp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The header name appears only after MainActivity loads the user, hence the wait.
        // registered() names every user "Reader " plus the tag.
        TestShop.waitFor(() -> ((TextView) main.findViewById(R.id.user_name)).getText().toString().startsWith("Reader "));
        assertEquals(user[0], PrefsHelper.getString(context, PrefsHelper.keyBuyerId, ""));
    }

    @Test
    public void forgottenPasswordIsResetThroughOtp() throws Exception {
        String[] user = registered("secret1");
        Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
        View form = page(login, SignInFragment.class).getView();
        type(form, R.id.user_email, user[2]);
        // Forgot uses the phone number. The from extra must be "forgot" so the OTP screen leads to
        // Pass_Change instead of home.
        form.findViewById(R.id.forgot).performClick();
        Intent otpIntent = TestShop.nextStarted(login);
        assertEquals("forgot", otpIntent.getStringExtra("from"));

        OTP_Page otp = Robolectric.buildActivity(OTP_Page.class, otpIntent).setup().get();
        // Picks a code that always differs from the real one: if the sent OTP is 000000 it types
        // 111111, otherwise it types 000000.
        type(otp.getWindow().getDecorView(), R.id.otp, "000000".equals(otpIntent.getStringExtra("userOtp")) ? "111111" : "000000");
        otp.findViewById(R.id.submit).performClick();
        // The wrong code is rejected with no wait, so the toast is asserted right after the click.
        assertEquals("Please Enter Correct OTP", ShadowToast.getTextOfLatestToast());
        type(otp.getWindow().getDecorView(), R.id.otp, otpIntent.getStringExtra("userOtp"));
        otp.findViewById(R.id.submit).performClick();
        Intent change = shadowOf(otp).getNextStartedActivity();
        assertEquals(Pass_Change.class.getName(), change.getComponent().getClassName());

        Pass_Change reset = Robolectric.buildActivity(Pass_Change.class, change).setup().get();
        type(reset.getWindow().getDecorView(), R.id.pass, "newpass1");
        // The confirmation deliberately differs from the password, to hit the mismatch check
        // before the real reset.
        type(reset.getWindow().getDecorView(), R.id.con_pass, "newpass2");
        reset.findViewById(R.id.send).performClick();
        assertEquals("Your password is mismatch!", ShadowToast.getTextOfLatestToast());
        type(reset.getWindow().getDecorView(), R.id.con_pass, "newpass1");
        reset.findViewById(R.id.send).performClick();
        // After a reset the user is sent back to sign in with the new password rather than being
        // signed in.
        Intent again = TestShop.nextStarted(reset);
        assertEquals(Login_New.class.getName(), again.getComponent().getClassName());
        Login_New signIn = Robolectric.buildActivity(Login_New.class, again).setup().get();
        View signInForm = page(signIn, SignInFragment.class).getView();
        type(signInForm, R.id.user_email, user[1]);
        type(signInForm, R.id.password, "newpass1");
        signInForm.findViewById(R.id.login).performClick();
        TestShop.waitFor(signIn::isFinishing);
        // This sign-in has no page_comming extra, so success opens MainActivity. That differs from
        // the first test, where the login only finished.
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationChecksTheFormThenActivatesAndSignsIn() throws Exception {
        Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
        // Registration uses the SignUpFragment hosted in the same Login_New activity as the
        // sign-in form.
        View form = page(login, SignUpFragment.class).getView();
        String tag = UUID.randomUUID().toString().substring(0, 8);
        type(form, R.id.name, "New Reader");
        // An address with no dot after the @ must be refused by the email check.
        type(form, R.id.email, tag + "@example");
        form.findViewById(R.id.done).performClick();
        assertEquals("Enter your correct email address...", ShadowToast.getTextOfLatestToast());
        // The valid address has a plus tag, upper-case letters and a hyphen and digit in the
        // domain, so the email check has to accept all of these.
        type(form, R.id.email, tag + "+books@Mail.Example-1.com");
        // Five digits is too short to pass the mobile number check.
        type(form, R.id.mobile_number, "98765");
        form.findViewById(R.id.done).performClick();
        assertEquals("Enter your correct mobile number...", ShadowToast.getTextOfLatestToast());
        // The offset stays below 999999999, which keeps the number in 8000000000..8999999998: ten
        // digits starting with 8.
        type(form, R.id.mobile_number, String.valueOf(8000000000L + (long) (Math.random() * 999999999L)));
        type(form, R.id.pass, "secret1");
        type(form, R.id.con_pass, "secret1");
        // With the network reported offline, the form stops before any request and shows the
        // connection toast.
        TestShop.online(context, false);
        form.findViewById(R.id.done).performClick();
        assertEquals("No Network Connection!", ShadowToast.getTextOfLatestToast());
        TestShop.loaded();
        TestShop.online(context, true);
        form.findViewById(R.id.done).performClick();
        Intent otpIntent = TestShop.nextStarted(login);
        // The new account comes back inactive ("0"). Only the OTP step activates it, which is
        // checked on the server below.
        assertEquals("0", otpIntent.getStringExtra("userActive"));

        OTP_Page otp = Robolectric.buildActivity(OTP_Page.class, otpIntent).setup().get();
        type(otp.getWindow().getDecorView(), R.id.otp, otpIntent.getStringExtra("userOtp"));
        otp.findViewById(R.id.submit).performClick();
        // The session is stored only after the OTP check finishes, so the test waits for the login
        // flag before reading the buyer id.
        TestShop.waitFor(() -> PrefsHelper.getBoolean(context, PrefsHelper.keyLogin, false));
        String userId = PrefsHelper.getString(context, PrefsHelper.keyBuyerId, "");
        assertEquals(otpIntent.getStringExtra("userId"), userId);
        assertEquals("1", serverUser(userId).getUserActive());
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpScreenRegistersWithThePushToken() throws Exception {
        // The standalone SignUp activity carries the same registration form outside Login_New. Its
        // fields are reached through the decor view.
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        View form = signUp.getWindow().getDecorView();
        String tag = UUID.randomUUID().toString().substring(0, 8);
        type(form, R.id.name, "Screen Reader");
        // A multi-part domain such as co.in must pass the email check.
        type(form, R.id.email, "screen." + tag + "@mail.example.co.in");
        type(form, R.id.mobile_number, String.valueOf(8000000000L + (long) (Math.random() * 999999999L)));
        type(form, R.id.pass, "secret1");
        type(form, R.id.con_pass, "secret1");
        signUp.findViewById(R.id.done).performClick();
        Intent otpIntent = TestShop.nextStarted(signUp);
        assertEquals(OTP_Page.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("0", otpIntent.getStringExtra("userActive"));
    }

    @Test
    public void signOutUploadsTheCartAndClearsTheUser() throws Exception {
        // The returned user id is needed after sign-out to query the server cart, once the local
        // session is gone.
        String userId = TestShop.signIn(context);
        // The quantity later expected on the server is the "2" passed last here.
        new CartDbHelper(context).addToCart(context, 4, "4", "The Journey Book", "A", "book4.jpg", "349", "5", "332", "6", "0", "product_list", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main layout exists before touching the navigation view.
        TestShop.waitFor(() -> main.findViewById(R.id.title) != null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the navigation handler directly instead of opening the drawer. The
        // sign-in/sign-out item first asks for confirmation.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_signin));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sign-out finishes asynchronously. Once the login flag clears, the local cart must be
        // empty and the buyer id blank.
        TestShop.waitFor(() -> !PrefsHelper.getBoolean(context, PrefsHelper.keyLogin, false));
        assertEquals(0, new CartDbHelper(context).getCartCount());
        assertEquals("", PrefsHelper.getString(context, PrefsHelper.keyBuyerId, ""));
        // The local cart was uploaded before its rows were deleted, so the server still holds
        // quantity 2.
        assertEquals("2", TestShop.api().get_current_cart_info(userId, "").execute().body().getCartItems().get(0).getCartProductQty());
        // Sign-out ends by restarting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsEditsAndVerifiesThePhone() throws Exception {
        String userId = TestShop.signIn(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_user));
        ProfileFragment profile = TestShop.page(main.getSupportFragmentManager(), ProfileFragment.class);
        View form = profile.getView();
        // Users from TestShop.signIn have names starting with "Tester ". The form fills from the
        // server, hence the wait.
        TestShop.waitFor(() -> ((EditText) form.findViewById(R.id.name)).getText().toString().startsWith("Tester "));
        // m_p_v is shown while the phone is unverified and must disappear once it is verified.
        assertEquals(View.VISIBLE, form.findViewById(R.id.m_p_v).getVisibility());

        // Edit has to be clicked before typing, or the new name is not what gets saved.
        form.findViewById(R.id.edit).performClick();
        type(form, R.id.name, "Renamed Reader");
        form.findViewById(R.id.save).performClick();
        TestShop.waitFor(() -> "Your profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        TestShop.loaded();
        assertEquals("Renamed Reader", serverUser(userId).getUserName());

        form.findViewById(R.id.m_p_v).performClick();
        // Waits for the dialog that has the resend button, not just any dialog, because the OTP
        // dialog appears only after the request.
        TestShop.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.re_send) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        // The code is kept only in the fragment's private otpCode field, so reflection reads it to
        // type the right value.
        java.lang.reflect.Field code = ProfileFragment.class.getDeclaredField("otpCode");
        code.setAccessible(true);
        ((EditText) otp.findViewById(R.id.otp)).setText((String) code.get(profile));
        otp.findViewById(R.id.submit).performClick();
        // The server flag is polled first and the view second, since the button hides only after
        // the server confirms.
        TestShop.waitFor(() -> "1".equals(serverUser(userId).getUserPhoneVerified()));
        TestShop.waitFor(() -> form.findViewById(R.id.m_p_v).getVisibility() == View.GONE);
    }

    @Test
    public void changePasswordChecksTheFormAndChangesIt() throws Exception {
        String userId = TestShop.signIn(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_password));
        View form = TestShop.page(main.getSupportFragmentManager(), ChangePasswordFragment.class).getView();
        type(form, R.id.old_pass, "secret1");
        // "abc" has three characters, below the six-character minimum, so this is the first check
        // to fail.
        type(form, R.id.new_pass, "abc");
        form.findViewById(R.id.save).performClick();
        assertEquals("Password must contain at least 6 characters", ShadowToast.getTextOfLatestToast());
        type(form, R.id.new_pass, "better12");
        // With a long enough password, the next failure is the short, mismatched confirmation.
        type(form, R.id.confirm_pass, "bet");
        form.findViewById(R.id.save).performClick();
        assertEquals("Your password is mismatch!", ShadowToast.getTextOfLatestToast());
        // The form is now valid locally, so only the server can reject the wrong old password.
        type(form, R.id.old_pass, "not-mine");
        type(form, R.id.new_pass, "better1");
        type(form, R.id.confirm_pass, "better1");
        form.findViewById(R.id.save).performClick();
        TestShop.waitFor(() -> "Your old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.old_pass, "secret1");
        type(form, R.id.new_pass, "better1");
        type(form, R.id.confirm_pass, "better1");
        form.findViewById(R.id.save).performClick();
        TestShop.waitFor(() -> "Your password was changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // On success the form is cleared, starting with the old password field.
        assertEquals("", ((TextView) form.findViewById(R.id.old_pass)).getText().toString());
        // Logs in through the API with the new password to prove the change reached the server.
        assertEquals("success", TestShop.api().login(serverUser(userId).getUserEmail(), "better1", "t", "1.0", "0").execute().body().getResult());
    }

    @Test
    public void offersPageLinksOpenTheProductOrAuthor() throws Exception {
        // Web_Page loads the url extra into webView1, checked through the shadow's last loaded
        // URL.
        Web_Page page = Robolectric.buildActivity(Web_Page.class,
                new Intent().putExtra("url", ApiUrls.offerBooksUrl).putExtra("title", "Offers")).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        assertEquals(ApiUrls.offerBooksUrl, shadowOf(web).getLastLoadedUrl());
        // Product links are intercepted (returns true) and open Product_Detail with _id taken from
        // the slug's trailing number, here "2" from the-moon-book-2.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiUrls.productDetailsUrl + "the-moon-book-2"));
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(Product_Detail.class.getName(), product.getComponent().getClassName());
        assertEquals("2", product.getStringExtra("_id"));
        // Author links open Product_new with id "1" from asha-rao-1 and for set to "Authors".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiUrls.baseUrl + "/author_details/asha-rao-1");
        Intent author = shadowOf(page).getNextStartedActivity();
        assertEquals(Product_new.class.getName(), author.getComponent().getClassName());
        assertEquals("1", author.getStringExtra("id"));
        assertEquals("Authors", author.getStringExtra("for"));

        Web_Page terms = Robolectric.buildActivity(Web_Page.class,
                new Intent().putExtra("url", ApiUrls.termsConditionsUrl).putExtra("from_not", "noti")).setup().get();
        WebView termsWeb = terms.findViewById(R.id.webView1);
        // Other site pages, such as cms/privacy, are not intercepted and load inside the WebView.
        assertFalse(shadowOf(termsWeb).getWebViewClient().shouldOverrideUrlLoading(termsWeb, ApiUrls.baseUrl + "/cms/privacy"));
        // With from_not set to "noti", the page counts as opened from a notification, so back
        // starts MainActivity and finishes this page.
        terms.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsScreen() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A guest push tagged Offer, with no user signed in, must open MainActivity.
        Intent guestPush = new Intent(context, Notification_Mainpage.class).putExtra("title", "Offers").putExtra("tag", "Offer");
        // startCommand(0, 1) delivers the intent as if the system had started the service.
        Robolectric.buildService(Notification_Mainpage.class, guestPush).create().startCommand(0, 1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        TestShop.signIn(context);
        // Two availability alerts with distinct alert_id values. Each id must become the _id of
        // the product screen it opens.
        for (String id : new String[]{"2", "3"}) {
            Intent push = new Intent(context, Notification_Mainpage.class)
                    .putExtra("title", "Back in stock " + id).putExtra("body", "Book " + id + " is back").putExtra("tag", "Availability Alerts").putExtra("alert_id", id);
            Robolectric.buildService(Notification_Mainpage.class, push).create().startCommand(0, 1);
        }
        // Two alerts plus the earlier guest notification make three, so alerts with different ids
        // do not replace each other.
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            String title = shadowOf(n).getContentTitle().toString();
            if (!title.startsWith("Back in stock")) continue;
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(Product_Detail.class.getName(), tap.getComponent().getClassName());
            // Each title ends with its single-digit id, so the last character must equal the _id
            // extra; "Back in stock 3" gives "3".
            assertEquals(title.substring(title.length() - 1), tap.getStringExtra("_id"));
        }

        // A message without a tag, after an order message to the same service, opens the home screen.
        Intent shipped = new Intent(context, Notification_Mainpage.class).putExtra("title", "Shipped").putExtra("tag", "Order Shipped").putExtra("alert_id", "9");
        // withIntent reuses the same service instance for the second command. Anything left over
        // from the order message must not redirect the untagged one.
        Robolectric.buildService(Notification_Mainpage.class, shipped).create().startCommand(0, 1)
                .withIntent(new Intent(context, Notification_Mainpage.class).putExtra("title", "Hello")).startCommand(0, 2);
        // The notification is found by title, because the earlier ones are still in the manager.
        Notification hello = shadowOf(manager).getAllNotifications().stream().filter(n -> "Hello".contentEquals(shadowOf(n).getContentTitle())).findFirst().get();
        assertEquals(MainActivity.class.getName(), shadowOf(hello.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Native graphics mode lets real bitmaps be decoded, so the downloaded image can replace the
     * placeholder.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zoomViewShowsTheFullSizeImage() throws Exception {
        // The zoom screen takes the image URL from the image extra.
        Zoom_View zoom = Robolectric.buildActivity(Zoom_View.class,
                new Intent().putExtra("image", ApiUrls.productImageMediumUrl + "book2.jpg")).setup().get();
        ZoomImageView image = zoom.findViewById(R.id.zoom_image);
        // The drawable shown before loading finishes is kept, so the swap to the loaded image can
        // be detected.
        android.graphics.drawable.Drawable placeholder = image.getDrawable();
        TestShop.waitFor(() -> image.getDrawable() != placeholder);
        assertNotNull(image.getDrawable());
        assertNotNull(placeholder);
        // Without an image extra, the activity must still build and show its zoom view.
        assertNotNull(Robolectric.buildActivity(Zoom_View.class).setup().get().findViewById(R.id.zoom_image));
    }
}
