/*
 * Dialog whose title and body are the "title" and "msg" strings from its arguments; it has no
 * buttons unless a subclass picks another button mode.
 */
package com.ralsavia.reader.fragment.dialog;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MessageDialogFragment extends BaseMessageDialogFragment {

    @Override
    protected Object getTitleContent() {
        return getArguments() != null ? getArguments().getString(
                "title") : null;
    }

    @Override
    protected Object getBodyContent() {
        return getArguments() != null ? getArguments().getString(
                "msg") : null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // The commit is scheduled, not immediate, so the tag lookup may miss this dialog right
        // after show returns.
        ft.add(this, tag);
        ft.commit();
    }

}
