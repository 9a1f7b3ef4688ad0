/*
 * Redeems coupon codes through the bound billing service and reports the outcome by toast and by
 * CouponCallback. attach must be called first: it stores the context and callback, injects the
 * broadcast manager, then binds the service. A coupon given before the service is connected is
 * pushed on a stack, and on connection one coupon, the last one pushed, is popped and redeemed.
 * Each redemption registers couponReceiver, then asks the service to consume the coupon, and the
 * result arrives as a local broadcast. detach unbinds the service and drops the manager and the
 * callback.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.di.FragmentInjector;

import java.util.Stack;

public class CouponRedeemer {

    public interface CouponCallback {
        void onRedeemSuccess();
        void onRedeemFailure();
    }

    private ServiceConnection serviceConnection;
    private BillingSPService billingService;
    private Context context;
    /**
     * Package-private so FragmentManagerInjector can set it. It stays null until attach runs the
     * injection, and both redeemCoupon and detach use it.
     */
    LocalBroadcastManager fragmentManager;
    // Coupons requested before the billing service was bound
    private Stack<String> pendingCoupons = new Stack<>();
    private CouponCallback callback;

    public void attach(Context context, CouponCallback callback) {
        this.context = context;
        this.callback = callback;
        start();
    }

    private void start() {
        // Injection comes before binding because onServiceConnected may redeem a queued coupon,
        // and that needs fragmentManager.
        FragmentInjector.inject(this);
        bindBillingService(context);
    }

    private void bindBillingService(Context context) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                BillingSPServiceBinder serviceBinder = (BillingSPServiceBinder) iBinder;
                // A non-null billingService is what redeemCoupon checks to choose between
                // consuming now and queueing.
                billingService = serviceBinder.getService();
                redeemPending();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                billingService = null;
            }
        };
        BillingSPService.bindToService(context, serviceConnection);
    }

    /**
     * One coupon leaves the stack per connection. With A then B queued, B is redeemed and A stays
     * on the stack.
     */
    private void redeemPending() {
        if (!pendingCoupons.isEmpty()) {
            redeemCoupon(pendingCoupons.pop());
        }
    }

    public void redeemCoupon(String coupon) {
        if (billingService != null) {
            // The receiver is registered before the purchase is consumed, so the result broadcast
            // is not missed; once only, so each result is told once.
            fragmentManager.unregisterReceiver(couponReceiver);
            fragmentManager.registerReceiver(couponReceiver, new IntentFilter("BillingService.transactionsRedeem"));
            billingService.consumePurchase(coupon);
        } else {
            queueCoupon(coupon);
        }
    }

    private void queueCoupon(String coupon) {
        pendingCoupons.add(coupon);
    }

    public void detach() {
        context.unbindService(serviceConnection);
        serviceConnection = null;
        fragmentManager.unregisterReceiver(couponReceiver);
        fragmentManager = null;
        callback = null;
    }

    private BroadcastReceiver couponReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as false and takes the failure path.
            boolean result = intent.getBooleanExtra("BillingService.transactionResult", false);
            if (result) {
                PurchasedTransactionList purchaseList = intent.getParcelableExtra("BillingService.transactionList");
                // The success text is formatted with the number of transactions in the redeemed
                // list.
                String text = String.format(context.getString(R.string.sp_coupon_reedem_success), purchaseList.size());
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                // The callback may be null before attach or after detach; in that case only the
                // toast is shown.
                if (callback != null) {
                    callback.onRedeemSuccess();
                }
            } else {
                String error = intent.getStringExtra("BillingService.transactionError");
                // Falls back to a generic string resource when the broadcast carries no error
                // text.
                String text = error != null ? error : context.getString(R.string.sp_something_wrong);
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onRedeemFailure();
                }
            }
        }
    };
}
