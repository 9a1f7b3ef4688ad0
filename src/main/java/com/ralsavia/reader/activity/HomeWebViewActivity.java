/*
 * Shows the home screen in a WebView on top of ActivityBase. When no saved state and no URL are
 * given, onCreate supplies the page data from Home/infoHome.json. It then installs a
 * PageWebViewClient and reopens the last read issue recorded in Reader/infoReader.json. A
 * ServiceBridge is bound at creation and unbound in onDestroy. It holds a RefreshReceiver whose
 * broadcasts make the page run its resume hook, and activity results are passed on to the same
 * bridge.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.ActivityLifecycle;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.ServiceBridge;
import com.ralsavia.reader.web.PageWebViewClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWebViewActivity extends ActivityBase {

    /**
     * Handed to the ServiceBridge in onCreate; each broadcast it receives calls refreshWebView.
     */
    private final RefreshReceiver refreshReceiver = new RefreshReceiver();
    private ActivityLifecycle receiverRegistry;

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            HomeWebViewActivity.this.refreshWebView();
        }
    }

    public HomeWebViewActivity() {
        this.fullscreen = false;
        this.transparent = false;
        this.keepScreenOn = false;
        this.hideStatusBar = false;
        this.backgroundColor = AppConfig.getInstance().getColorOrDefault("ui-application-background-color", -16777216);
        this.floating = false;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // Bound before super.onCreate and unbound in onDestroy, so the bridge spans the whole life
        // of the activity.
        receiverRegistry = new ServiceBridge(this, refreshReceiver);
        receiverRegistry.bind();
        Intent localIntent = getIntent();
        // Only with no saved state and no URL in the intent is a bundle built from
        // Home/infoHome.json. "PPWebActivity.data" stays empty when the file is missing or the
        // JSON fails to parse.
        if ((paramBundle == null) && (localIntent.getData() == null)) {
            FileHelper fileHelperAD = new FileHelper((Context) ReaderApplication.getInstance());
            File localFile = fileHelperAD.getFileInDir("Home", "infoHome.json");
            String data = "";
            if (localFile.exists()) {
                String text = AppUtils.readTextFile(localFile.getAbsolutePath());
                try {
                    JSONObject json = new JSONObject(text);
                    data = json.getString("PPWebActivity.data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This bundle replaces the null saved state and is what super.onCreate receives.
            paramBundle = new Bundle();
            paramBundle.putString("PPWebActivity.data", data);
        }
        super.onCreate(paramBundle);
        // the page's bridge calls (folioreader://gap/...) reach the app's handlers
        getWebView().setWebViewClient(new PageWebViewClient(this, null, getWebView(), "home", true));
        // These defaults mean nothing to resume: -1 for the page and empty ids.
        int pageNumber = -1;
        String publicationId = "";
        String issueId = "";
        FileHelper fileHelperAD = new FileHelper((Context) ReaderApplication.getInstance());
        File localFile = fileHelperAD.getFileInDir("Reader", "infoReader.json");

        if (localFile.exists()) {
            String text = AppUtils.readTextFile(localFile.getAbsolutePath());
            // Keys are read in order, so a missing key stops parsing there. For example, with a
            // publication id but no issue id, pageNumber stays -1 and nothing is opened.
            try {
                JSONObject json = new JSONObject(text);
                publicationId = json.getString("READER_INTENT_PUBLICATION_ID");
                issueId = json.getString("READER_INTENT_ISSUE_ID");
                pageNumber = json.getInt("READER_INTENT_PAGE_NUMBER");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!publicationId.isEmpty() && !issueId.isEmpty() && pageNumber != -1) {
            ReaderApplication.openUrl(this, "ralsavia://read/" + publicationId + "/" + issueId);
        }
    }

    @Override
    protected WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams paramLayoutParams) {
        paramLayoutParams.height = -1;
        paramLayoutParams.width = -1;
        paramLayoutParams.gravity = 17;
        return paramLayoutParams;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        Log.d("Ralsavia", "onDestroy PPHomeWebViewActivity");
        // Pairs with the bind in onCreate.
        receiverRegistry.unbind();
        super.onDestroy();
    }

    private void refreshWebView() {
        try {
            // The JavaScript try/catch keeps pages without Ralsavia.resumeActivity from raising a
            // script error. A NullPointerException from the Java call is logged instead of thrown.
            getWebView().loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
        } catch (NullPointerException e) {
            Log.e("Ralsavia", "PPHomeWebViewActivity.refresh", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the bridge only after the base class has handled them.
        receiverRegistry.onActivityResult(requestCode, resultCode, data);
    }
}
