/*
 * Runs the sign-in and sign-out flows and the purchase checks that follow them. Social credentials
 * are wrapped as JSON and submitted on the background executor. On success the account email is
 * stored and the billing service is bound to request purchases; on failure the social helper is
 * signed out and the view is closed. logout starts a purchase call from an AsyncTask and signs the
 * helper out if it exists. verifyPurchases then reads the stored result and, when it is valid,
 * clears the email and binds the billing service to reset transactions. The view field is read
 * from several threads, so posted UI tasks check it again before use.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.social.SocialConnector;
import com.ralsavia.paperlitsp.purchase.IssuePurchaseStateUpdater;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilder;
import com.ralsavia.paperlitsp.presentation.menu.listener.BillingCallbackAdapter;
import com.ralsavia.paperlitsp.presentation.menu.listener.GoogleAuthAdapter;
import com.ralsavia.paperlitsp.presentation.view.ActivityHost;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.util.TypeIdResolver;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates sign-in. It links the optional social helper, RalsaviaService purchase calls and
 * short-lived billing service bindings. View updates always go through uiExecutor.
 */
public class SignInPresenter implements Presenter {

  private final Context context;
  private final TaskExecutor backgroundExecutor;
  private final TaskRunner uiExecutor;
  private final RalsaviaService authManager;
  private final TransactionCache billingManager;
  private final AppConfiguration2 configuration;
  private final ShareListener purchaseTracker;
  private final IssueListBuilder issueModelMapper;
  /**
   * Assigned when the queryPurchases binding connects and cleared only when that connection
   * reports a disconnect, even though the binding is released right after purchaseItem.
   */
  private BillingSPService billingService;
  private ActivityHost view;
  /**
   * Stays null unless startSignIn found a client configured, so each use checks it first.
   */
  private SocialConnector signInHelper;

  //region Initialization
  public SignInPresenter(
      Context context,
      RalsaviaService authManager,
      TaskExecutor backgroundExecutor,
      TaskRunner uiExecutor,
      AppConfiguration2 configuration,
      ShareListener purchaseTracker,
      IssueListBuilder issueModelMapper,
      TransactionCache billingManager) {
    this.context = context;
    this.authManager = authManager;
    this.configuration = configuration;
    this.purchaseTracker = purchaseTracker;
    this.uiExecutor = uiExecutor;
    this.backgroundExecutor = backgroundExecutor;
    this.issueModelMapper = issueModelMapper;
    this.billingManager = billingManager;
  }

  @Override
  public void attach(Context context) {
  }

  @Override
  public void start() {
  }

  @Override
  public void detach() {
    // Only the social helper is disconnected; the view reference is left as it is.
    if (signInHelper != null) {
      signInHelper.disconnect();
    }
  }

  public void setView(ActivityHost view) {
    this.view = view;
  }
  //endregion

  /**
   * Starts the helper to login with social credentials when a Google OAuth client is configured.
   */
  public void startSignIn(Activity activity) {
    // If the google_sso_oauth2 resource has no text, the helper is never created and
    // loginWithGoogle and onActivityResult do nothing.
    if (!TextUtils.isEmpty(activity.getString(R.string.google_sso_oauth2))) {
      initHelper(activity);
    }
  }

  private void initHelper(Activity activity) {
    GoogleAuthAdapter callback = new GoogleAuthAdapter(this);
    signInHelper = new SocialConnector(activity, callback);
    signInHelper.connect();
  }

  /**
   * Start the login procedure with social credentials.
   */
  public void signInWithCredentials(String service, JSONObject credentials) {
    authenticateWithJson(buildCredentialsJson(service, credentials));
  }

  /**
   * Produces an object with "credentials" holding the given JSON and "loginType" holding the
   * service name; if put throws, the exception is printed and the partly filled object is still
   * returned.
   */
  private JSONObject buildCredentialsJson(String service, JSONObject credentials) {
    JSONObject json = new JSONObject();
    try {
      json.put("credentials", credentials);
      json.put("loginType", service);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  /**
   * Signs out of the account in the background, then signs in with the social helper
   * and verifies the purchases.
   */
  public void logout() {
    showLoadingView();

    // doInBackground only starts the request. Its callbacks may run on whatever thread
    // RalsaviaService uses.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {

        authManager.startPurchase(context, new RalsaviaService.PurchaseCallback() {
          @Override
          public void onPurchased(PurchaseResult purchase) {
            CompletionCallback completion = new CompletionCallback() {
              @Override
              public void onComplete() {
                verifyPurchases();
              }
            };

            // Without a helper the completion runs at once, so verifyPurchases follows a
            // successful purchase either way.
            if (signInHelper != null) {
              signInHelper.signOut(completion);
            } else {
              completion.onComplete();
            }
          }

          @Override
          public void onPurchaseError(String error) {
            // A failed purchase call reports the error but keeps the view open.
            showError(error, false);
          }
        });

        return null;
      }
    }.execute();
  }

  private void authenticateWithJson(final JSONObject payload) {
    showLoadingView();

    // Any exception thrown while starting submitPurchase is reported as "Error" and finishes the
    // view; errors passed to the callback finish it too.
    backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          authManager.submitPurchase(context, payload,
              new RalsaviaService.PurchaseCallback() {
                @Override
                public void onPurchased(PurchaseResult purchase) {
                  // The email from the result's transaction is saved under sso_email before the
                  // billing service is bound to request purchases.
                  storeSsoEmail(purchase);
                  queryPurchases(context);
                }

                @Override
                public void onPurchaseError(String error) {
                  // The helper is signed out with no completion callback, and then the view is
                  // closed with the error.
                  if (signInHelper != null) {
                    signInHelper.signOut(null);
                  }
                  showError(error, true);
                }
              });
        } catch (Exception e) {
          e.printStackTrace();
          showError("Error", true);
        }
      }
    });
  }

  private void storeSsoEmail(PurchaseResult result) {
    com.ralsavia.paperlitcore.domain.Transaction transaction = result.getTransaction();

    SharedPreferences.Editor editor = getPreferencesEditor();
    editor.putString("sso_email", transaction.getEmail());
    editor.apply();
  }

  private void clearSsoEmail() {
    SharedPreferences.Editor editor = getPreferencesEditor();
    editor.remove("sso_email");
    editor.apply();
  }

  private SharedPreferences.Editor getPreferencesEditor() {
    // Storing and clearing both edit the private PPAnalytics.preferences file, so sso_email is
    // kept there.
    SharedPreferences preferences = context.getSharedPreferences(
        "PPAnalytics.preferences", Context.MODE_PRIVATE
    );
    return preferences.edit();
  }

  private void showLoadingView() {
    // Nothing is posted while view or uiExecutor is null. view is read again inside the task
    // because it can change between posting and running.
    if (uiExecutor != null && view != null) {
      uiExecutor.execute(new Runnable() {
        @Override
        public void run() {
          if (view != null) {
            view.showLoading();
          }
        }
      });
    }
  }

  /**
   * Uses the same posting and null-check pattern as showLoadingView, passing both counts through
   * unchanged.
   */
  public void updateProgress(final int current, final int total) {
    if (uiExecutor != null && view != null) {
      uiExecutor.execute(new Runnable() {
        @Override
        public void run() {
          if (view != null) {
            view.updateProgress(current, total);
          }
        }
      });
    }
  }

  /**
   * Closes the sign-in view and, when an issue preview is open,
   * reports the issue if it is now downloadable.
   */
  public void purchaseIssue() {
    // This posts a task that hides loading, shows a null message and finishes the view. The rest
    // of the method continues on the calling thread without waiting for that task.
    showError(null, true);

    if (isReaderVisible()) {
      AbstractReaderActivity am = (AbstractReaderActivity) view.getContainerActivity();
      IssueModel issue = toIssueModel(am);

      // The reader is opened only when the purchase-state check marks the issue as DOWNLOADABLE.
      if (checkDownloadable(issue)) {
        int typeId = resolveTypeId(issue);

        // The cover URI is passed as a string. typeId comes from TypeIdResolver, using the issue
        // code and the publication code.
        purchaseTracker.openReader(am,
            issue.getPublicationCode(),
            issue.getIssueCode(),
            issue.getSubtitle(),
            issue.getSummary(),
            issue.getFormat(),
            issue.getAccessType(),
            issue.getCoverUri().toString(),
            typeId,
            false
        );
      }
    }
  }

  /**
   * Puts the single issue in a one-element list and runs IssuePurchaseStateUpdater on it with the
   * currently cached transactions. The result is read from that list after apply, so the updater's
   * changes to the element decide it.
   */
  private boolean checkDownloadable(IssueModel issueModel) {
    List<IssueModel> issues = new ArrayList<>(1);
    issues.add(issueModel);

    IssuePurchaseStateUpdater builder = new IssuePurchaseStateUpdater(
        configuration,
        new PurchasedTransactionList(billingManager.getTransactions()),
        issues,
        new ArrayList<>()
    );
    builder.apply();

    return issues.get(0).getType().equals(IssueStatus.DOWNLOADABLE);
  }

  private IssueModel toIssueModel(AbstractReaderActivity am) {
    PPIssue issue = am.getIssue();
    IssueModel model = issueModelMapper.toIssueModel(issue);
    // The access type from the mapper is replaced with the reader activity's product name.
    model.setAccessType(am.getProductName());
    return model;
  }

  private int resolveTypeId(IssueModel issue) {
    TypeIdResolver typeResolver = new TypeIdResolver();
    return typeResolver.resolve(issue.getIssueCode(), issue.getPublicationCode());
  }

  private boolean isReaderVisible() {
    boolean isVisible = false;

    if (view != null) {
      Activity activity = view.getContainerActivity();
      // True only when the container is an AbstractReaderActivity that is showing an issue
      // preview; false when there is no view.
      isVisible = activity instanceof AbstractReaderActivity &&
          ((AbstractReaderActivity) activity).isIssuePreview();
    }

    return isVisible;
  }

  public void showError(final String message, final boolean finishView) {
    if (uiExecutor != null) {
      uiExecutor.execute(new Runnable() {
        @Override
        public void run() {
          // With no view the message goes to a Toast. With a view, loading is hidden, the message
          // is shown, and the activity is finished only when finishView is true. If uiExecutor is
          // null, nothing is shown.
          if (view == null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
          } else {
            view.hideLoading();
            view.showMessage(message);
            if (finishView) {
              view.finishActivity();
            }
          }
        }
      });
    }
  }

  private void verifyPurchases() {
    backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // If the stored result is not valid, or any exception is thrown, "Error" is reported and
          // the view stays open.
          PurchaseResult result = PurchaseResult.fromContext(context);
          if (result.isValid()) {
            clearSsoEmail();
            // restorePurchases only starts the binding, so the success message is posted without
            // waiting for the reset.
            restorePurchases(context);
            showError(null, false);
          } else {
            showError("Error", false);
          }
        } catch (Exception e) {
          e.printStackTrace();
          showError("Error", false);
        }
      }
    });
  }

  private void restorePurchases(final Context context) {
    ServiceConnection connection = new ServiceConnection() {

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        // Bound to the service, obtain a reference
        BillingSPServiceBinder binder
            = (BillingSPServiceBinder) service;
        BillingSPService billingService = binder.getService();
        // The binding is released right after the reset call, and the service reference is not
        // kept outside this method.
        billingService.resetTransactions(true, new BillingCallbackAdapter(SignInPresenter.this));
        context.unbindService(this);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    };
    BillingSPService.bindToService(context, connection);
  }

  private void queryPurchases(final Context context) {
    ServiceConnection connection = new ServiceConnection() {

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        // Bound to the service, obtain a reference
        BillingSPServiceBinder binder
            = (BillingSPServiceBinder) service;
        // Unlike restorePurchases, this keeps the service in the field after unbinding.
        billingService = binder.getService();
        billingService.purchaseItem(new BillingCallbackAdapter(SignInPresenter.this));
        context.unbindService(this);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        billingService = null;
      }
    };
    BillingSPService.bindToService(context, connection);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (signInHelper != null) {
      signInHelper.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void loginWithGoogle() {
    if (signInHelper != null) {
      signInHelper.signIn();
    }
  }

  public void showSnackbar(View root, String message) {
    if (root != null) {
      Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }
  }
}
