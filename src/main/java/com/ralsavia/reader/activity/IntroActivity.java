/*
 * Shows an IntroFragment, built from the launching intent's data string, in the intro layout, and
 * makes that layout visible at once. Resume and pause are reported to ReaderApplication. When the
 * activity is destroyed, a closeIntro local broadcast tells any listener that the intro is gone.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.fragment.panel.loading.intro.IntroFragment;
import com.ralsavia.reader.model.PageSpec;

public class IntroActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        overridePendingTransition(AppResources.Anim.web_view_fade_in, AppResources.Anim.splashcreen_fade_out);
        setContentView(AppResources.LayoutIds.intro_page);
        // 0 is View.VISIBLE: the container is shown right away, without waiting for any load
        // event.
        findViewById(AppResources.ViewIds.intro_layout).setVisibility(0);
        FragmentManager localFragmentManager = getSupportFragmentManager();
        // The tag check means a recreated activity keeps the restored fragment instead of adding a
        // second one. commitAllowingStateLoss lets the add run even after state was saved.
        if (localFragmentManager.findFragmentByTag("PPIntroActivity.introFragment") == null) {
            FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
            IntroFragment localPPIntroFragment = IntroFragment.newInstance(new PageSpec("Intro", "", getIntent().getDataString(), getIntent().getDataString(), "", null, -1, -1), 0, true);
            localFragmentTransaction.add(AppResources.ViewIds.intro_layout, localPPIntroFragment, "PPIntroActivity.introFragment");
            localFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderApplication.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderApplication.onActivityPaused(this);
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, while the activity is still usable as the context for the
        // broadcast manager.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeIntro"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Swallow the menu key.
        if (paramInt == 82) {
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }
}
