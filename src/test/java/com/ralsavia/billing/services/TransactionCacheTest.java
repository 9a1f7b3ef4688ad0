/*
 * Tests TransactionCache against an in-memory TransactionStore whose load returns one transaction
 * and whose save copies the list it receives into saved. The test expects update to keep one copy
 * per transaction id, with the newer date winning, and to leave out a transaction without a
 * product. It also expects reloadCoupons to keep only coupon transactions, with both steps
 * persisting through save.
 */
package com.ralsavia.billing.services;

import static org.junit.Assert.assertEquals;

import com.ralsavia.billing.TransactionStore;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchased transactions kept for billing (J36): update, persistence, reset to coupons. */
@RunWith(RobolectricTestRunner.class)
public class TransactionCacheTest {

    /**
     * Each save clears this list first, so its size is the size of the most recently persisted
     * list.
     */
    private final List<PurchasedTransaction> saved = new ArrayList<>();

    /**
     * Every transaction built here has the same fixed product.
     */
    private static PurchasedTransaction transaction(String id, String reason, String date) {
        return new PurchasedTransaction().fromJson("{\"transactionId\":\"" + id + "\",\"reason\":\"" + reason
                + "\",\"date\":\"" + date + "\",\"product\":{\"productId\":7,\"code\":3}}");
    }

    @Test
    public void updateReplacesEqualTransactionsAndResetKeepsCoupons() {
        TransactionCache cache = TransactionCache.getInstance(new TransactionStore() {
            @Override
            public Collection<PurchasedTransaction> load() {
                return Arrays.asList(transaction("t1", "purchase", "2020-01-01"));
            }

            @Override
            public void save(List<PurchasedTransaction> transactions) {
                saved.clear();
                saved.addAll(transactions);
            }
        });

        // Has no product, so the expected count of 2 leaves it out.
        PurchasedTransaction noProduct = new PurchasedTransaction().fromJson("{\"transactionId\":\"t3\"}");
        // The cache starts with t1 dated 2020; here t1 comes again dated 2021, along with coupon
        // t2 and t3.
        cache.update(Arrays.asList(transaction("t1", "purchase", "2021-05-01"), transaction("t2", "coupon", "2020-02-01"), noProduct));

        assertEquals(2, cache.getTransactions().size());
        assertEquals(2, saved.size());
        for (PurchasedTransaction t : cache.getTransactions()) {
            if (t.getTransactionId().equals("t1")) {
                // Date.getYear counts from 1900, so 2021 is expected as 121.
                assertEquals("the newer copy wins", 2021 - 1900, t.getPurchaseDate().getYear());
            }
        }

        // t1's reason is purchase and t2's is coupon, so only t2 should remain.
        cache.reloadCoupons();
        assertEquals(1, cache.getTransactions().size());
        assertEquals("t2", cache.getTransactions().get(0).getTransactionId());
        assertEquals(1, saved.size());
    }
}
