/*
 * Robolectric tests of a signed-in user's orders: the My Orders tabs for current, past and
 * cancelled orders, paging of the current list, and the detail screen's cancel, tracking, return,
 * seller, ticket and buy-again actions. Orders are placed through TestShop, moved between states
 * with TestShop.operator, and read back through the shop API, so each test builds its own order
 * history after signing in. The helpers find an order by its sku and open its detail page once the
 * server's order id is on screen.
 */
package com.pridarel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import java.util.List;

import database.CartDbHelper;
import model.OrderDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Application context, used for signing in and for opening the cart database.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads only page "0" of the given list type and scans it for the sku; it returns null when
     * the sku is absent, which detail uses to move on to the next type.
     */
    private OrderDetails order(String userId, String type, String sku) throws Exception {
        for (OrderDetails o : TestShop.api().orderhistory(userId, "0", type).execute().body().getOrderRow()) {
            if (sku.equals(o.getOrderSku())) return o;
        }
        return null;
    }

    private Order_Detail_Page detail(String userId, String sku, String comeFor) throws Exception {
        OrderDetails o = null;
        // Types are tried as current, past, then cancel, stopping at the first match; the sku must
        // be in one of them, because the order id is read from the result.
        for (String type : new String[]{"current", "past", "cancel"}) if (o == null) o = order(userId, type, sku);
        // orderId carries the sku and orderIdss the server's order id; come_for names the list the
        // page is opened from.
        Order_Detail_Page page = Robolectric.buildActivity(Order_Detail_Page.class, new Intent()
                .putExtra("orderId", sku).putExtra("orderIdss", o.getOrderId()).putExtra("come_for", comeFor)).setup().get();
        String orderId = o.getOrderId();
        // The page fills in asynchronously and counts as ready once its order_id text ends with
        // the server id.
        TestShop.waitFor(() -> ((TextView) page.findViewById(R.id.order_id)).getText().toString().endsWith(orderId));
        return page;
    }

    @Test
    public void myOrdersTabListsCurrentOrdersInPagesAndOpensOne() throws Exception {
        String userId = TestShop.signIn(context);
        String first = null;
        // Eleven orders cycle through product ids 1, 2, 3, 1, … via 1 + i % 3, one more than the
        // first page of ten.
        for (int i = 0; i < 11; i++) {
            String sku = TestShop.placeOrder(userId, String.valueOf(1 + i % 3));
            if (first == null) first = sku;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_lay).performClick();
        Fragment current = TestShop.page(tabs(main), exception.OrdersFragment.class);
        RecyclerView list = current.getView().findViewById(R.id.notification_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Fetching row 9, the last of the first page, comes before the wait for the eleventh
        // order.
        TestShop.row(list, 9);
        TestShop.waitFor(() -> list.getAdapter().getItemCount() == 11);
        TestShop.row(list, 0).findViewById(R.id.horizontal_root_lay).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Order_Detail_Page.class.getName(), open.getComponent().getClassName());
        // Order skus start with PRD.
        assertTrue(open.getStringExtra("orderId").startsWith("PRD"));
        assertTrue(first.startsWith("PRD"));
    }

    @Test
    public void pastAndCancelledTabsListTheirOrders() throws Exception {
        String userId = TestShop.signIn(context);
        String delivered = TestShop.placeOrder(userId, "2");
        // Marking one order delivered and cancelling another leaves exactly one order in each of
        // the past and cancelled tabs.
        TestShop.operator("order_status", "orderId", delivered, "status", "delivered");
        String cancelled = TestShop.placeOrder(userId, "3");
        TestShop.api().cancel_request(cancelled, userId, "Delay in order").execute();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_lay).performClick();
        // The pager is moved to its third page before the tab fragments are looked up.
        androidx.fragment.app.FragmentManager tabs = tabs(main);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(firstOrder(TestShop.page(tabs, exception.PastOrdersFragment.class)).contains(delivered));
        assertTrue(firstOrder(TestShop.page(tabs, exception.OrderHistoryFragment.class)).contains(cancelled));
    }

    /** The My Orders page once shown: the fragment manager of its tabs. */
    private androidx.fragment.app.FragmentManager tabs(MainActivity main) throws Exception {
        // The My Orders tabs are child fragments of OrdersFragment, so they live in its child
        // fragment manager.
        return TestShop.page(main.getSupportFragmentManager(), OrdersFragment.class).getChildFragmentManager();
    }

    private String firstOrder(Fragment tab) throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.notification_list);
        // Each tab here is expected to hold exactly one order.
        TestShop.waitFor(() -> list.getChildCount() == 1);
        return ((TextView) list.getChildAt(0).findViewById(R.id.order_id)).getText().toString();
    }

    @Test
    public void openOrderIsCancelledWithAReason() throws Exception {
        String userId = TestShop.signIn(context);
        String sku = TestShop.placeOrder(userId, "2");
        Order_Detail_Page page = detail(userId, sku, "ongoing");
        page.findViewById(R.id.cancel_order).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Closing with no reason picked only shows a toast; picking cancel_2 first sends the
        // cancellation with the reason Delay in order.
        reasons.findViewById(R.id.cancel_close_cancel_order).performClick();
        assertEquals("Please select the reason", ShadowToast.getTextOfLatestToast());
        reasons.findViewById(R.id.cancel_2).performClick();
        reasons.findViewById(R.id.cancel_close_cancel_order).performClick();
        // The cancellation reaches the server asynchronously, so the test polls the cancel list
        // until the sku appears.
        TestShop.waitFor(() -> order(userId, "cancel", sku) != null);
        assertEquals("Delay in order", order(userId, "cancel", sku).getCancelOrderReasons());
    }

    @Test
    public void shippedOrderShowsItsTracking() throws Exception {
        String userId = TestShop.signIn(context);
        String sku = TestShop.placeOrder(userId, "2");
        Order_Detail_Page open = detail(userId, sku, "ongoing");
        open.findViewById(R.id.order_tracking).performClick();
        // Before the order ships, tracking only shows a toast.
        TestShop.waitFor(() -> "Your order is not shipped yet".equals(ShadowToast.getTextOfLatestToast()));
        TestShop.operator("order_status", "orderId", sku, "status", "shipped");
        // A new detail page is opened after the status change, because the first one loaded the
        // order while it was still unshipped.
        Order_Detail_Page page = detail(userId, sku, "ongoing");
        page.findViewById(R.id.order_tracking).performClick();
        TestShop.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.courier_name) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) sheet.findViewById(R.id.courier_name)).getText().toString().contains("Bluedart"));
    }

    @Test
    public void deliveredItemIsReturnedAndListedInReturns() throws Exception {
        String userId = TestShop.signIn(context);
        String sku = TestShop.placeOrder(userId, "2");
        TestShop.operator("order_status", "orderId", sku, "status", "delivered");
        Order_Detail_Page page = detail(userId, sku, "past");
        // The delivered order is opened from the past list; return_order, then picking the first
        // item and submit, sends the request and finishes the page.
        page.findViewById(R.id.return_order).performClick();
        TestShop.row(page.findViewById(R.id.main_list), 0).findViewById(R.id.horizontal_root_lay).performClick();
        page.findViewById(R.id.submit).performClick();
        TestShop.waitFor(page::isFinishing);
        assertEquals("Your return request is submitted", ShadowToast.getTextOfLatestToast());

        // Return_Manage then lists exactly that one return.
        Return_Manage returns = Robolectric.buildActivity(Return_Manage.class).setup().get();
        RecyclerView list = returns.findViewById(R.id.notification_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.order_id)).getText().toString().contains(sku));
        // ReturnOrder is only launched, to check that it starts.
        Robolectric.buildActivity(ReturnOrder.class).setup();
    }

    @Test
    public void detailLinksToSellerTicketsAndBuysAgain() throws Exception {
        String userId = TestShop.signIn(context);
        String sku = TestShop.placeOrder(userId, "4");
        TestShop.operator("order_status", "orderId", sku, "status", "delivered");
        Order_Detail_Page page = detail(userId, sku, "past");
        page.findViewById(R.id.contact_seller).performClick();
        // The ticket Intent carries the sku as orderId.
        Intent ticket = shadowOf(page).getNextStartedActivity();
        assertEquals(Tickets.class.getName(), ticket.getComponent().getClassName());
        assertEquals(sku, ticket.getStringExtra("orderId"));
        View item = TestShop.row(page.findViewById(R.id.main_list), 0);
        // sold_lay opens a seller page URL ending in /cms/seller; re_order_lay adds the item to
        // the cart, giving one entry of kind 332 if the cart started empty, and opens Cart_Page.
        item.findViewById(R.id.sold_lay).performClick();
        Intent seller = shadowOf(page).getNextStartedActivity();
        assertTrue(seller.getStringExtra("url").endsWith("/cms/seller"));
        item.findViewById(R.id.re_order_lay).performClick();
        assertEquals(1, new CartDbHelper(context).getCartCount());
        assertEquals("332", new CartDbHelper(context).getCartItems().get(0).getKind());
        assertEquals(Cart_Page.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
