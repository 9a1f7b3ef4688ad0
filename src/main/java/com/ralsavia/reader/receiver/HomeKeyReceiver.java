/*
 * Receiver that reads an integer "reason" extra and asks the host AbstractReaderActivity to react
 * to it.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.activity.AbstractReaderActivity;

public class HomeKeyReceiver extends BroadcastReceiver {

    AbstractReaderActivity host;

    public HomeKeyReceiver(AbstractReaderActivity host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("reason")) {
            int reason = intent.getIntExtra("reason", -1);

            // Reason 0 shows the login toast, and 1 or 2 opens the issue status dialog with that
            // reason. Any other value, or no extra at all, does nothing.
            if (reason == 0) {
                host.showLoginRequiredToast();
            } else if ((reason == 1) || (reason == 2)) {
                host.showIssueStatusDialog(reason);
            }
        }
    }
}
