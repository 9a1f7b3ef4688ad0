package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.PurchaseDetailsListener;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

import javax.inject.Inject;

/**
 * Shows the store price of an issue's product, or of a product set directly, and tells its
 * {@link PriceStateListener} what the issue's state allows (buy, sign in, download, read).
 */
public class ProductPriceTextView extends PPTextView {

    @Inject BillingSPService billingService;

    private IssueModel issueModel;
    private String productId;
    private PriceStateListener listener;

    private final PurchaseDetailsListener priceCallback = new PurchaseDetailsListener() {
        @Override
        public void onDetailsLoaded(String product, final String details) {
            post(new Runnable() {
                @Override
                public void run() {
                    setText(details);
                    setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onPriceAvailable();
                    }
                }
            });
        }

        @Override
        public void onFailure() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPriceUnavailable();
                    }
                }
            });
        }
    };

    public ProductPriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FragmentInjector.inject(this);
        }
    }

    /** Prices with the billing service its host has bound, where the activity binds none. */
    public void setBillingService(BillingSPService billingService) {
        this.billingService = billingService;
    }

    /** Shows the state of the issue; an issue for sale shows the price of its store product. */
    public void bind(IssueModel issue, PriceStateListener listener) {
        this.issueModel = issue;
        this.productId = issue != null ? issue.getProductId() : null;
        this.listener = listener;
        updateText(listener, issue != null ? issue.getPosition() : 0);
    }

    /** As bind, with the label shown for an issue for sale until its price comes. */
    public void setup(IssueModel issue, PriceStateListener listener, int buyTextResource) {
        setText(buyTextResource);
        bind(issue, listener);
    }

    /** Shows the price of a store product that belongs to no issue. */
    public void setProduct(int productId, String storeProductId, PriceStateListener listener) {
        this.issueModel = null;
        this.productId = storeProductId;
        this.listener = listener;
        requestPrice(this);
    }

    /**
     * The callback of a tap on this view as a buy button: once the store has the product's details,
     * the product is bought as a single issue ("inapp").
     */
    public PurchaseDetailsListener getProductType() {
        return new PurchaseDetailsListener() {
            @Override
            public void onDetailsLoaded(String product, String details) {
                if (billingService != null) {
                    billingService.recordPurchase(product, "inapp", "inapp");
                }
            }

            @Override
            public void onFailure() {
                priceCallback.onFailure();
            }
        };
    }

    protected IssueModel getIssueModel() {
        return issueModel;
    }

    protected boolean hasProduct(String storagePath) {
        return !TextUtils.isEmpty(storagePath) && !TextUtils.isEmpty(productId);
    }

    protected void requestPrice(ProductPriceTextView view) {
        if (billingService != null && !TextUtils.isEmpty(view.productId)) {
            billingService.getPurchaseDetails(view.productId, "inapp", view.priceCallback);
        } else if (view.listener != null) {
            view.listener.onPriceUnavailable();
        }
    }

    /**
     * Tells the listener the action the issue's status offers: buy (with its price), download or
     * read. Free issues show "FREE" instead of a price.
     */
    protected void updateText(PriceStateListener updateListener, int position) {
        IssueModel issue = getIssueModel();
        if (issue == null || issue.getType() == null || updateListener == null) {
            return;
        }
        switch (issue.getType()) {
            case FORSALE:
                // the buy label until the price comes, in place of another issue's label
                setText(R.string.sp_buy);
                if (issue.isFree()) {
                    setText("FREE");
                } else if (hasProduct(issue.getStoragePath())) {
                    requestPrice(this);
                } else {
                    updateListener.onPriceUnavailable();
                }
                updateListener.onPurchasable(this);
                break;
            case FORSSOLOGIN:
                updateListener.onLoginRequired(this);
                break;
            case CONSUMABLE:
                setText(R.string.sp_buy);
                updateListener.onPurchasable(this);
                break;
            case DOWNLOADABLE:
                // an owned paid issue shows no price, in place of another issue's price
                setText(issue.isFree() ? "FREE" : "");
                if (issue.isFree()) {
                    updateListener.onDownloadable(this);
                } else {
                    updateListener.onPurchased(this);
                }
                break;
            case ARCHIVED:
                setText(issue.isFree() ? "FREE" : "");
                updateListener.onReadable(this);
                break;
            default:
                setText("");
                updateListener.onPriceUnavailable();
                break;
        }
    }
}
