/*
 * Builds an ActivityBase screen whose constructor fixes the window flags and background color, and
 * whose applyWindowParams stretches the window over the whole screen.
 */
package com.ralsavia.reader.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.ralsavia.reader.model.AppConfig;

public class DialogActivity extends ActivityBase {
    public DialogActivity() {
        this.fullscreen = false;
        this.transparent = false;
        this.keepScreenOn = false;
        this.hideStatusBar = false;
        // Falls back to opaque black (0xFF000000) when the config has no
        // ui-application-background-color.
        this.backgroundColor = AppConfig.getInstance().getColorOrDefault("ui-application-background-color", -16777216);
        this.floating = false;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    protected WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams paramLayoutParams) {
        // -1 is MATCH_PARENT for both sizes, and 17 is Gravity.CENTER.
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
        super.onDestroy();
    }
}
