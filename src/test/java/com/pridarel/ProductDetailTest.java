/*
 * Robolectric tests of the product detail screen, run against the TestShop server. Each test opens
 * Product_Detail with a product id in the "_id" extra and waits on the main looper until the
 * product has loaded. It then clicks views and checks the outcome in one of several places: the
 * local cart database, the intent the activity started, the latest toast, the latest dialog or the
 * server's own records read through the API. Tests that need an account call TestShop.signIn,
 * which registers a new user each time, so their wish lists and login state start empty.
 */
package com.pridarel;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import database.CartDbHelper;
import model.LabeledRecord;
import model.WishlistItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner lets the activities, views, toasts and SQLite run inside the JVM, with no
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any app class reads shop.baseUrl, so this runs before
        // every test even though only the first call in a sandbox starts anything.
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start and resume, but the product arrives
     * asynchronously. Waiting until book_name has text is the sign that the reply has been bound;
     * without it, every check would read empty views.
     */
    private Product_Detail open(String productId) throws Exception {
        Product_Detail detail = Robolectric.buildActivity(Product_Detail.class, new Intent().putExtra("_id", productId)).setup().get();
        TestShop.waitFor(() -> ((TextView) detail.findViewById(R.id.book_name)).getText().length() > 0);
        return detail;
    }

    /**
     * Reads a TextView's current text as a String, for comparisons.
     */
    private String text(Product_Detail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheProductAndAddsItToTheCart() throws Exception {
        Product_Detail detail = open("2");
        assertEquals("The Moon Book", text(detail, R.id.book_name));
        // Checks only that the offer text contains 10, not its exact wording.
        assertTrue(text(detail, R.id.offer).contains("10"));
        detail.findViewById(R.id.add_to_cart).performClick();
        // A fresh helper reads the cart straight from the local database, so it sees what the
        // click wrote with no network round trip.
        List<LabeledRecord> cart = new CartDbHelper(context).getCartItems();
        assertEquals(1, cart.size());
        assertEquals("2", cart.get(0).getLabel());
        assertEquals("224", cart.get(0).getKind());
        // The key field holds 1 after the first add and 2 after one tap on plus, so it tracks the
        // quantity in the cart.
        assertEquals("1", cart.get(0).getKey());
        detail.findViewById(R.id.plus).performClick();
        assertEquals("2", new CartDbHelper(context).getCartItems().get(0).getKey());
        detail.findViewById(R.id.buy_now).performClick();
        // getNextStartedActivity removes the intent from the queue as it returns it.
        assertEquals(Cart_Page.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void excerptLinkShowsOnlyWhereTheShopOffersItAndOpensTheExcerpt() throws Exception {
        // Product 2 has no excerpt, so the link is GONE and does not merely lack text.
        assertEquals(android.view.View.GONE, open("2").findViewById(R.id.read_ex).getVisibility());
        Product_Detail detail = open("1");
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.read_ex).getVisibility());
        // Waits until both author rows exist before clicking, so the sheet is built after the
        // author data has arrived.
        TestShop.waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.author_list)).getChildCount() == 2);
        detail.findViewById(R.id.read_ex).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the excerpt sheet the
        // click just opened.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("The River Book", ((TextView) sheet.findViewById(R.id.Product_title)).getText().toString());
        assertEquals("by: Arjun Nair", ((TextView) sheet.findViewById(R.id.Product_author)).getText().toString());
    }

    @Test
    public void wishlistAddsAndRemoves() throws Exception {
        String userId = TestShop.signIn(context);
        Product_Detail detail = open("3");
        // The same heart icon toggles: the first click adds the product and the second removes it.
        detail.findViewById(R.id.wish_img).performClick();
        // The wish-list call is asynchronous, so the test waits for its toast before it queries
        // the server.
        TestShop.waitFor(() -> "Added to your wish list".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", wishes(userId).get(0).getProductId());
        detail.findViewById(R.id.wish_img).performClick();
        TestShop.waitFor(() -> "Removed from your wish list".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wishes(userId).isEmpty());
    }

    /**
     * Reads the wish list from the server with a blocking execute(), independent of what the
     * screen shows.
     */
    private List<WishlistItem> wishes(String userId) throws Exception {
        return TestShop.api().userdetails(userId).execute().body().getWishRow();
    }

    @Test
    public void outOfStockProductOffersNotifyMeAfterSignIn() throws Exception {
        // The controller is kept so the activity can later be paused and resumed, as when the user
        // returns from the login screen.
        org.robolectric.android.controller.ActivityController<Product_Detail> controller =
                Robolectric.buildActivity(Product_Detail.class, new Intent().putExtra("_id", "5")).setup();
        Product_Detail detail = controller.get();
        // Product 5 is out of stock, so the cart button is relabelled NOTIFY ME once the product
        // loads.
        TestShop.waitFor(() -> "NOTIFY ME".equals(text(detail, R.id.add_to_cart)));
        detail.findViewById(R.id.add_to_cart).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(Login_New.class.getName(), login.getComponent().getClassName());
        // With no one signed in, the click opens Login_New and tags the request with page_comming
        // "Detail".
        assertEquals("Detail", login.getStringExtra("page_comming"));
        TestShop.signIn(context);
        // Signing in only writes preferences, so the activity goes through pause and resume before
        // it is clicked again.
        controller.pause().resume();
        detail.findViewById(R.id.add_to_cart).performClick();
        TestShop.waitFor(() -> "You will be notified when this product is back in stock".equals(ShadowToast.getTextOfLatestToast()));
        // The notify request leaves the cart empty: the out-of-stock product is never added.
        assertEquals(0, new CartDbHelper(context).getCartCount());
    }

    @Test
    public void pincodeCheckTellsWhetherItDelivers() throws Exception {
        Product_Detail detail = open("2");
        ((EditText) detail.findViewById(R.id.edit_txt)).setText("560001");
        TestShop.waitFor(() -> text(detail, R.id.pin_check).startsWith("Delivery available"));
        ((EditText) detail.findViewById(R.id.edit_txt)).setText("744101");
        TestShop.waitFor(() -> "Delivery Not Available".equals(text(detail, R.id.pin_check)));
    }

    @Test
    public void shareZoomSellerAndBulkOrderOpenTheirScreens() throws Exception {
        Product_Detail detail = open("2");
        // Each click below is followed by getNextStartedActivity, which takes that click's intent
        // off the queue. Each assertion therefore reads the intent of the click just before it.
        detail.findViewById(R.id.share_img).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link ends in a slug built from the title and the id: "The Moon Book" with id
        // 2 gives the-moon-book-2.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/products_details/the-moon-book-2"));

        detail.findViewById(R.id.product_img).performClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(Zoom_View.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("image").endsWith("book2.jpg"));

        detail.findViewById(R.id.sold_lay).performClick();
        Intent seller = shadowOf(detail).getNextStartedActivity();
        assertEquals(Web_Page.class.getName(), seller.getComponent().getClassName());
        assertTrue(seller.getStringExtra("url").endsWith("/cms/seller"));

        detail.findViewById(R.id.tree_img).performClick();
        Intent bulk = shadowOf(detail).getNextStartedActivity();
        assertEquals(Bulk_Order.class.getName(), bulk.getComponent().getClassName());
        assertEquals("9789300000002", bulk.getStringExtra("isbnnumber"));
    }

    @Test
    public void bulkOrderRefusesAnEmptyFieldThenSends() throws Exception {
        // The ISBN passed in the "isbnnumber" extra fills the form's isbn field before anything is
        // typed.
        Bulk_Order form = Robolectric.buildActivity(Bulk_Order.class, new Intent().putExtra("isbnnumber", "9789300000002")).setup().get();
        assertEquals("9789300000002", ((EditText) form.findViewById(R.id.isbn)).getText().toString());
        ((EditText) form.findViewById(R.id.company_name)).setText("Lotus School");
        ((EditText) form.findViewById(R.id.user_name)).setText("Asha");
        ((EditText) form.findViewById(R.id.mobile_no)).setText("9876543210");
        // The email is still empty here, so submit shows a toast and sends nothing.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Enter your email!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) form.findViewById(R.id.requirement)).setText("40 copies");
        form.findViewById(R.id.submit).performClick();
        // The form finishes only after the send goes through, so its thank-you toast is checked
        // after that.
        TestShop.waitFor(form::isFinishing);
        assertEquals("Thank you, Asha. We will contact you about your bulk order.", ShadowToast.getTextOfLatestToast());
    }
}
