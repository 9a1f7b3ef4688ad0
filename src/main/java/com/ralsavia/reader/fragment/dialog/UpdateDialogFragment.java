/*
 * Non-cancelable loading dialog that shows the update-in-progress string with no title; the title,
 * onCreate and custom view overrides match the parent, leaving getLoadingText as the only
 * difference.
 */
package com.ralsavia.reader.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.reader.R;

public class UpdateDialogFragment extends AbstractLoadingDialogFragment {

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
        return getActivity().getResources().getString(R.string.update_in_progress);
    }
}
