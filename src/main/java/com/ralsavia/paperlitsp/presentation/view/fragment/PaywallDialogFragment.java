/*
 * Shows a paywall dialog for one issue, with issue details, a single-issue purchase button,
 * subscription offer rows, a restore action and a sign-in action. newInstance puts the issue and
 * product data in the arguments, onCreate reads them back (or reads saved state), and
 * onSaveInstanceState writes the same keys again. Binding to the billing service starts in
 * onAttach. When the service connects, a result receiver is registered and, for hosts that are not
 * BillingView, the price button is handed the service and the views are bound again.
 * onActivityCreated registers the purchase receiver and starts presenter loading. The presenters
 * answer through the view callbacks, which add rows to subscriptionsLayout and show or hide it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import javax.inject.Inject;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.ConfigPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesPresenter;
import com.ralsavia.paperlitsp.presentation.view.BillingView;
import com.ralsavia.paperlitsp.presentation.view.ErrorStateView;
import com.ralsavia.paperlitsp.presentation.view.subscriptionCallbacks;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.PriceStateListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.SsoButtonHelperImpl;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

public class PaywallDialogFragment extends DialogFragment implements ServiceConnection, subscriptionCallbacks, ErrorStateView
{
  /**
   * newInstance, onSaveInstanceState and restoreArguments all use these keys, so restoreArguments
   * can read either the arguments or a saved-state bundle.
   */
  private static final String COVER_URL_EXTRA = "PaywallDialogFragment.coverUrl";
  private static final String ISSUE_ID_EXTRA = "PaywallDialogFragment.issueId";
  private static final String ISSUE_NAME_EXTRA = "PaywallDialogFragment.issueName";
  private static final String PUBLICATION_ID_EXTRA = "PaywallDialogFragment.publicationId";
  private static final String PUBLICATION_DESCRIPTION_EXTRA = "PaywallDialogFragment.description";
  private static final String PUBLICATION_NAME_EXTRA = "PaywallDialogFragment.publicationName";
  private static final String PRODUCT_ID_EXTRA = "PaywallDialogFragment.productId";
  private static final String PRODUCT_TITLE_EXTRA = "PaywallDialogFragment.productTitle";
  private static final String STORE_PRODUCT_ID_EXTRA = "PaywallDialogFragment.storeProductId";

  private Unbinder unbinder;

  @BindView(R.id.fragment_issue_paywall_issue_detail_background) CachedApiUrlImageView issueDetailBackgroundImageView;
  @BindView(R.id.fragment_issue_paywall_issue_cover) CachedApiUrlImageView issueCoverView;

  @BindView(R.id.fragment_issue_paywall_publication_name) PPTextView publicationNameView;
  @BindView(R.id.fragment_issue_paywall_issue_description) PPTextView issueDescriptionView;
  @BindView(R.id.fragment_issue_paywall_issue_name) PPTextView issueNameView;
  @BindView(R.id.fragment_issue_paywall_action_button) ProductPriceTextView singleIssuePurchaseActionButtonView;
  @BindView(R.id.fragment_issue_paywall_issue_name_underline) View issueNameUnderlineView;

  @BindView(R.id.fragment_issue_paywall_subscriptions_layout) LinearLayout subscriptionsLayout;

  @BindView(R.id.fragment_issue_paywall_sso) View ssoLayout;
  @BindView(R.id.fragment_issue_paywall_sso_action) PPTextView ssoActionBtn;

  @BindView(R.id.fragment_issue_paywall_restore) View restoreLayout;

  @BindView(R.id.fragment_issue_paywall_restore_title) PPTextView restoreLayoutTitle;
  @BindView(R.id.fragment_issue_paywall_sso_title) PPTextView ssoLayoutTitle;
  @BindView(R.id.fragment_issue_paywall_subscriptions_layout_title) PPTextView subscriptionLayoutTitle;

  @BindView(R.id.fragment_issue_paywall_detail_container) View detailContainer;
  @BindView(R.id.fragment_issue_paywall_loading_spinner) View loadingSpinner;

  /**
   * Filled by FragmentInjector.inject in onCreate; ssoButtonHelper is replaced later in bindViews
   * by a helper wrapping ssoActionBtn.
   */
  @Inject ShareListener shareListener;
  @Inject ConfigurationView configurationView;
  @Inject ConfigPresenter configPresenter;
  @Inject PurchasePresenter purchasePresenter;
  @Inject RestorePurchasesPresenter restorePurchasesPresenter;
  @Inject SsoButtonHelperBase ssoButtonHelper;

  private String coverUrl;
  private String issueId;
  private String issueName;
  private String publicationId;
  private String publicationName;
  private String description;
  /**
   * Holds 0 when the key is absent, because Bundle.getInt defaults to 0.
   */
  private int productId;
  private String productTitle;
  private String storeProductId;
  /**
   * Built once in onActivityCreated from the issue, publication and product ids, and registered
   * for "BillingService.Purchase" broadcasts.
   */
  private PurchaseReceiver purchaseReceiver;
  /**
   * Null until onServiceConnected wraps the bound service in it and registers it for
   * "PPReaderActivity.Result.Intent".
   */
  private ResultReceiver resultReceiver;
  private LocalBroadcastManager localBroadcastManager;
  /**
   * Set in onServiceConnected and null before that and after onServiceDisconnected;
   * onSingleIssuePurchaseSelected checks it for null.
   */
  private BillingSPService billingService;
  /**
   * Rows appended by showDialogWithAction; onDestroyView passes each one to
   * configurationView.showView.
   */
  private List<View> subscriptionViews = new ArrayList<>();

  /**
   * Starts from the no-argument factory, then replaces its empty Bundle; sPublicationName is
   * stored under PUBLICATION_NAME_EXTRA.
   */
  public static PaywallDialogFragment newInstance(String coverUrl, String issueId,
      String issueName, String publicationId, String sPublicationName, String description, int productId,
      String productTitle, String storeProductId)
  {

    PaywallDialogFragment fragment = newInstance();
    Bundle args = new Bundle();

    args.putString(COVER_URL_EXTRA, coverUrl);
    args.putString(ISSUE_ID_EXTRA, issueId);
    args.putString(ISSUE_NAME_EXTRA, issueName);
    args.putString(PUBLICATION_ID_EXTRA, publicationId);
    args.putString(PUBLICATION_NAME_EXTRA, sPublicationName);
    args.putString(PUBLICATION_DESCRIPTION_EXTRA, description);
    args.putInt(PRODUCT_ID_EXTRA, productId);
    args.putString(PRODUCT_TITLE_EXTRA, productTitle);
    args.putString(STORE_PRODUCT_ID_EXTRA, storeProductId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * With empty arguments restoreArguments reads null strings and productId 0. bindViews then hides
   * the detail container, shows the spinner and gives the button no product.
   */
  public static PaywallDialogFragment newInstance()
  {
    PaywallDialogFragment fragment = new PaywallDialogFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Injection has to come first, because restoreArguments calls setView on the injected
    // presenters.
    FragmentInjector.inject(this);
    Bundle args = getArguments();
    // On recreation the saved state wins; onSaveInstanceState wrote the same keys as the
    // arguments.
    restoreArguments(savedInstanceState == null ? args : savedInstanceState);
  }

  @Override public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // Bound here and unbound in onDetach, so the connection lasts while the fragment is attached;
    // the binder arrives in onServiceConnected.
    BillingSPService.bindToService(activity, this);
  }

  @Override public void onDetach()
  {
    getActivity().unbindService(this);
    super.onDetach();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_issue_paywall, container, false);
    // Must run before bindViews, which reads the bound fields.
    unbinder = ButterKnife.bind(this, rootView);
    bindViews();
    return rootView;
  }

  @Override public void onDestroyView()
  {
    // Passes the views that bindViews and showDialogWithAction registered with configurationView
    // to showView, before unbind nulls them.
    configurationView.showView(singleIssuePurchaseActionButtonView);
    configurationView.showView(restoreLayoutTitle);
    configurationView.showView(ssoLayoutTitle);
    configurationView.showView(issueNameUnderlineView);
    for (View view : subscriptionViews)
    {
      configurationView.showView(view);
    }
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The window feature is requested here because it has to be set before any content is added to
    // the dialog.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  /** Closed unpaid (Back, or Sign in): over a folio preview, the reader goes back to its last readable stack. */
  @Override public void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
    if (getActivity() instanceof PPFolioReaderActivity)
    {
      ((PPFolioReaderActivity) getActivity()).backToCurrentPage();
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Stored in a field because onServiceConnected registers resultReceiver on this same manager.
    localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

    // A receiver created earlier is reused, so its ids stay those read when it was first built.
    if (purchaseReceiver == null)
    {
      purchaseReceiver = new PurchaseReceiver(this, issueId, publicationId, productId);
    }

    localBroadcastManager.registerReceiver(purchaseReceiver, new IntentFilter("BillingService.Purchase"));

    setupReceivers();

    // Runs last, after the purchase receiver is registered, so a purchase broadcast that comes
    // after loading starts reaches this fragment.
    loadData();
  }

  private void setupReceivers()
  {
  }

  @Override public void onResume()
  {
    super.onResume();
    configPresenter.attach(getContext());
    purchasePresenter.attach(getContext());
  }

  @Override public void onPause()
  {
    super.onPause();
    configPresenter.start();
    purchasePresenter.start();
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    localBroadcastManager.unregisterReceiver(purchaseReceiver);
    localBroadcastManager.unregisterReceiver(resultReceiver);
    configPresenter.detach();
    purchasePresenter.detach();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle)
  {
    // Writes the same keys restoreArguments reads, so a recreated dialog gets the same issue and
    // product data back.
    super.onSaveInstanceState(bundle);
    bundle.putString(COVER_URL_EXTRA, coverUrl);
    bundle.putString(ISSUE_ID_EXTRA, issueId);
    bundle.putString(ISSUE_NAME_EXTRA, issueName);
    bundle.putString(PUBLICATION_ID_EXTRA, publicationId);
    bundle.putString(PUBLICATION_NAME_EXTRA, publicationName);
    bundle.putString(PUBLICATION_DESCRIPTION_EXTRA, description);
    bundle.putInt(PRODUCT_ID_EXTRA, productId);
    bundle.putString(PRODUCT_TITLE_EXTRA, productTitle);
    bundle.putString(STORE_PRODUCT_ID_EXTRA, storeProductId);
  }

  /**
   * ssoLayout is null before onCreateView and after onDestroyView, and a call in those windows is
   * ignored. Otherwise refresh runs after each change of visibility.
   */
  @Override public void setSsoVisible(boolean sSOUrlAvailable)
  {
    if (ssoLayout != null)
    {
      int visibility;
      if (sSOUrlAvailable)
      {
        visibility = View.VISIBLE;
      }
      else
      {
        visibility = View.GONE;
      }
      ssoLayout.setVisibility(visibility);
      ssoButtonHelper.refresh();
    }
  }

  @Override public void showLoading()
  {
    // Not used by this dialog
  }

  @Override public void updateProgress(int progress, int total)
  {
    // Not used by this dialog
  }

  @Override public void hideLoading()
  {
    // Not used by this dialog
  }

  @Override public void showMessage(String s)
  {
    // No message container
  }

  /**
   * Adds the no_subscription_view after any offer rows that subscriptionsLayout already holds.
   */
  @Override public void showNoNetwork()
  {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.no_subscription_view, subscriptionsLayout, false);
    subscriptionsLayout.addView(view);
  }

  @Override public void showOffline()
  {
    // No offline view for dialog
  }

  @Override public void hideNoNetwork()
  {
    // No offline view for dialog
  }

  /**
   * Returns the application context, not the activity, or null once the fragment is detached.
   * Inflaters, presenters and LocalBroadcastManager all get their context from here.
   */
  @Override public Context getContext()
  {
    FragmentActivity activity = getActivity();
    return (activity != null) ? activity.getApplicationContext() : null;
  }

  /**
   * args must not be null. Missing string keys give null, and a missing productId gives 0.
   */
  private void restoreArguments(Bundle args)
  {
    coverUrl = args.getString(COVER_URL_EXTRA);
    issueId = args.getString(ISSUE_ID_EXTRA);
    issueName = args.getString(ISSUE_NAME_EXTRA);
    publicationId = args.getString(PUBLICATION_ID_EXTRA);
    publicationName = args.getString(PUBLICATION_NAME_EXTRA);
    description = args.getString(PUBLICATION_DESCRIPTION_EXTRA);
    productId = args.getInt(PRODUCT_ID_EXTRA);
    productTitle = args.getString(PRODUCT_TITLE_EXTRA);
    storeProductId = args.getString(STORE_PRODUCT_ID_EXTRA);

    configPresenter.setView(this);
    purchasePresenter.setView(this);
  }

  @SuppressWarnings("MagicNumber") private void bindViews()
  {
    // Runs on every bindViews call, including the second call from onServiceConnected, so each
    // call builds a new helper.
    ssoButtonHelper = new SsoButtonHelperImpl(ssoActionBtn);

    // The title's layout text is a format template filled with the publication name. For example,
    // "Subscribe to %s" with "Herald" gives "Subscribe to Herald".
    if (!TextUtils.isEmpty(publicationName))
    {
      CharSequence text = subscriptionLayoutTitle.getText();
      subscriptionLayoutTitle.setText(String.format(text.toString(), publicationName));
    }
    else
    {
      // With no publication name the spinner is shown; this method never hides it.
      loadingSpinner.setVisibility(View.VISIBLE);
    }
    // Issue details need both ids. The cover URL is parsed and set on both the cover and the
    // background image.
    if (!TextUtils.isEmpty(issueId) && !TextUtils.isEmpty(publicationId))
    {
      detailContainer.setVisibility(View.VISIBLE);
      Uri coverUri = Uri.parse(coverUrl);
      issueCoverView.setImageURI(coverUri);
      issueDetailBackgroundImageView.setImageURI(coverUri);
      issueDescriptionView.setText(description);
      issueNameView.setText(issueName);
      CharSequence text = publicationNameView.getText();
      publicationNameView.setText(String.format(text.toString(), publicationName));
    }
    else
    {
      detailContainer.setVisibility(View.GONE);
    }

    // Only a store product id gives the button a product. The button is shown only from
    // onPriceAvailable, and the other price states leave it as it is.
    if (!TextUtils.isEmpty(storeProductId))
    {
      singleIssuePurchaseActionButtonView.setProduct(productId, storeProductId, new PriceStateListener()
      {
        @Override public void onPriceUnavailable()
        {

        }

        @Override public void onPurchasable(ProductPriceTextView v)
        {

        }

        @Override public void onLoginRequired(ProductPriceTextView v)
        {

        }

        @Override public void onPriceAvailable()
        {
          singleIssuePurchaseActionButtonView.setVisibility(View.VISIBLE);
        }

        @Override public void onDownloadable(ProductPriceTextView v)
        {

        }

        @Override public void onReadable(ProductPriceTextView v)
        {

        }

        @Override public void onPurchased(ProductPriceTextView v)
        {

        }
      });
      // The restore option is shown only when a single-issue product exists.
      restoreLayout.setVisibility(View.VISIBLE);
    }
    // The button text follows the accent tint colour. The button, underline and both section
    // titles follow the accent background colour.
    configurationView.bindText(R.string.key_accent_tint_color_1, singleIssuePurchaseActionButtonView);
    configurationView.bindView(R.string.key_accent_background_color_1, singleIssuePurchaseActionButtonView);
    configurationView.bindView(R.string.key_accent_background_color_1, issueNameUnderlineView);
    configurationView.bindText(R.string.key_accent_background_color_1, restoreLayoutTitle);
    configurationView.bindText(R.string.key_accent_background_color_1, ssoLayoutTitle);
  }

  /**
   * Config is refreshed, then purchases are loaded; the results come back through this fragment's
   * view callbacks.
   */
  private void loadData()
  {
    configPresenter.refresh();
    purchasePresenter.loadPurchases();
  }

  /**
   * Does nothing until the billing service is connected. After that it starts billing with the
   * host activity and requests details for this store product, title and button product type.
   */
  @OnClick(R.id.fragment_issue_paywall_action_button)
  public void onSingleIssuePurchaseSelected()
  {
    if (billingService != null)
    {
      billingService.startBillingService(getActivity());
      billingService.getPurchaseDetails(storeProductId, productTitle, singleIssuePurchaseActionButtonView.getProductType());
    }
  }

  @OnClick(R.id.fragment_issue_paywall_restore_action)
  public void onRestoreSelected()
  {
    // The host activity must implement BillingView, or the cast throws ClassCastException. The
    // dialog is dismissed right after the restore starts.
    restorePurchasesPresenter.start(getActivity(), (BillingView) getActivity(), billingService);
    dismiss();
  }

  @OnClick(R.id.fragment_issue_paywall_sso_action)
  public void onSSOSelected()
  {
    // onCancel is called explicitly because dismiss does not trigger it, so a folio reader host
    // still returns to its page. Only then is the share listener given the activity.
    onCancel(getDialog());
    dismiss();
    shareListener.onFragmentAttached(getActivity());
  }

  @Override public void onServiceConnected(ComponentName name, IBinder service)
  {
    // The binder must be a BillingSPServiceBinder, or this cast throws.
    billingService = ((BillingSPServiceBinder) service).getService();
    resultReceiver = new ResultReceiver(billingService);
    localBroadcastManager.registerReceiver(resultReceiver, new IntentFilter("PPReaderActivity.Result.Intent"));
    // over an activity that binds no billing (a legacy reader) the single issue is priced with this one
    if (!(getActivity() instanceof BillingView) && singleIssuePurchaseActionButtonView != null)
    {
      singleIssuePurchaseActionButtonView.setBillingService(billingService);
      // Binding again lets the price button, which now has the service, take its product again and
      // re-apply the colour bindings.
      bindViews();
    }
  }

  @Override public void onServiceDisconnected(ComponentName name)
  {
    // From here on the purchase button does nothing until the service connects again.
    billingService = null;
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The service gets the activity result before the superclass does.
    billingService.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Each call appends one offer row with a title and a button carrying the given caption and click
   * listener. The row's colours are bound to the configuration, and the row is kept in
   * subscriptionViews.
   */
  @Override public void showDialogWithAction(String title, String detailText, String buttonTitle, final View.OnClickListener listener)
  {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.subscription_view_paywall, subscriptionsLayout, false);
    final PPTextView nameView = (PPTextView) view.findViewById(R.id.subscription_view_name);
    nameView.setText(title);
    final ProductPriceTextView buttonView = (ProductPriceTextView) view.findViewById(R.id.subscription_view_button);
    buttonView.setText(buttonTitle);
    buttonView.setOnClickListener(listener);
    configurationView.bindAction(R.string.key_accent_tint_color_1, new ColorFilterCallback(view)
    {
      @Override public void apply(Object newValue)
      {
        // Color.BLACK is passed to AppUtils.parseColor as the default colour.
        int color = AppUtils.parseColor(newValue.toString(), Color.BLACK);
        buttonView.setTextColor(color);
      }
    });
    configurationView.bindAction(R.string.key_accent_background_color_1, new ColorFilterCallback(view)
    {
      @Override public void apply(Object newValue)
      {
        int color = AppUtils.parseColor(newValue.toString(), Color.BLACK);
        buttonView.setBackgroundColor(color);
        nameView.setTextColor(color);
      }
    });
    subscriptionsLayout.addView(view);
    subscriptionViews.add(view);
  }

  @Override public void showDialog(String title, String message)
  {
    // No title or message dialog
  }

  @Override public void showSpinner()
  {
    // Don't show a spinner for dialog
  }

  /**
   * This dialog has no spinner, so hideSpinner hides the whole subscriptions section and showRetry
   * shows it again.
   */
  @Override public void hideSpinner()
  {
    hideSubscriptions();
  }

  @Override public void showRetry()
  {
    showSubscriptions();
  }

  @Override public void hideRetry()
  {
    // Remove all but the first subscription view
    keepFirstChild();
  }

  private void showSubscriptions()
  {
    applyVisibility(subscriptionsLayout, View.VISIBLE);
  }

  private void hideSubscriptions()
  {
    applyVisibility(subscriptionsLayout, View.GONE);
  }

  private void applyVisibility(View layout, int visibility)
  {
    if (layout != null)
    {
      layout.setVisibility(visibility);
    }
  }

  /**
   * Keeps only child 0 by removing all children and adding the first one back; subscriptionViews
   * is left unchanged.
   */
  private void keepFirstChild()
  {
    View view = subscriptionsLayout.getChildAt(0);
    subscriptionsLayout.removeAllViews();
    subscriptionsLayout.addView(view);
  }
}
