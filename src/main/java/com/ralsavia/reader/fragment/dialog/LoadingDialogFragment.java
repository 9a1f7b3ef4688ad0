/*
 * Non-cancelable loading dialog that shows the loading string with no title; its other overrides
 * reproduce the parent's behavior, so getLoadingText is the only real change.
 */
package com.ralsavia.reader.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.reader.R;

public class LoadingDialogFragment extends AbstractLoadingDialogFragment {

    @Override
    protected Object getTitleContent() {
        return getCustomView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected String getLoadingText() {
        return getActivity().getString(R.string.sp_loading);
    }
}
