/*
 * Tracks an integer template selection that can come from three sources: the saved state or
 * arguments read in onCreate, a local broadcast received while the fragment is resumed, and
 * setSelectedTemplate. The receiver is registered in onResume and unregistered in onPause, so
 * selections broadcast while the fragment is paused are not seen.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Fragment class that saves it's selected template in {@code onSaveInstanceState}
 * and supports the selection of a new template.
 *
 */
public abstract class TemplatedFragment extends BaseFragment2 {

    /**
     * 0 doubles as "nothing chosen yet": restoreSelectedTemplate overwrites the field only while
     * it is 0.
     */
    private int selectedTemplate = 0;

    public int getSelectedTemplate() {
        return selectedTemplate;
    }

    public void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle stateToCheck = savedInstanceState;
        if (null == stateToCheck) {
            // When there is no saved state, arguments must be set, because restoreSelectedTemplate
            // reads the bundle without a null check.
            stateToCheck = getArguments();
        }

        restoreSelectedTemplate(stateToCheck);
    }

    private void restoreSelectedTemplate(Bundle savedInstanceState) {
        int firstTemplate = savedInstanceState.getInt("TemplatedFragment.selectedTemplate");

        // Example: if setSelectedTemplate(2) ran before onCreate, 2 stays even when the bundle
        // holds 3. A missing key reads as 0.
        if (0 == this.selectedTemplate) {
            setSelectedTemplate(firstTemplate);
        }
    }

    private BroadcastReceiver templateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra selects template 1, not 0.
            int selectedTemplate = intent.getIntExtra("TemplatedFragment.selectedTemplate", 1);
            setSelectedTemplate(selectedTemplate);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(this.templateReceiver, new IntentFilter("PPNativeHomeActivity.templateSelection"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(this.templateReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TemplatedFragment.selectedTemplate", this.selectedTemplate);
    }
}
