/*
 * Non-cancelable loading dialog that shows the deleting string with no title; its title, onCreate
 * and custom view overrides repeat the parent, so only getLoadingText differs.
 */
package com.ralsavia.reader.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.reader.R;

public class DeletingDialogFragment extends AbstractLoadingDialogFragment {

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
        return getActivity().getResources().getString(R.string.sp_deleting);
    }

}
