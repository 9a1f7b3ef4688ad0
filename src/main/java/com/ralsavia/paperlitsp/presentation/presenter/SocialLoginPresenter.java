/*
 * Runs a "gplus" social login through a SocialService and passes the resulting token to
 * RalsaviaService. When the service connects, the connection unbinds at once, takes the "gplus"
 * platform, resumes it against the host activity and starts the login. The JSON result sets the
 * token and updates the view title. startLogin registers sessionListener on the background
 * executor and sends a local broadcast. authenticate and signOut also run their service calls on
 * the background executor, and sessionListener posts its view updates to uiExecutor. A view must
 * be set before startLogin, before the service connects, and before detach while a session exists.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.presentation.view.ActivityView;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.service.SocialServiceBinder;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.social.JsonResultCallback;
import com.ralsavia.reader.social.NoOpCompletionCallback;
import com.ralsavia.reader.social.SocialPlatform;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the "gplus" social login. The token it receives is handed to RalsaviaService.
 */
public class SocialLoginPresenter implements Presenter {

  private final TaskExecutor backgroundExecutor;
  private final TaskRunner uiExecutor;
  private RalsaviaService authManager;
  private ActivityView view;
  private Context context;
  /**
   * Set when the service connects and cleared by signOut; requestLogin needs it to be non-null.
   */
  private SocialPlatform loginSession;
  private ServiceConnection socialServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The binding is released before the login starts; only the platform object taken from the
      // service is kept afterwards.
      context.unbindService(this);
      SocialServiceBinder binder = (SocialServiceBinder) service;
      SocialService socialService = binder.getService();
      // startGplusLogin calls view.getHostActivity(), so a view must be set by the time the service
      // connects.
      startGplusLogin(context, socialService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      /* no-op */
    }
  };
  private JsonResultCallback loginCallback = new JsonResultCallback() {
    @Override
    public void onSuccess(JSONObject result) {

      Logger.log("g+ login success");

      // If authToken is missing, the JSONException is swallowed and the empty starting value is
      // passed to setToken.
      String token = "";
      try {
        token = result.getString("authToken");
      } catch (JSONException e) {
        /* no-op */
      }
      authManager.setToken(token);

      // Unlike sessionListener, this callback updates the view directly, with no uiExecutor and no
      // null check.
      view.setTitle("g+ login success");
    }

    @Override
    public void onError(JSONObject e) {
      view.showMessage("Error during g+ login");
    }
  };
  /**
   * Both results are posted to uiExecutor and check view there, because detach may have nulled it
   * by the time the task runs.
   */
  private RalsaviaService.CompletionListener sessionListener =
      new RalsaviaService.CompletionListener() {
        @Override
        public void onComplete() {
          uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                view.setTitle("Custom session started");
              }
            }
          });
        }

        @Override
        public void onResult(final BillingError error) {
          uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                view.showMessage(error.getMessage());
              }
            }
          });
        }
      };

  public SocialLoginPresenter(Context context, RalsaviaService authManager,
                              TaskExecutor backgroundExecutor, TaskRunner uiExecutor) {
    this.context = context;
    this.authManager = authManager;
    this.backgroundExecutor = backgroundExecutor;
    this.uiExecutor = uiExecutor;
  }

  @Override
  public void attach(Context context) {
  }

  @Override
  public void start() {
  }

  @Override
  public void detach() {
    if (loginSession != null) {
      // The host activity is taken from the view here, so the view must still be set when a
      // session exists; it is cleared only afterwards.
      loginSession.onPause(view.getHostActivity());
    }
    view = null;
  }

  public void setView(ActivityView view) {
    this.view = view;
  }

  public void startLogin() {
    // Registration is posted to the background executor, so it may not be finished when the
    // broadcast below goes out.
    setSessionListener(sessionListener);
    Logger.log("PP login: login check intent sent");
    LocalBroadcastManager.getInstance(view.getHostActivity())
        .sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
  }

  public void authenticate(final String userId, final String serviceName, final String token) {
    backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Outcomes arrive through sessionListener, which posts them to the UI.
        authManager.verifyPurchase(userId, serviceName, token, sessionListener);
      }
    });
  }

  public void requestLogin(Context context) {
    loginSession.login(context, loginCallback);
  }

  private void startGplusLogin(Context context, SocialService service) {
    loginSession = service.getPlatform("gplus");
    loginSession.onResume(view.getHostActivity());

    requestLogin(context);
  }

  public void signOut(CompletionCallback completion) {
    // The platform logout runs now on the caller's thread with a no-op callback. The service reset
    // and the caller's completion follow on the background executor.
    unbindSocialService();
    performSignOut(completion);
  }

  private void performSignOut(final CompletionCallback completion) {
    backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        authManager.reset();
        // completion must not be null; it runs on the background thread after reset returns.
        completion.onComplete();
      }
    });
  }

  private void unbindSocialService() {
    if (loginSession != null) {
      loginSession.logout(context, new NoOpCompletionCallback());
    }

    loginSession = null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (loginSession != null) {
      // Activity results go to the platform with null as the first argument, and only while a
      // session exists.
      loginSession.onActivityResult(null, requestCode, resultCode, data);
    }
  }

  /**
   * Each call posts another addListener; whether repeated registrations are merged is up to
   * RalsaviaService.
   */
  public void setSessionListener(final RalsaviaService.CompletionListener listener) {
    backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        authManager.addListener(listener);
      }
    });
  }
}
