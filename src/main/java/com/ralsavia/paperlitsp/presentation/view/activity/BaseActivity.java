/*
 * Base for the app's activities: it injects the shared configuration and analytics, turns local
 * configuration broadcasts into two abstract hooks, and offers fragment add, replace and remove
 * helpers that do nothing once the activity is finishing or destroyed. onCreate must run first,
 * because onPostCreate and the receivers read the injected fields. onConfigurationLoaded runs at
 * most once per instance, either directly or on the first load broadcast. onConfigurationUpdated
 * follows each update broadcast that arrives while its receiver is registered.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.analytics.AnalyticsManager;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity {

    @Inject
    AppConfiguration2 configuration;

    @Inject
    AnalyticsManager analytics;

    /**
     * Registered only between onResume and onPause, under the configuration-error action, so an
     * error broadcast closes this activity only while it is resumed.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * This receiver fires once: it unregisters itself before dispatching, so a second load
     * broadcast cannot call onConfigurationLoaded again. markLoaded lets activities created later
     * take the direct path in onPostCreate.
     */
    private BroadcastReceiver configLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(this);
            configuration.markLoaded();
            onConfigurationLoaded(intent.getExtras());
        }
    };

    /**
     * Unlike the load receiver, this one stays registered after firing. It also marks the
     * configuration as loaded, so a later isLoaded check succeeds.
     */
    private BroadcastReceiver configUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            configuration.markLoaded();
            onConfigurationUpdated(intent.getExtras());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field injection here fills configuration and analytics, which onPostCreate and the
        // receivers dereference.
        FragmentInjector.inject(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // When the configuration is already loaded, the hook gets null extras, so implementations
        // must accept a null Bundle.
        if (configuration.isLoaded()) {
            onConfigurationLoaded(null);
        } else {
            localBroadcastManager.registerReceiver(configLoadedReceiver,
                    new IntentFilter("SPApplication.configurationLoaded"));
        }

        // Registered here as well as in onResume, so updates that arrive between creation and the
        // first resume still reach the activity.
        localBroadcastManager.registerReceiver(configUpdatedReceiver,
                new IntentFilter("SPApplication.configurationUpdated"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // LocalBroadcastManager adds a record for every registration call. Unregistering first
        // stops the receiver from being registered twice after onPostCreate, which would deliver
        // each update twice.
        localBroadcastManager.unregisterReceiver(configUpdatedReceiver);
        localBroadcastManager.registerReceiver(configUpdatedReceiver,
                new IntentFilter("SPApplication.configurationUpdated"));
        localBroadcastManager.registerReceiver(finishReceiver,
                new IntentFilter("SPApplication.configurationError"));

        analytics.onActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // While paused, neither update nor error broadcasts reach this activity. The load receiver
        // stays registered until it fires or onDestroy runs.
        localBroadcastManager.unregisterReceiver(configUpdatedReceiver);
        localBroadcastManager.unregisterReceiver(finishReceiver);

        analytics.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the load receiver if it never fired; unregistering one that already removed
        // itself does nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(configLoadedReceiver);
        super.onDestroy();
    }

    private boolean isAlive() {
        // isDestroyed exists only from API 17, so on API 16 and below only isFinishing is checked.
        return !isFinishing() && (Build.VERSION.SDK_INT <= 16 || !isDestroyed());
    }

    /**
     * Like replaceFragment and removeFragment, this drops the transaction silently when the
     * activity is not alive, and the caller gets no error.
     */
    protected void addFragment(int containerViewId, Fragment fragment, String tag) {
        if (isAlive()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(containerViewId, fragment, tag);
            transaction.commit();
        }
    }

    protected Fragment findFragment(String tag) {
        // Returns null when no fragment has the tag; subclasses use that to decide whether to
        // create a new instance.
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void replaceFragment(int containerViewId, Fragment fragment, String tag) {
        if (isAlive()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment, tag);
            transaction.commit();
        }
    }

    protected void removeFragment(Fragment fragment) {
        if (isAlive()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Receives null extras when the configuration was already loaded at onPostCreate, otherwise
     * the load broadcast's extras.
     */
    protected abstract void onConfigurationLoaded(Bundle extras);

    protected abstract void onConfigurationUpdated(Bundle extras);
}
