/*
 * Implements the reader's ShareListener callbacks on top of a NativeHomeView registry and an
 * AppConfiguration2. Home-screen fragments are shown through the registry only when their tag is
 * absent; when one is already present, new content is passed to it through findFragment with a
 * writer object. Dialogs go straight to the activity's support fragment manager. openReader builds
 * the reader Intent, records the issue in the configuration and starts the reader from the current
 * activity. The preview path goes through openReader, and the paywall path depends on the billing
 * flags.
 */
package com.ralsavia.paperlitsp.navigation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.presentation.view.ChannelJsonWriter;
import com.ralsavia.paperlitsp.presentation.view.UrlJsonWriter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SubscriptionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.IssueCacheCleaner;

/**
 * Routes navigation requests to fragments, dialogs and reader activities, and logs an analytics
 * event for most of them. A fragment tag is the key for hasFragment, showFragment and
 * findFragment, so the same string must be used in all three.
 */
public class ReaderNavigator
  implements ShareListener
{
  /**
   * Source of the billing flags read by openReaderOrPaywall and of the newsstand setting that
   * openReader updates.
   */
  private AppConfiguration2 configuration;
  /**
   * Registry that shows, finds and checks fragments by tag and sets the first-level screen.
   */
  private NativeHomeView fragmentRegistry;
  
  public ReaderNavigator(NativeHomeView paramNativeHomeView, AppConfiguration2 paramAppConfiguration2)
  {
    this.fragmentRegistry = paramNativeHomeView;
    this.configuration = paramAppConfiguration2;
  }
  
  @Override
  public void onDismissed()
  {
    // The tag check keeps repeated dismissals from stacking a second SSO container.
    if (!this.fragmentRegistry.hasFragment("SSOFragment.FragmentContainer"))
    {
      SsoContainerFragment localSsoContainerFragment = SsoContainerFragment.newInstance();
      this.fragmentRegistry.showFragment(localSsoContainerFragment, "SSOFragment.FragmentContainer");
    }
  }
  
  @Override
  public void onFragmentAttached(FragmentActivity paramFragmentActivity)
  {
    // Unlike onDismissed, this shows the SSO container as a dialog through the activity's own
    // fragment manager, with no check for one already under the same tag.
    SsoContainerFragment.newInstance().show(paramFragmentActivity.getSupportFragmentManager(), "SSOFragment.FragmentContainer");
  }
  
  @Override
  public void onShareRequested(FragmentActivity paramFragmentActivity, String paramString1, String paramString2)
  {
    // paramString1 becomes the first-level label, while paramString2 is the URL used both for the
    // fragment and for the event.
    this.fragmentRegistry.setFirstLevel(NativeHomeView.Level.WEBCONTENT, paramString1, null, null);
    if (!this.fragmentRegistry.hasFragment("WebContentLiveFragment.TAG"))
    {
      WebContentLiveFragment localWebContentLiveFragment = WebContentLiveFragment.newInstance(paramString2);
      this.fragmentRegistry.showFragment(localWebContentLiveFragment, "WebContentLiveFragment.TAG");
    }
    else
    {
      // An open fragment is reused: a UrlJsonWriter carrying the new URL is passed to findFragment
      // instead of adding a second fragment.
      UrlJsonWriter localUrlJsonWriter = new UrlJsonWriter(paramString2);
      this.fragmentRegistry.findFragment("WebContentLiveFragment.TAG", localUrlJsonWriter);
    }
    // For a URL value u the event is webContent/u, logged whether the fragment was new or reused.
    AnalyticsManager.getInstance().trackSingleEvent("webContent/{url}".replace("{url}", paramString2));
  }
  
  /**
   * The issue's share link goes to the readers' share (facebook, twitter, email) under the issue's
   * name.
   */
  @Override
  public void shareIssue(FragmentActivity paramFragmentActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9)
  {
    // Only paramString3 and paramString7 are passed on; every other argument is ignored.
    AppUtils.shareOnSocial(paramFragmentActivity, paramString3, paramString7);
  }
  
  @Override
  public void openReader(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, int paramInt, boolean paramBoolean)
  {
    // A switch on a null string throws NullPointerException, so a null reader type is mapped to
    // none, which falls through to the PDF reader.
    if (paramString5 == null) {
      paramString5 = "none";
    }
    Intent localIntent;
    switch (paramString5)
    {
    // Only the folio reader gets the publication and issue names as extras.
    case "folio": 
      localIntent = new Intent(paramContext, PPFolioReaderActivity.class);
      localIntent.putExtra("READER_INTENT_PUBLICATION_NAME", paramString3);
      localIntent.putExtra("READER_INTENT_ISSUE_NAME", paramString4);
      break;
    case "hpub": 
      // The hpub intent comes from HpubReaderActivity.createIntent and is the only one given
      // paramString7; the shared extras below are added on top of it.
      localIntent = HpubReaderActivity.createIntent(paramContext, paramString1, paramString2, paramInt, paramString7);
      break;
    case "none": 
    case "pdf": 
    default: 
      // Any unrecognised type, as well as none and pdf, opens PPPdfReaderActivity.
      localIntent = new Intent(paramContext, PPPdfReaderActivity.class);
      break;
    }
    // The ids are set for every reader type. With page -1, hpub receives -1 unchanged, while the
    // other readers get findLastPage, which takes the issue id first and the publication id
    // second.
    localIntent.putExtra("READER_INTENT_PUBLICATION_ID", paramString1);
    localIntent.putExtra("READER_INTENT_ISSUE_ID", paramString2);
    // a page of -1 means "no page given": non-hpub readers then open the stored page
    localIntent.putExtra("READER_INTENT_PAGE_NUMBER", (paramInt == -1) && (!paramString5.equals("hpub")) ? new IssueCacheCleaner().findLastPage(paramString2, paramString1) : paramInt);
    localIntent.putExtra("READER_INTENT_PURCHASE_REASON", paramString6);
    localIntent.putExtra("READER_INTENT_ISSUE_PREVIEW", paramBoolean);
    // The issue is recorded in the configuration before the reader starts.
    this.configuration.updateNewsstandSetting(paramString1, paramString2);
    // setBillingState(8) is applied only when the current activity is the native home screen.
    if ((ReaderApplication.getCurrentActivity() instanceof PPNativeHomeActivity)) {
      ((PPNativeHomeActivity)ReaderApplication.getCurrentActivity()).setBillingState(8);
    }
    // The reader is launched from ReaderApplication's current activity, not from paramContext,
    // which only serves to build the Intent.
    ReaderApplication.getCurrentActivity().startActivity(localIntent);
    // Both ids must be non-null because String.replace throws NullPointerException on a null
    // replacement; ids p1 and i9 give reader/p1/i9.
    String localString = "reader/{publicationId}/{issueId}".replace("{publicationId}", paramString1).replace("{issueId}", paramString2);
    AnalyticsManager.getInstance().trackSingleEvent(localString);
  }
  
  @Override
  public void openReaderOrPaywall(FragmentActivity paramFragmentActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt, String paramString7, String paramString8)
  {
    // Test mode takes precedence and shows the paywall with every argument passed through. With
    // store billing alone, the SSO container opens via onDismissed. With both flags off nothing
    // happens, and no branch opens a reader.
    if (this.configuration.isBillingTestMode()) {
      showPaywall(paramFragmentActivity, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramInt, paramString7, paramString8);
    } else if (this.configuration.isStoreBillingEnabled()) {
      onDismissed();
    }
  }
  
  @Override
  public void openReaderPreview(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt)
  {
    // The preview goes through openReader with preview set to true and the fixed value unknow in
    // the hpub-only slot, so a preview logs a reader/ event followed by a readerPreview/ event.
    openReader(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, "unknow", paramInt, true);
    // paramString1 is reused for the event name only after openReader has used the publication id.
    paramString1 = "readerPreview/{publicationId}/{issueId}".replace("{publicationId}", paramString1).replace("{issueId}", paramString2);
    AnalyticsManager.getInstance().trackSingleEvent(paramString1);
  }
  
  @Override
  public void send(Context context, String publicationId, String issueId, String issueName, String publicationName,
                   String slug, long fileSize, boolean free, String coverUrl, String issueDate)
  {
    // The cast throws ClassCastException unless the context is a FragmentActivity. coverUrl fills
    // the first slot, slug, fileSize, free and issueDate are not forwarded, and the remaining
    // slots get null and 0.
    openReaderOrPaywall((FragmentActivity) context, coverUrl, issueId, issueName, publicationId, publicationName,
        null, 0, null, null);
  }
  
  @Override
  public void showContactUs(FragmentActivity paramFragmentActivity)
  {
    // Nothing checks for an existing dialog under this tag, so each call adds one and logs
    // contactUs.
    ContactUsDialogFragment.newInstance().show(paramFragmentActivity.getSupportFragmentManager(), "PPNativeHomeActivity.contactUsFragment");
    AnalyticsManager.getInstance().trackSingleEvent("contactUs");
  }
  
  @Override
  public void showCoupon(FragmentActivity paramFragmentActivity)
  {
    // couponForm is logged only when a new coupon fragment is shown, not on repeated calls.
    if (!this.fragmentRegistry.hasFragment("SSOCouponFragment.Fragment"))
    {
      CouponFragment localCouponFragment = CouponFragment.newInstance();
      this.fragmentRegistry.showFragment(localCouponFragment, "SSOCouponFragment.Fragment");
      AnalyticsManager.getInstance().trackSingleEvent("couponForm");
    }
  }
  
  @Override
  public void showCredits(FragmentActivity paramFragmentActivity)
  {
    // As in showContactUs, there is no duplicate check, and credits is logged on every call.
    CreditsDialogFragment.newInstance().show(paramFragmentActivity.getSupportFragmentManager(), "PPNativeHomeActivity.creditsFragment");
    AnalyticsManager.getInstance().trackSingleEvent("credits");
  }
  
  @Override
  public void showFeed(FragmentActivity paramFragmentActivity, int paramInt, CharSequence paramCharSequence)
  {
    // paramCharSequence must be non-null; its text labels the first level, the fragment and the
    // event.
    this.fragmentRegistry.setFirstLevel(NativeHomeView.Level.FEED, paramCharSequence.toString(), null, null);
    if (!this.fragmentRegistry.hasFragment("FeedFragment.FragmentContainer"))
    {
      FeedFragment localFeedFragment = (FeedFragment)FeedFragment.newInstance(paramInt, paramCharSequence.toString());
      this.fragmentRegistry.showFragment(localFeedFragment, "FeedFragment.FragmentContainer");
    }
    else
    {
      // An open feed is reused by passing a ChannelJsonWriter with the new channel id and name to
      // findFragment.
      ChannelJsonWriter localChannelJsonWriter = new ChannelJsonWriter(paramInt, paramCharSequence.toString());
      this.fragmentRegistry.findFragment("FeedFragment.FragmentContainer", localChannelJsonWriter);
    }
    // A channel named News gives channel/News.
    AnalyticsManager.getInstance().trackSingleEvent("channel/{channelName}".replace("{channelName}", paramCharSequence));
  }
  
  @Override
  public void showHomeIfAlive(FragmentActivity paramFragmentActivity)
  {
    // The three home callbacks act only when the activity is a PPNativeHomeActivity and otherwise
    // do nothing.
    if ((paramFragmentActivity instanceof PPNativeHomeActivity)) {
      ((PPNativeHomeActivity)paramFragmentActivity).isAlive();
    }
  }
  
  @Override
  public void showHomeMenu(FragmentActivity paramFragmentActivity)
  {
    if ((paramFragmentActivity instanceof PPNativeHomeActivity)) {
      ((PPNativeHomeActivity)paramFragmentActivity).showMenu();
    }
  }
  
  @Override
  public void showHomeTemplate(FragmentActivity paramFragmentActivity)
  {
    if ((paramFragmentActivity instanceof PPNativeHomeActivity)) {
      ((PPNativeHomeActivity)paramFragmentActivity).showTemplate();
    }
  }
  
  @Override
  public void showPaywall(FragmentActivity paramFragmentActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt, String paramString7, String paramString8)
  {
    // The dialog takes all nine values; paramString1 is overwritten for the event only after they
    // have been passed.
    PaywallDialogFragment.newInstance(paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramInt, paramString7, paramString8).show(paramFragmentActivity.getSupportFragmentManager(), "PPNativeHomeActivity.paywallFragment");
    // Issue id i9 gives paywall/i9.
    paramString1 = "paywall/{issueId}".replace("{issueId}", paramString2);
    AnalyticsManager.getInstance().trackSingleEvent(paramString1);
  }
  
  @Override
  public void showSubscriptions(FragmentActivity paramFragmentActivity)
  {
    // As in showCoupon, subscriptions is logged only when a new fragment is shown.
    if (!this.fragmentRegistry.hasFragment("SSOSubscriptionFragment.Fragment"))
    {
      SubscriptionFragment localSubscriptionFragment = SubscriptionFragment.newInstance();
      this.fragmentRegistry.showFragment(localSubscriptionFragment, "SSOSubscriptionFragment.Fragment");
      AnalyticsManager.getInstance().trackSingleEvent("subscriptions");
    }
  }
}
