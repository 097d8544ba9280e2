/*
 * Stand-in for the app store's billing service. There is no store here: every purchase request
 * answers unpaid. Only a test's own call to setPaidForTest makes it answer paid.
 */
package com.dortevan.hangovr.billing;

public class BillingStandIn {

    private static boolean paid = false;

    /** Asks the store for the product; true only if it was paid for. */
    public static boolean purchase(String productId) {
        return paid;
    }

    public static void setPaidForTest(boolean paid) {
        BillingStandIn.paid = paid;
    }
}
