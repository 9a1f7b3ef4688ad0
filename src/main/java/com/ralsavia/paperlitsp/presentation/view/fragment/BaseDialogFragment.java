package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the home's dialogs (coupon, SSO): shown without a title bar and kept across
 * configuration changes, so their presenters survive a rotation.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed when its view goes on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
