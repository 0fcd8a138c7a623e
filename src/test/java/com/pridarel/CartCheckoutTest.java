/*
 * Robolectric tests of the cart, checkout and payment screens against the test shop server started
 * in setUp. Each test seeds the local cart through CartDbHelper or the server cart through the
 * API, opens the screen and clicks through it. It checks the rupee totals shown, the Intent
 * started next, and the server's cart and order history. tearDown resets the payment gateway
 * answer and the default locale, both static and changed by single tests, so neither leaks into
 * the next test.
 */
package com.pridarel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import billing.PaymentGateway;
import database.CartDbHelper;
import model.CartItem;
import model.OrderDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The answer goes back to false, under which the pay button leaves the order unpaid; the
        // unpaid test relies on that at its start.
        PaymentGateway.setAnswerPaidForTest(false);
        java.util.Locale.setDefault(java.util.Locale.US);
    }

    /**
     * Reads the cart the server holds for the user, independent of the local CartDbHelper rows.
     */
    private List<CartItem> serverCart(String userId) throws Exception {
        return TestShop.api().get_current_cart_info(userId, "").execute().body().getCartItems();
    }

    /**
     * Reads the user's orders back from the server for the given type, "current" in these tests.
     */
    private List<OrderDetails> orders(String userId, String type) throws Exception {
        return TestShop.api().orderhistory(userId, "0", type).execute().body().getOrderRow();
    }

    @Test
    public void guestCheckoutAsksForSignIn() throws Exception {
        // A local-only row for a guest. One unit, so the cart total is the 224 value passed.
        new CartDbHelper(context).addToCart(context, 2, "2", "The Moon Book", "Vikram Menon", "book2.jpg", "249", "10", "224", "6", "5", "product_list", "1");
        Cart_Page cart = Robolectric.buildActivity(Cart_Page.class).setup().get();
        // The total is shown with the rupee sign and two decimals.
        assertEquals("₹224.00", ((TextView) cart.findViewById(R.id.total)).getText().toString());
        cart.findViewById(R.id.check_out).performClick();
        // Checking out with no session goes to Login_New instead of Check_Out.
        assertEquals(Login_New.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartMergesWithTheServerChangesQuantitiesDeletesAndChecksOut() throws Exception {
        String userId = TestShop.signIn(context);
        // The server cart already holds product 3 before the screen opens, so the page must merge
        // it with the local product 2.
        TestShop.api().update_cart_items(userId, "[{\"productId\":\"3\",\"quantity\":\"1\"}]", "1").execute();
        new CartDbHelper(context).addToCart(context, 2, "2", "The Moon Book", "Vikram Menon", "book2.jpg", "249", "10", "224", "6", "5", "product_list", "1");
        Cart_Page cart = Robolectric.buildActivity(Cart_Page.class).setup().get();
        RecyclerView rows = cart.findViewById(R.id.product_list);
        TestShop.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0);
        TextView total = cart.findViewById(R.id.total);
        // 463 is 224 for local product 2 plus the 239 that server product 3 adds.
        assertEquals("₹463.00", total.getText().toString());

        TestShop.row(rows, 0).findViewById(R.id.plus).performClick();
        // Plus on the first row adds one unit of 224, giving 463 + 224 = 687, so row 0 is product
        // 2.
        TestShop.waitFor(() -> "₹687.00".equals(total.getText().toString()));

        // Minus on a quantity-1 row asks for confirmation. Accepting deletes the row from both the
        // local and the server cart.
        TestShop.row(rows, 1).findViewById(R.id.minus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestShop.waitFor(() -> new CartDbHelper(context).getCartCount() == 1);
        assertEquals(1, serverCart(userId).size());
        TestShop.waitFor(() -> rows.getChildCount() == 1);
        // The remaining row shows quantity 2, left by the earlier plus.
        assertEquals("2", ((TextView) TestShop.row(rows, 0).findViewById(R.id.qty)).getText().toString());

        cart.findViewById(R.id.check_out).performClick();
        assertEquals(Check_Out.class.getName(), TestShop.nextStarted(cart).getComponent().getClassName());
        // Checking out pushes the local quantity change to the server.
        assertEquals("2", serverCart(userId).get(0).getCartProductQty());
    }

    @Test
    public void checkoutAddsTheAddressPricesDeliveryAndOpensPayment() throws Exception {
        String userId = TestShop.signIn(context);
        // Two units of product 2 on the server, which makes 448 at 224 each.
        TestShop.api().update_cart_items(userId, "[{\"productId\":\"2\",\"quantity\":\"2\"}]", "1").execute();
        Check_Out checkout = Robolectric.buildActivity(Check_Out.class).setup().get();
        TestShop.waitFor(() -> checkout.findViewById(R.id.check_btn).isShown());
        checkout.findViewById(R.id.check_btn).performClick();
        // Checkout is refused until a delivery address exists.
        assertEquals("Please add your delivery address...", ShadowToast.getTextOfLatestToast());

        checkout.findViewById(R.id.add_address_lay).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.name)).setText("Tester");
        ((EditText) editor.findViewById(R.id.door)).setText("1 MG Road");
        ((EditText) editor.findViewById(R.id.locality)).setText("Ashok Nagar");
        ((EditText) editor.findViewById(R.id.city)).setText("Bengaluru");
        ((EditText) editor.findViewById(R.id.mobile_no)).setText("9876543210");
        ((EditText) editor.findViewById(R.id.pincode)).setText("560001");
        // Typing pincode 560001 fills the state field through a lookup, so the test waits for it
        // before saving.
        TestShop.waitFor(() -> "Karnataka".equals(((EditText) editor.findViewById(R.id.state)).getText().toString()));
        editor.findViewById(R.id.save_add).performClick();
        TestShop.waitFor(() -> "Tester".equals(((TextView) checkout.findViewById(R.id.user_name)).getText().toString()));
        TextView finalTotal = checkout.findViewById(R.id.final_total);
        // 488 is 40 above the 448 of goods, with standard delivery selected by default.
        TestShop.waitFor(() -> finalTotal.getText().toString().contains("488"));

        // The German locale writes decimals with a comma. The checks look only for the whole
        // number, so they hold either way, and tearDown restores US.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        checkout.findViewById(R.id.std_del).performClick();
        // The second delivery entry is express, as the shiptype extra later confirms. The total
        // rises by 60, to 548.
        TestShop.row(ShadowDialog.getLatestDialog().findViewById(R.id.category_list), 1).findViewById(R.id.list).performClick();
        TestShop.waitFor(() -> finalTotal.getText().toString().contains("548"));

        // Opening and cancelling the address dialog must keep the chosen address and delivery
        // type.
        checkout.findViewById(R.id.add_address).performClick();
        ShadowDialog.getLatestDialog().cancel();
        checkout.findViewById(R.id.check_btn).performClick();
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Payment_Page.class.getName(), pay.getComponent().getClassName());
        assertEquals("express", pay.getStringExtra("shiptype"));
        // The address id passed on must be the one saved on the server.
        assertEquals(TestShop.api().userdetails(userId).execute().body().getUserRow().getAddressList().get(0).getAddressId(), pay.getStringExtra("addressId"));
    }

    /**
     * Puts one unit of productId in the server cart, saves an address through the API and opens
     * payment with standard shipping. It waits until pay is enabled, because the page loads its
     * data first.
     */
    private Payment_Page payment(String userId, String productId) throws Exception {
        TestShop.api().update_cart_items(userId, "[{\"productId\":\"" + productId + "\",\"quantity\":\"1\"}]", "1").execute();
        TestShop.api().addEditAddress("", userId, "Tester", "1 MG Road", "Ashok Nagar", "Bengaluru", "560001", "Bengaluru", "Karnataka", "9876543210").execute();
        String addressId = TestShop.api().userdetails(userId).execute().body().getUserRow().getAddressList().get(0).getAddressId();
        Payment_Page page = Robolectric.buildActivity(Payment_Page.class,
                new Intent().putExtra("shiptype", "standard").putExtra("addressId", addressId)).setup().get();
        TestShop.waitFor(() -> page.findViewById(R.id.pay).isEnabled());
        return page;
    }

    @Test
    public void onlinePaymentStaysUnpaidUntilTheGatewayTakesIt() throws Exception {
        String userId = TestShop.signIn(context);
        Payment_Page page = payment(userId, "2");
        // One unit of 224 plus 40 for standard delivery is 264.
        assertEquals("Total: ₹264.00", ((TextView) page.findViewById(R.id.total_amount)).getText().toString());
        page.findViewById(R.id.pay).performClick();
        TestShop.waitFor(() -> "Payment was not completed. Your order is saved as unpaid.".equals(ShadowToast.getTextOfLatestToast()));
        // A payment the gateway does not complete leaves no current order and leaves the server
        // cart untouched.
        assertTrue(orders(userId, "current").isEmpty());
        assertEquals(1, serverCart(userId).size());

        // Refills the local cart, so the successful payment can be seen emptying it.
        new CartDbHelper(context).addToCart(context, 2, "2", "The Moon Book", "Vikram Menon", "book2.jpg", "249", "10", "224", "6", "5", "product_list", "1");
        PaymentGateway.setAnswerPaidForTest(true);
        page.findViewById(R.id.pay).performClick();
        TestShop.waitFor(page::isFinishing);
        assertEquals(0, new CartDbHelper(context).getCartCount());
        assertEquals(1, orders(userId, "current").size());
        // The order total comes back from the server as a whole-number string.
        assertEquals("264", orders(userId, "current").get(0).getOrderTotalAmount());
        assertTrue(serverCart(userId).isEmpty());
    }

    @Test
    public void walletThatCoversTheOrderPaysItWithoutTheGateway() throws Exception {
        String userId = TestShop.signIn(context);
        // Placing and then cancelling an order of product 2 leaves 264 in the store wallet, enough
        // for the same order again.
        String sku = TestShop.placeOrder(userId, "2");
        TestShop.api().cancel_request(sku, userId, "Ordered by mistake").execute();
        Payment_Page page = payment(userId, "2");
        assertEquals("Store wallet balance: ₹264.00", ((TextView) page.findViewById(R.id.wallet_balance)).getText().toString());
        page.findViewById(R.id.use_wallet).performClick();
        page.findViewById(R.id.pay).performClick();
        TestShop.waitFor(page::isFinishing);
        OrderDetails order = orders(userId, "current").get(0);
        // The wallet covers everything: getRmbCase reports the full 264 and getPaidAmount reports
        // 0, so nothing went through the gateway.
        assertEquals("264", order.getRmbCase());
        assertEquals("0", order.getPaidAmount());
    }
}
