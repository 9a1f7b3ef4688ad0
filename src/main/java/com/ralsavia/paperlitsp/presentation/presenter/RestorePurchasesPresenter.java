/*
 * Shows a progress state while a purchase restore runs, then reports the outcome in a Snackbar.
 * start registers a local broadcast receiver, asks the billing service to reset its transactions
 * and starts a 5000 ms countdown. Either the broadcast or the timeout ends the progress,
 * unregisters the receiver and shows a message. The broadcast path also stops the timer and
 * reports how many transactions are cached; the timeout path shows only a title. cancel stops the
 * timer and the receiver without showing anything.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.presentation.view.BillingView;
import com.ralsavia.paperlitsp.di.CountdownTimer;

public class RestorePurchasesPresenter implements CountdownTimer.TimerListener {

  /**
   * Registered only for the "BillingService.transactionsUpdated" action, so any broadcast with
   * that action counts as the restore finishing.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onRestoreCompleted(context);
    }
  };

  private final TransactionCache billingManager;
  private final LocalBroadcastManager localBroadcastManager;

  private Activity activity;
  private BillingView view;
  /**
   * Countdown for the current restore; null before start and after stopTimer.
   */
  private CountdownTimer timer;

  public RestorePurchasesPresenter(LocalBroadcastManager localBroadcastManager, TransactionCache billingManager) {
    this.localBroadcastManager = localBroadcastManager;
    this.billingManager = billingManager;
  }

  public void start(Activity activity, BillingView view, BillingSPService billingService) {
    this.activity = activity;
    this.view = view;

    showProgress(view);
    registerReceiver();
    // With a null service no reset is requested, but the receiver and the timer still run, so the
    // timeout path then ends the progress.
    if (billingService != null) {
      billingService.resetTransactions(false, null);
    }
    startTimer();
  }

  private void showProgress(BillingView view) {
    view.setBillingState(View.VISIBLE);
  }

  private void hideProgress() {
    view.setBillingState(View.GONE);
  }

  private void startTimer() {
    // The restore gets 5000 ms before onTimeout reports completion without a transaction count.
    timer = new CountdownTimer(5000L);
    timer.setListener(this);
    timer.start();
  }

  private void stopTimer() {
    if (timer != null) {
      timer.stop();
      timer.removeListener(this);
    }
    // Nulling the field lets stopTimer run more than once, as happens when cancel follows
    // onRestoreCompleted.
    timer = null;
  }

  @Override
  public void onTimeout(CountdownTimer timer) {
    showCompletedTitle();
  }

  private void onRestoreCompleted(Context context) {
    stopTimer();
    hideProgress();
    unregisterReceiver();

    // The message is formatted with the size of the cached transaction list when the broadcast
    // arrives; for example, three cached transactions put 3 into the format string.
    Snackbar.make(
        activity.findViewById(android.R.id.content),
        String.format(
            context.getString(R.string.sp_restore_completed_message),
            billingManager.getTransactions().size()
        ),
        Snackbar.LENGTH_LONG
    ).show();
  }

  private void showCompletedTitle() {
    hideProgress();
    unregisterReceiver();

    Snackbar.make(
        activity.findViewById(android.R.id.content),
        activity.getString(R.string.sp_restore_completed_title),
        Snackbar.LENGTH_LONG
    ).show();
  }

  private void registerReceiver() {
    localBroadcastManager.registerReceiver(receiver, new IntentFilter("BillingService.transactionsUpdated"));
  }

  private void unregisterReceiver() {
    localBroadcastManager.unregisterReceiver(receiver);
  }

  /**
   * Stops the timer and unregisters the receiver without hiding the progress or showing a message.
   */
  public void cancel() {
    stopTimer();
    unregisterReceiver();
  }
}
