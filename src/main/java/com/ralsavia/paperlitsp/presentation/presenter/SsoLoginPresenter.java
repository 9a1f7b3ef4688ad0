/*
 * Keeps the SSO account state in sync and logs the user out when the stored account has expired.
 * checkSsoState runs three steps in order: an expiration check and a login sync, each starting an
 * AsyncTask that calls RalsaviaService, then a billing-service binding that runs SsoLoginTask. The
 * callbacks write the shared appAccountList field, which the login checks and the scheduled logout
 * read. Separately, setAccountListener subscribes to account-update local broadcasts, which are
 * relayed to the listener and the status view on the main executor until detach.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.billing.tasks.SsoLoginTask;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.AccountListener;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.SsoLoginView;
import com.ralsavia.paperlitcore.domain.Transaction;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoContainerFragment;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class SsoLoginPresenter implements Presenter {

    private Context context;
    /**
     * Replaced by every successful restore callback; isUserLoggedIn, hasActiveAccount and the
     * scheduled logout check all read the latest value.
     */
    private PurchaseResult appAccountList;

    private SsoContainerFragment view;
    private SsoLoginView statusView;

    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    private AccountListener accountListener;
    private TaskRunner mainExecutor;
    private RalsaviaService accountSync;
    private TaskExecutor backgroundExecutor;

    @SuppressWarnings("WeakerAccess")
    public SsoLoginPresenter(final Context context,
                             final PurchaseResult appAccountList,
                             final RalsaviaService accountSync,
                             final TaskExecutor backgroundExecutor,
                             final TaskRunner mainExecutor) {

        this.appAccountList = appAccountList;
        this.mainExecutor = mainExecutor;
        this.accountSync = accountSync;
        this.backgroundExecutor = backgroundExecutor;
        this.context = context;
        // Obtained from the constructor's context; it registers the account receiver in
        // setAccountListener and unregisters it in detach.
        this.localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void attach(final Context context) {

    }

    @Override
    public void start() {

    }

    /**
     * Check the SSO expiration and login state, then bind the billing service for the SSO login.
     */
    public void checkSsoState() {

        // The two sync steps only start background tasks, so bindBillingService may check the
        // login state before their callbacks have updated appAccountList.
        checkForSsoExpiration();
        checkForSsoLogin();
        bindBillingService();
    }


    /**
     * Returns early when there is no network or when isUserLoggedIn is true. Otherwise it binds,
     * starts SsoLoginTask with the connected binder, and unbinds right after starting the task
     * without waiting for it.
     */
    private void bindBillingService() {

        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        if (isUserLoggedIn()) {
            Logger.debug("checkForSSOLogin() - Return, user already login");
            return;
        }

        final Context appContext = context;
        ServiceConnection mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder binder) {
                final BillingSPServiceBinder service = (BillingSPServiceBinder) binder;
                new SsoLoginTask(appContext, accountSync, service).execute();
                // Unbinding inside the callback keeps the binding only for as long as it takes to
                // hand the binder to the task; onServiceDisconnected has nothing to release.
                appContext.unbindService(this);
            }

            public void onServiceDisconnected(ComponentName className) {
            }
        };

        BillingSPService.bindToService(context, mConnection);

    }


    /**
     * Uses the same network and login guards as bindBillingService; when they pass, subscriptions
     * are restored in the background.
     */
    private void checkForSsoLogin() {

        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        if (isUserLoggedIn()) {
            Logger.debug("checkForSSOLogin() - Return, user already login");
            return;
        }

        syncLoginAccount();
    }

    @SuppressLint("StaticFieldLeak")
    private AsyncTask<Void, Void, Void> syncLoginAccount() {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The restore call runs inside doInBackground; a successful result replaces
                // appAccountList, while an error leaves it unchanged.
                accountSync.restoreSubscriptions(context, new RalsaviaService.PurchaseCallback() {
                    @Override
                    public void onPurchased(PurchaseResult result) {

                        appAccountList = result;
                            Logger.debug("checkForSSOLogin() - Success to sync login AppAccount.");
                    }

                    @Override
                    public void onPurchaseError(String message) {

                    }
                });


                return null;
            }
        }.execute();
    }

    /**
     * Check for existing SSO user, and if it found the user, need to sync account to see if
     * is expired or not. If is expired the user is automatically logged-out.
     */
    private void checkForSsoExpiration() {

        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        // Proceeds only when isUserLoggedIn is true, the opposite of the guard in
        // checkForSsoLogin.
        if (!isUserLoggedIn()) {
            Logger.debug("checkForSSOExpiration() - Return, user already logout");
            return;
        }

        syncAccountForExpiration();
    }

    @SuppressLint("StaticFieldLeak")
    private AsyncTask<Void, Void, Void> syncAccountForExpiration() {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Both outcomes end in the same expiration check: on success against the freshly
                // restored account, on error against the account held before the call.
                accountSync.restorePurchases(context, new RalsaviaService.PurchaseCallback() {
                    @Override
                    public void onPurchased(PurchaseResult result) {

                        appAccountList = result;
                            Logger.debug("checkForSSOExpiration() - Success to sync AppAccount. Check expiration date");
                            checkIfLoginExpired2(appAccountList);
                    }

                    @Override
                    public void onPurchaseError(String message) {
                        Logger.debug("checkForSSOExpiration() - Failed to sync AppAccount. Check if expired with old AppAccount");
                        checkIfLoginExpired2(appAccountList);
                    }
                });

                return null;
            }
        }.execute();
    }

    private boolean isUserLoggedIn() {

        // Returns the negation of PurchaseResult.isValid on the current account list; all three
        // check steps branch on this value.
        return !PurchaseResult.isValid(this.appAccountList);
    }


    /**
     * Check if the given account is expired and, when it is, schedule a logout.
     *
     * @param appAccountList the account list to check
     */
    private void checkIfLoginExpired2(final PurchaseResult appAccountList) {

            // An expired account only schedules a background check; the logout itself depends on
            // needsLogout of the field when that check runs, which may differ from this parameter.
            Logger.debug("checkIfLoginExpired() called. AppAccountList: " + appAccountList);

            if (isExpired2(appAccountList.getTransaction())) {
                scheduleExpirationCheck();
            }
    }

    /**
     * Check whether the expiration date, read in the UTC timezone, is before the current device time.
     *
     * @param appAccount the current local appAccount instance
     * @return true when the expiration date has passed
     */
    private boolean isExpired2(final Transaction appAccount) {

        Logger.debug("isExpired() appAccount: " + appAccount);

        if (appAccount != null) {
            String expirationDate = appAccount.getExpirationDate(context);
            if (!TextUtils.isEmpty(expirationDate)) {
                try {
                    // The expiration string is parsed as yyyy-MM-dd HH:mm:ss in UTC and compared
                    // with the current time; a null transaction, an empty string or a parse
                    // failure all fall through to false, so they count as not expired.
                    SimpleDateFormat fdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    fdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return fdf.parse(expirationDate).before(Calendar.getInstance().getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.debug("isExpired() not expired");
        return false;

    }

    @Override
    public void detach() {
        // Unregisters the receiver added by setAccountListener and clears the listener and both
        // views, so runnables already queued on the main executor find nulls and notify no one.
        localBroadcastManager.unregisterReceiver(accountReceiver);
        this.accountListener = null;
        this.view = null;
        this.statusView = null;
    }

    public void setView(SsoContainerFragment view) {
        this.view = view;
    }

    /** A view told of each account change, like the account listener. */
    public void setView(SsoLoginView statusView) {
        this.statusView = statusView;
    }

    /**
     * Set an AccountListener and subscribe to any account changes.
     *
     * @param accountListener and implementation of the
     *                        {@link AccountListener} interface
     */
    public void setAccountListener(final AccountListener accountListener) {
        this.accountListener = accountListener;
        // Registration happens here rather than in attach, so account updates are relayed only
        // after a listener has been set.
        localBroadcastManager.registerReceiver(accountReceiver, new IntentFilter("AppAccountList.updateAppAccount"));
    }


    public boolean hasActiveAccount() {
        // Reflects whichever account list the last successful restore stored.
        return this.appAccountList.getTransaction().isActive();
    }

    private void scheduleExpirationCheck() {
        // needsLogout runs on the background executor; only when it returns true is the service
        // bound and the transactions reset.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (appAccountList.needsLogout()) {
                    bindAndLogout(context);
                }
            }
        });
    }

    /**
     * Bind to the BillingService and reset its transactions to log the user out.
     *
     * @param context used to bind and unbind the service
     */
    private void bindAndLogout(Context context) {
        BillingSPService.bindToService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BillingSPService mService = ((BillingSPServiceBinder) service).getService();
                // Resets transactions with the first argument true and no callback, then unbinds
                // at once because the binding exists only for this call.
                mService.resetTransactions(true, null);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // No-op
            }
        });
    }

    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyAccountUpdated();
        }
    };

    /**
     * Notify the account listener on the main executor.
     */
    private void notifyAccountUpdated() {
        // Each null check runs at execution time on the main executor, because detach may clear
        // the listener or status view between the broadcast and the run.
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (accountListener != null) {
                    accountListener.onAccountChanged();
                }
                if (statusView != null) {
                    statusView.onSsoStatusChanged();
                }
            }
        });
    }

}
