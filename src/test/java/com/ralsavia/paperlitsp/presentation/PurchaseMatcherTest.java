/*
 * Tests PurchaseMatcher, built from a product list and a transaction list. The tests expect each
 * product to map to the latest transaction carrying its productId and dated no earlier than the
 * product's release. A product with no such transaction is left out of the map, and hasPurchases
 * is expected to be false when nothing matches.
 */
package com.ralsavia.paperlitsp.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Owned subscriptions (J12): products matched to purchases by id, not before their release. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseMatcherTest {

    /**
     * Builds a product with only an id and a release date.
     */
    private static Product product(int id, String releaseDate) {
        return new Product().fromJson("{\"productId\":" + id + ",\"releaseDate\":\"" + releaseDate + "\"}");
    }

    /**
     * Builds a transaction with an id, a date and the productId of its product.
     */
    private static PurchasedTransaction purchase(String id, int productId, String date) {
        return new PurchasedTransaction().fromJson("{\"transactionId\":\"" + id + "\",\"date\":\"" + date
                + "\",\"product\":{\"productId\":" + productId + "}}");
    }

    @Test
    public void matchesLatestPurchaseOfSameProductAfterRelease() {
        Product monthly = product(1, "2020-01-01");
        Product yearly = product(2, "2020-01-01");
        // a and b are both for monthly, after its release; c is for yearly but dated half a year
        // before yearly's release.
        PurchaseMatcher matcher = new PurchaseMatcher(Arrays.asList(monthly, yearly), Arrays.asList(
                purchase("a", 1, "2020-02-01"), purchase("b", 1, "2020-03-01"), purchase("c", 2, "2019-06-01")));

        Map<Product, PurchasedTransaction> purchases = matcher.getPurchases();
        assertTrue(matcher.hasPurchases());
        // yearly is absent because its only purchase predates its release, and monthly maps to b,
        // the later of a and b.
        assertEquals(1, purchases.size());
        assertEquals("b", purchases.get(monthly).getTransactionId());
    }

    @Test
    public void noTransactionsMeansNoPurchases() {
        // A product with an empty transaction list should yield no matches.
        PurchaseMatcher matcher = new PurchaseMatcher(Arrays.asList(product(1, "2020-01-01")),
                Collections.<PurchasedTransaction>emptyList());
        assertFalse(matcher.hasPurchases());
        assertTrue(matcher.getPurchases().isEmpty());
    }
}
