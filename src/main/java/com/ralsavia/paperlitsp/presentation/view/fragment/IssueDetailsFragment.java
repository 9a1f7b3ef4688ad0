/*
 * Shows one issue's cover, titles, description, price and action buttons, and sends button taps to
 * the reader, the paywall, a purchase or a table-of-contents panel. Injected collaborators arrive
 * in onCreate. onCreateView inflates the template's layout and registers four local broadcast
 * receivers, which onDestroyView removes; the detail-update receiver is registered only between
 * onResume and onPause, and only for standard-header templates. issueModel is assigned only in
 * restoreSelectedTemplate, which reads it from a Bundle and then fills every bound view. The price
 * views report back through priceListener, which rewrites the button labels as the issue's
 * purchase state changes.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.di.ButtonStateHelper;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.di.PurchaseHandler;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.PriceStateListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.ReaderPanel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class IssueDetailsFragment extends TemplatedFragment {

  public PPButton getActionButtonView() {
    return actionButtonView;
  }

  public ProductPriceTextView getActionPriceButtonView() {
    return actionPriceButtonView;
  }

  /**
   * Returned by ButterKnife.bind in onCreateView. onDestroyView calls unbind, which nulls every
   * bound view field, so those fields are null whenever no view exists.
   */
  private Unbinder unbinder;

  /**
   * The template is passed only through the fragment arguments, so it survives recreation. Every
   * layoutHelper query in this class passes getSelectedTemplate(), and template 2 makes the cover
   * wait for a measured width.
   */
  public static IssueDetailsFragment newInstance(int selectedTemplate) {
    IssueDetailsFragment fragment = new IssueDetailsFragment();

    Bundle arguments = new Bundle();
    arguments.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
    fragment.setArguments(arguments);

    return fragment;
  }

  /**
   * All bindings are optional, so each field is null when the chosen layout lacks that view. This
   * is why most update methods check for null before touching a view.
   */
  @BindView(R.id.fragment_issue_details_cover_image) CachedApiUrlImageView coverImageView;
  @BindView(R.id.fragment_issue_details_issue_description) PPTextView issueDescriptionTextView;
  @BindView(R.id.fragment_issue_details_issue_name) PPTextView issueNameTextView;
  @BindView(R.id.fragment_issue_details_publication_name) PPTextView publicationNameTextView;
  @BindView(R.id.fragment_issue_details_issue_action_button) PPButton actionButtonView;
  @BindView(R.id.fragment_issue_details_issue_price_button) ProductPriceTextView actionPriceButtonView;
  @BindView(R.id.fragment_issue_details_issue_price) ProductPriceTextView issuePriceView;
  @BindView(R.id.fragment_issue_details_issue_preview_button) IssuePreviewTextView previewButtonView;
  @BindView(R.id.fragment_issue_details_issue_toc_button) ImageView tocButtonView;

  /**
   * Filled by FragmentInjector.inject in onCreate and unusable before then. onCreateView already
   * relies on layoutHelper, localBroadcastManager and themeManager.
   */
  PublicationService productAccess;
  ProductListView layoutHelper;
  LocalBroadcastManager localBroadcastManager;
  ConfigurationView themeManager;
  TransactionCache billingManager;
  AppConfiguration2 featureConfig;
  ReaderPanel tableOfContentsLauncher;
  ShareListener issueActions;

  /**
   * Stays null until restoreSelectedTemplate finds a parcelled issue. performIssueAction and
   * openTableOfContents check it, while getIssueId, setIssueState and updatePreview require it to
   * be set.
   */
  private IssueModel issueModel;
  private boolean publicationMain;
  private boolean issuePreviewAvailable;
  /**
   * The last URI passed straight to setImageURI. onResume compares it with the model's URI to
   * decide whether to reload. The template-2 path through showCover leaves it unchanged.
   */
  private Uri coverUri;
  /**
   * The Bundle last applied by restoreSelectedTemplate. onActivityCreated prefers it over the
   * framework's saved state, so a rebuilt view is refilled from the most recent issue.
   */
  private Bundle pendingState;

  private BroadcastReceiver archivedReceiver;
  private BroadcastReceiver billingReceiver;
  private BroadcastReceiver newIssueReceiver;
  private BroadcastReceiver updateDetailReceiver;

  /**
   * These three receivers need only this fragment, so they are built here. The billing receiver
   * needs injected fields and has to wait for onCreate.
   */
  public IssueDetailsFragment() {
    updateDetailReceiver = new UpdateDetailReceiver(this);
    newIssueReceiver = new NewIssueReceiver(this);
    archivedReceiver = new ArchivedIssueReceiver(this);
  }

  /**
   * Runs after a layout pass once the width is known. It removes itself before loading, so later
   * layout passes do not reload the cover, and it sizes the image to half the root width (1080 px
   * gives 540). It returns early if the view is already gone.
   */
  private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      View view = getView();
      if (view == null) {
        return;
      }

      ViewUtils.removeLayoutListener(view, this);
      int maxSize = view.getWidth() / 2;

      showCover(maxSize);
    }
  };

  /**
   * Reacts only on compact-layout templates; on the others the broadcast is ignored.
   */
  private BroadcastReceiver tocReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (layoutHelper.isCompactLayout(getSelectedTemplate())) {
        openTableOfContents();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentInjector.inject(this);
    // Built only after injection, because it needs featureConfig and billingManager.
    billingReceiver = new BillingTransactionReceiver(this, featureConfig, billingManager);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The value returned by getMaxHeight is used as the layout resource id inflated for this
    // template.
    int layoutId = layoutHelper.getMaxHeight(getSelectedTemplate());
    View view = inflater.inflate(layoutId, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Registered per view and removed in onDestroyView, so these receivers run only while the
    // bound views exist.
    localBroadcastManager.registerReceiver(archivedReceiver, new IntentFilter(
        "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    localBroadcastManager.registerReceiver(newIssueReceiver, new IntentFilter(
        "com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
    localBroadcastManager.registerReceiver(billingReceiver, new IntentFilter(
        "BillingService.transactionsUpdated"));
    localBroadcastManager.registerReceiver(tocReceiver, new IntentFilter(
        "IssueDetailFragment.openTableOfContents"));
    
    // Lets layoutHelper size the two title views for the template before any issue text is set.
    layoutHelper.computeTextHeight(getSelectedTemplate(), issueNameTextView, publicationNameTextView, themeManager, getActivity());

    return view;
  }

  @Override
  public void onDestroyView() {
    // Theme bindings are released while the view fields are still set; after unbinder.unbind()
    // these references would be null.
    themeManager.unregisterView(actionPriceButtonView);
    themeManager.unregisterView(issueNameTextView);
    themeManager.unregisterView(publicationNameTextView);
    themeManager.unregisterView(actionButtonView);
    themeManager.unregisterView(previewButtonView);
    themeManager.unregisterView(issuePriceView);
    localBroadcastManager.unregisterReceiver(archivedReceiver);
    localBroadcastManager.unregisterReceiver(newIssueReceiver);
    localBroadcastManager.unregisterReceiver(billingReceiver);
    localBroadcastManager.unregisterReceiver(tocReceiver);

    // Nulls the view fields and detaches the click listeners, so it must follow every use of those
    // fields above.
    unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // If restoreSelectedTemplate already ran, its bundle is applied again to the fresh views and
    // takes precedence over the framework's bundle.
    if (pendingState != null) {
      restoreSelectedTemplate(pendingState);
    } else if (savedInstanceState != null) {
      restoreSelectedTemplate(savedInstanceState);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads the cover when the model's URI is not the same reference last passed to setImageURI.
    // On template 2 coverUri is never assigned, so the cover reloads on each resume once a model
    // is set.
    if (issueModel != null && issueModel.getCoverUri() != coverUri) {
      refreshCover();
    }

    if (layoutHelper.isStandardHeaderTemplate(getSelectedTemplate())) {
      // Unregistering first keeps a single registration across repeated resumes, so each broadcast
      // is delivered once.
      localBroadcastManager.unregisterReceiver(updateDetailReceiver);
      localBroadcastManager.registerReceiver(updateDetailReceiver, new IntentFilter(
          "IssueDetailsFragment.updateDetailInfo"));
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    Context context = getActivity().getApplicationContext();
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
    // Mirrors onResume: the receiver is removed under the same template condition it was added
    // under.
    if (layoutHelper.isStandardHeaderTemplate(getSelectedTemplate())) {
      manager.unregisterReceiver(updateDetailReceiver);
    }
  }

  /**
   * Does nothing when the bundle holds no issue. Otherwise it copies the issue and its two flags
   * (the preview flag defaults to false), refreshes each view section in turn, applies the theme
   * colours, and keeps the bundle for onActivityCreated.
   */
  public void restoreSelectedTemplate(Bundle savedInstanceState) {
    IssueModel selectedIssue = (IssueModel) savedInstanceState.getParcelable("paperlitsp.issuemodel");
    if (selectedIssue != null) {
      issueModel = selectedIssue;

      publicationMain = savedInstanceState.getBoolean("IssueDetailsFragment.publicationMain");
      issuePreviewAvailable = savedInstanceState.getBoolean("IssueDetailsFragment.issuePreviewAvailable", false);

      // Must run before updatePriceViews, which tags and binds the price view with the issue type
      // that this step may change.
      applyArchiveState();

      bindPublicationInfo();
      refreshCover();
      showActionButton();
      updateTocButton();
      updateDescription();
      updatePreviewButton();
      updatePriceViews();

      applyThemeColors();
      this.pendingState = savedInstanceState;
    }
  }

  /**
   * A non-archived issue whose position matches a known billing transaction becomes DOWNLOADABLE.
   * Archived issues keep their state.
   */
  private void applyArchiveState() {
    if (issueModel.getType() != IssueStatus.ARCHIVED && isBillingAvailable()) {
      issueModel.setType(IssueStatus.DOWNLOADABLE);
    }
  }

  /**
   * Casts the host to PPNativeHomeActivity, so the fragment must live in that activity. It returns
   * false when there is no activity or no billing service. The issue's position serves as the
   * transaction code.
   */
  private boolean isBillingAvailable() {
    PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
    if (activity != null) {
      BillingSPService billingService = activity.getBillingServiceInstance();
      if (billingService != null) {
        return billingService.hasTransactionWithCode(issueModel.getPosition());
      }
    }

    return false;
  }

  private void bindPublicationInfo() {
    if (publicationNameTextView != null) {
      // When the publication name is not shown, the view is removed from the layout rather than
      // left blank.
      if (ButtonStateHelper.showPublicationName(productAccess)) {
        publicationNameTextView.setText(issueModel.getSubtitle());
      } else {
        publicationNameTextView.setVisibility(View.GONE);
      }
    }

    if (issueNameTextView != null) {
      issueNameTextView.setText(issueModel.getSummary());
    }
  }

  /**
   * Template 2 loads a sized image once the width is known. Other templates first replace the
   * previous image with a transparent drawable, then set the new URI and record it for onResume.
   */
  private void refreshCover() {
    if (coverImageView != null) {
      if (getSelectedTemplate() == 2) {
        deferCoverLoad();
      } else {
        coverImageView.setImageDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        coverUri = issueModel.getCoverUri();
        coverImageView.setImageURI(coverUri);
      }
    }
  }

  private void showActionButton() {
    if (actionButtonView != null) {
      actionButtonView.setVisibility(View.VISIBLE);
      applyButtonStyle(actionButtonView);
    }
  }

  private void applyThemeColors() {
    if (layoutHelper.isTabTextBold(getSelectedTemplate())) {
      themeManager.bindView(R.string.key_accent_background_color_1, (View) actionButtonView);
      themeManager.bindView(R.string.key_accent_background_color_1, (View) previewButtonView);
      themeManager.bindView(R.string.key_accent_background_color_1, (View) actionPriceButtonView);
      themeManager.bindText(R.string.key_secondary_tint_color_1, issuePriceView);
    }

    layoutHelper.applyTextPair(getSelectedTemplate(), publicationMain, issueNameTextView, publicationNameTextView, getActivity());
  }

  private void updateTocButton() {
    if (tocButtonView != null) {
      boolean showTableOfContentsButton = issueModel.isLocked();
      int visibility = showTableOfContentsButton ? View.VISIBLE : View.GONE;
      tocButtonView.setVisibility(visibility);
    }
  }

  private void updateDescription() {
    if (issueDescriptionTextView != null) {
      String description = issueModel.getDescription();
      issueDescriptionTextView.setText(description);
      // A null or empty description removes the view, so no blank line is left.
      int visibility = TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
      issueDescriptionTextView.setVisibility(visibility);
    }
  }

  private void updatePreviewButton() {
    if (previewButtonView != null) {
      updatePreview();
      applyButtonStyle(previewButtonView);
    }
  }

  private void updatePriceViews() {
    if (issuePriceView != null) {
      // The price view is tagged with the current issue type. bind passes priceListener, whose
      // callbacks set the button labels and the price visibility.
      issuePriceView.setTag(issueModel.getType());
      issuePriceView.bind(issueModel, priceListener);
    }

    if (actionPriceButtonView != null) {
      actionPriceButtonView.setVisibility(View.VISIBLE);
      applyButtonStyle(actionPriceButtonView);
      actionPriceButtonView.bind(issueModel, priceListener);
    }
  }

  /**
   * The text colour comes from the template's accent tint and is also bound to a theme key, so
   * themeManager may replace it. The background is cast to GradientDrawable and recoloured only
   * when present, so these views need a GradientDrawable background or none.
   */
  private void applyButtonStyle(TextView view) {
    int color = layoutHelper.getAccentTintColor(getSelectedTemplate());
    view.setTextColor(ViewUtils.getColor(getContext(), color));

    themeManager.bindText(R.string.key_accent_tint_color_1, view);

    GradientDrawable drawable = (GradientDrawable) view.getBackground();
    if (drawable != null) {
      int colorResource = layoutHelper.getAccentBackgroundColor(getSelectedTemplate());
      drawable.setColor(ViewUtils.getColor(getContext(), colorResource));
    }
  }

  /**
   * A preview needs both the feature flag and a purchased issue.
   */
  private boolean isPreviewAllowed() {
    return featureConfig.isPreviewEnabled() && issueModel.getPurchased();
  }

  // Waits for the first layout pass when the view width is not known yet.
  private void deferCoverLoad() {
    View view = getView();
    // With no view yet, nothing is loaded and no listener is added.
    if (view != null) {
      int width = view.getWidth();
      if (width == 0) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
      } else {
        // The view is already measured, so the cover loads at once at half the width (720 px gives
        // 360), the same rule the layout listener uses.
        showCover(width / 2);
      }
    }
  }

  /**
   * The action and price buttons run the same action. A position of -1 is handed to the reader
   * when the tap comes from here.
   */
  @OnClick({R.id.fragment_issue_details_issue_action_button, R.id.fragment_issue_details_issue_price_button})
  @Optional
  public void startIssueButtonAction() {
    performIssueAction(-1);
  }

  /**
   * Chooses by issue type. Downloaded issues open the reader with format, access type and the
   * readable flag; CONSUMABLE issues start a purchase; every other type goes to
   * openReaderOrPaywall with the folio id and storage path. Nothing happens without an issue or an
   * attached activity, and the cover URI must be non-null because it is converted to a string
   * before the branch.
   */
  public void performIssueAction(int position) {
    if (issueModel != null) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        String publicationId = issueModel.getPublicationCode();
        String issueId = issueModel.getIssueCode();
        String issueNumber = issueModel.getSubtitle();
        String issueName = issueModel.getSummary();
        String thumbnailPath = issueModel.getCoverUri().toString();
        if (issueModel.getType().isDownloaded()) {
          String format = issueModel.getFormat();
          String accessType = issueModel.getAccessType();
          boolean webOnly = issueModel.isReadable();

          issueActions.openReader(activity, publicationId, issueId, issueNumber,
              issueName, format, accessType, thumbnailPath, position, webOnly);

        } else if (issueModel.getType().equals(IssueStatus.CONSUMABLE)) {
          new PurchaseHandler(getActivity(), issueModel).purchase();
        } else {
          String description = issueModel.getDescription();
          int positionNumber = issueModel.getPosition();
          String productId = issueModel.getFolioId();
          String accessType = issueModel.getStoragePath();

          issueActions.openReaderOrPaywall(activity, thumbnailPath, issueId, issueName,
              publicationId, issueNumber, description, positionNumber, productId, accessType);
        }
      }
    }
  }

  @OnClick(R.id.fragment_issue_details_issue_toc_button)
  @Optional
  public void openTableOfContents() {
    if (issueModel != null) {
      String tocUrl = issueModel.getWebUrl();
      if (!TextUtils.isEmpty(tocUrl)) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
          tableOfContentsLauncher.onIssueData(true, tocUrl, issueModel.getType(), issueModel.getIssueCode(),
                                                  issueModel.getSummary(), issueModel.getPublicationCode(),
                                                  issueModel.getSubtitle(), issueModel.getDescription(),
                                                  issueModel.getPosition(), issueModel.getStoragePath());
          tableOfContentsLauncher.showPanel(getActivity());
        }
      }
    }
  }

  /**
   * Needs previewButtonView bound: unlike updatePreviewButton, it does not check for null. When a
   * preview is not allowed, the button is removed from the layout.
   */
  public void updatePreview() {
    if (isPreviewAllowed()) {
      previewButtonView.setIssue(issueModel);
    } else {
      previewButtonView.setVisibility(View.GONE);
    }
  }

  /**
   * Uses the same keys that restoreSelectedTemplate reads, so onActivityCreated can restore the
   * issue after recreation.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("paperlitsp.issuemodel", issueModel);
    outState.putBoolean("IssueDetailsFragment.publicationMain", publicationMain);
    outState.putBoolean("IssueDetailsFragment.issuePreviewAvailable", issuePreviewAvailable);

    super.onSaveInstanceState(outState);
  }

  /**
   * Returns the model's publication code. issueModel must be set.
   */
  public String getIssueId() {
    return issueModel.getPublicationCode();
  }

  /**
   * Appends "#cover" to the model's URI string and loads the image at the given size. The local
   * coverUri shadows the field, which stays unchanged.
   */
  private void showCover(int coverSize) {
    Uri coverUri = Uri.parse(issueModel.getCoverUri() + "#cover");
    coverImageView.loadImage(coverUri, coverSize);
  }

  /**
   * Updates the model's state, then refreshes the price view state, the price line, both action
   * labels and the preview button. issueModel must be set.
   */
  public void setIssueState(IssueStatus status) {
    issueModel.setType(status);
    ButtonStateHelper.updateState(getIssuePriceView(), status);
    // the price line shows what the new state offers, as when the pane is bound
    updatePriceViews();
    updateActionViews(status);
    updatePreviewButton();
  }

  private void updateActionViews(IssueStatus status) {
    // Both action buttons get the label text that the new status supplies.
    int stringId = status.getActionTextId();
    ButtonStateHelper.setText(getActionButtonView(), stringId);
    ButtonStateHelper.setText(getActionPriceButtonView(), stringId);
  }

  public ProductPriceTextView getIssuePriceView() {
    return issuePriceView;
  }

  /**
   * Returns the issue code, or null when no issue is set.
   */
  public String getPublicationName() {
    return issueModel != null ? issueModel.getIssueCode() : null;
  }

  public IssueModel getIssueModel() {
    return issueModel;
  }

  /**
   * Callbacks from the bound price views, each setting the action labels. Price states and
   * purchasable show buy, login-required shows login, downloadable and purchased show download,
   * and readable shows read and also hides the price and the preview button.
   */
  private PriceStateListener priceListener = new PriceStateListener() {
    @Override
    public void onPriceAvailable() {
      showPrice();
      ButtonStateHelper.setText(actionButtonView, R.string.sp_buy);
    }

    @Override
    public void onPriceUnavailable() {
      hidePrice();
      ButtonStateHelper.setText(actionButtonView, R.string.sp_buy);
    }

    @Override
    public void onPurchasable(ProductPriceTextView view) {
      ButtonStateHelper.setText(actionButtonView, R.string.sp_buy);
    }

    @Override
    public void onLoginRequired(ProductPriceTextView view) {
      ButtonStateHelper.setText(actionButtonView, R.string.sp_login);
    }

    @Override
    public void onDownloadable(ProductPriceTextView view) {
      ButtonStateHelper.setText(actionButtonView, R.string.sp_download);
      ButtonStateHelper.setText(actionPriceButtonView, R.string.sp_download);
    }

    @Override
    public void onReadable(ProductPriceTextView view) {
      hidePrice();
      ButtonStateHelper.setText(actionButtonView, R.string.sp_read);
      ButtonStateHelper.setText(actionPriceButtonView, R.string.sp_read);
      ButtonStateHelper.setVisibility((View) previewButtonView, View.GONE);
    }

    @Override
    public void onPurchased(ProductPriceTextView view) {
      ButtonStateHelper.setText(actionButtonView, R.string.sp_download);
      ButtonStateHelper.setText(actionPriceButtonView, R.string.sp_download);
    }

    // INVISIBLE rather than GONE keeps the price's space in the layout, and the text is cleared as
    // well.
    private void hidePrice() {
      if (issuePriceView != null) {
        issuePriceView.setText("");
        issuePriceView.setVisibility(View.INVISIBLE);
      }
    }

    private void showPrice() {
      ButtonStateHelper.setVisibility((View) issuePriceView, View.VISIBLE);
    }
  };

}
