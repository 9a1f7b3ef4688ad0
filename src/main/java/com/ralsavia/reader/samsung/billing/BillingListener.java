/*
 * Contract for a store billing back end: requests report whether they started, results are
 * forwarded, and resources are released.
 */
package com.ralsavia.reader.samsung.billing;

import android.content.Intent;

public interface BillingListener {
    public boolean getOwnedItems(int apiVersion, int rspGroupId);
    public boolean purchaseItem(int itemCount, String item);
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void dispose();
}
