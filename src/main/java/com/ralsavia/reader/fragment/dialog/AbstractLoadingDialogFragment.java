/*
 * Builds a non-cancelable waiting dialog with no buttons on top of BaseMessageDialogFragment: the
 * body is an inflated layout whose text comes from getLoadingText, and the title is whatever
 * getCustomView returns.
 */
package com.ralsavia.reader.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.reader.R;

public abstract class AbstractLoadingDialogFragment extends BaseMessageDialogFragment {

    @Override
    protected Object getTitleContent() {
        return getCustomView();
    }

    @Override
    protected Object getBodyContent() {
        return createBodyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    protected View getCustomView() {
        // Null leaves the dialog untitled.
        return null;
    }

    protected View createBodyView() {
        // Requires an attached activity; the builder, not a parent, hosts the inflated view.
        View innerLayout = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_loading_body, null);

        TextView title = (TextView) innerLayout.findViewById(R.id.tv_dialog_loading);
        title.setText(getLoadingText());

        return innerLayout;
    }

    protected abstract String getLoadingText();
}
