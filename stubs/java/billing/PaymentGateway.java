// Stand-in for the online payment gateway (billing service) that Payment_Page hands an order's
// amount to. It takes no money: every payment answers unpaid, unless a test's own call has set it
// to answer paid.
package billing;

import android.app.Activity;

import java.util.UUID;

public class PaymentGateway {
    private static boolean answerPaid = false;

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** Returns the gateway's payment id, or null when the payment was not made. */
    public static String pay(Activity activity, String key, String amount, String orderId, String email, String contact) {
        return answerPaid ? "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14) : null;
    }
}
