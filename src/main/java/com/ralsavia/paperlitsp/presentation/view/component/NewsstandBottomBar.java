/*
 * Bottom bar that shows a login button and a subscribe button for the newsstand, and hides itself
 * when neither applies. After setup binds the billing service, a connection triggers a purchase
 * sync. Its result sets hasPurchases, and then on the UI thread the bar is either hidden or shown
 * with a layout listener that configures both buttons and their live colours. Local broadcasts
 * that report updated or reset transactions rerun the sync for as long as the view stays attached.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import javax.inject.Inject;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.SsoLoginView;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;
import com.ralsavia.paperlitsp.presentation.PurchaseSyncController;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;

import java.util.List;
import java.util.Map;

/**
 * Inflated bottom bar. This component will be shown only when there are
 * products to subscribe to or when the publication has a login module to
 * sign into.
 *
 */
public class NewsstandBottomBar extends LinearLayout implements SsoLoginView {

    @Inject ShareListener actionListener;
    @Inject SsoLoginPresenter billingPresenter;
    @Inject IssuePresenter accountManager;
    @Inject ProductsLoader billingRepository;
    @Inject BillingSPService billingService;
    @Inject TransactionCache billingManager;
    @Inject ProductListView dimensionHelper;

    /**
     * Set in setup; it supplies the bar's background colour binding and the live accent colour
     * bindings for the buttons.
     */
    private ConfigurationView preferenceListeners;
    private PPNativeHomeActivity homeActivity;
    private int position;
    private SsoButtonHelperBase loginButtonBinder;
    private ServiceConnection billingConnection;
    /**
     * Written by every sync result and read on the UI thread to decide visibility and the
     * subscribe button.
     */
    private boolean hasPurchases;
    /**
     * Comes from the publication config in setup; when true the bar shows even with no purchases.
     */
    private boolean showLogin;
    private PPButton subscribeButton;
    private PPButton loginButton;

    public NewsstandBottomBar(Context context) {
        super(context);
        registerReceivers();
    }

    public NewsstandBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerReceivers();
    }

    public NewsstandBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerReceivers();
    }

    /**
     * Runs from each constructor. The receiver fields are initialised after the LinearLayout super
     * constructor and before this body, so they are non-null when registered.
     */
    public void registerReceivers() {
        if (!isInEditMode()) {
            FragmentInjector.inject(this);

            //Bind service broadcast invalidates the current purchases
            LocalBroadcastManager.getInstance(getContext())
            .registerReceiver(transactionsUpdatedReceiver,
                    new IntentFilter("BillingService.transactionsUpdated"));

            //Bind service broadcast ensures we can sync purchases
            LocalBroadcastManager.getInstance(getContext())
            .registerReceiver(transactionsResetReceiver,
                    new IntentFilter("BillingService.transactionsReset"));
        }
    }

    /**
     * Must be called before any sync result can show the bar, because updateVisibility needs
     * homeActivity and setupLayoutListener needs preferenceListeners.
     */
    public void setup(PPNativeHomeActivity activity, AppConfiguration2 pubConfig, ConfigurationView preferences, int currentPosition) {
        homeActivity = activity;
        position = currentPosition;
        preferenceListeners = preferences;
        showLogin = pubConfig.isSsoEnabled();
        bindBillingService(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.
        getInstance(getContext())
        .unregisterReceiver(transactionsUpdatedReceiver);

        LocalBroadcastManager.
        getInstance(getContext())
        .unregisterReceiver(transactionsResetReceiver);

        // The service is unbound only when setup ran, since homeActivity is set only there.
        if (homeActivity != null) {
            homeActivity.unbindService(billingConnection);
            homeActivity = null;
        }

        billingPresenter.detach();
        // The presenter is detached and dropped, so its SSO callbacks stop reaching this view.
        billingPresenter = null;
    }

    private void bindBillingService(Context context) {
        billingConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears the injected service reference when the connection drops.
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BillingSPServiceBinder binder = (BillingSPServiceBinder) service;
                billingService = binder.getService();
                // The first sync runs as soon as the bound service is available.
                refreshPurchases();
            }
        };

        BillingSPService.bindToService(context, billingConnection);
    }

    private void refreshPurchases() {
        PurchaseSyncController.SyncListener syncListener = new PurchaseSyncController.SyncListener() {

            @Override
            public void onResult(List<Product> updated,
                    Map<Product, PurchasedTransaction> failed,
                    Map<Product, String> restored) {
                //there are products we may check for the view to be visible
                hasPurchases = !updated.isEmpty();

                updateVisibility();
            }

            @Override
            public void onNoNewProducts(List<Product> localProducts) {
                //there are local products we may check for the view to be visible
                hasPurchases = !localProducts.isEmpty();

                updateVisibility();
            }

            @Override
            public void onError(BillingError error) {
                // Any billing error counts as no purchases, so the bar stays visible only when
                // login is enabled.
                hasPurchases = false;

                updateVisibility();
            }
        };

        // A new controller is built for each sync with the current service reference.
        new PurchaseSyncController(billingRepository,
                billingService,
                billingManager,
                syncListener).sync(getContext());
    }

    private void updateVisibility() {
        // Results that arrive after setup is cleared, or while the activity is finishing, are
        // ignored.
        if ( (homeActivity != null) && (!homeActivity.isFinishing())) {
            // Posted to the UI thread so the view changes run there, whichever thread the sync
            // listener is called on.
            homeActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    //if we have not added any products nor configured any login module
                    //do not show the view
                    if (!showLogin && !hasPurchases) {
                        setVisibility(View.GONE);
                    } else {
                        setVisibility(View.VISIBLE);
                        setupLayoutListener();
                    }
                }
            });
        }
    }

    private void setupLayoutListener() {
        // The label colour for this bar's position is bound as its background colour through the
        // preference view.
        int color = dimensionHelper.getLabelColor(position);

        preferenceListeners.bindView(color, this);

        // Each call registers another listener. The buttons are configured on layout changes, once
        // the bound background is in place.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {

                setupLoginButton();
                setupSubscribeButton();
                //now that we are aware of the background colour we may setup the color filters
                setupLiveListeners(loginButton);
                setupLiveListeners(subscribeButton);

                // Redraws so the new visibility and colour filters show up.
                invalidate();
            }
        });
    }

    private void setupLiveListeners(final PPButton actionButton) {
        if (actionButton != null) {
            // Tint colour: sets the button's text colour and a 2px border. An unparsable value
            // falls back to the resource colour. The button background must be a GradientDrawable.
            preferenceListeners
            .bindAction(R.string.key_accent_tint_color_1, new ColorFilterCallback(actionButton) {

                @Override
                public void apply(Object colorInfo) {
                    int defaultColor = ViewUtils.getColor(NewsstandBottomBar.this.getContext(), R.color.accent_tint_color_1);
                    int color = AppUtils.parseColor(colorInfo.toString(), defaultColor);
                    actionButton.setTextColor(color);
                    GradientDrawable shape  = ((GradientDrawable) actionButton.getBackground());
                    shape.setStroke(2, color);
                }
            });

            preferenceListeners
            .bindAction(R.string.key_accent_background_color_1, new ColorFilterCallback(actionButton) {

                @Override
                public void apply(Object colorInfo) {
                    int defaultColor = ViewUtils.getColor(NewsstandBottomBar.this.getContext(), R.color.accent_background_color_1);
                    int color = AppUtils.parseColor(colorInfo.toString(), defaultColor);
                    GradientDrawable shape  = ((GradientDrawable) actionButton.getBackground());
                    shape.setColor(color);
                }
            });
        }
    }

    private void setupLoginButton() {
        loginButton = (PPButton) findViewById(R.id.template_bottombar_login);
        // The helper is created even when the button is not found, so refreshLoginButton can still
        // call it.
        loginButtonBinder = new SsoButtonHelperImpl(loginButton);

        if (loginButton != null) {
            if (showLogin) {
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing until setup has stored the activity and a listener is
                        // injected.
                        if ((actionListener != null) && (homeActivity != null)) {
                            actionListener.onDismissed();
                        }
                    }
                });

                // Registers this bar with the presenter so SSO changes arrive in
                // onSsoStatusChanged and refresh the button.
                billingPresenter.setView(this);
                refreshLoginButton();
            } else {
                loginButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSsoStatusChanged() {
        refreshLoginButton();
    }

    private void refreshLoginButton() {
        loginButtonBinder.refresh();
    }

    private void setupSubscribeButton() {
        subscribeButton = (PPButton) findViewById(R.id.template_bottombar_subscribe);

        if (subscribeButton != null) {
            // The subscribe button appears only when the last sync found products.
            if (hasPurchases) {
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ((actionListener != null) && (homeActivity != null)) {
                            actionListener.showSubscriptions(homeActivity);
                        }
                    }
                });
            } else {
                subscribeButton.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Both receivers only rerun refreshPurchases, which uses whatever billingService reference is
     * current.
     */
    private BroadcastReceiver transactionsUpdatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPurchases();
        }
    };

    private BroadcastReceiver transactionsResetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPurchases();
        }
    };
}
