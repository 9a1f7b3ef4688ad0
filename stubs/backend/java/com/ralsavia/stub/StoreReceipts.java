/*
 * Stand-in for the store's receipt verification that the backend asks before it registers a
 * purchase: it answers unpaid, refusing every receipt. Only a test puts a paying check in its place.
 */
package com.ralsavia.stub;

public final class StoreReceipts {

    /** Whether the store took the payment of a purchase (the store's purchase data and its signature). */
    public interface Check {
        boolean paid(String purchaseData, String signature);
    }

    /** The check the stub backend asks; refuses every receipt. */
    public static volatile Check check = new Check() {
        @Override
        public boolean paid(String purchaseData, String signature) {
            return false;
        }
    };

    private StoreReceipts() {
    }
}
