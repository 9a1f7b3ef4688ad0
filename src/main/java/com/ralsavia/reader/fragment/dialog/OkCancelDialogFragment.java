/*
 * Argument-driven message dialog with both buttons (mode 3), labelled with the OK and cancel
 * strings; each button notifies the listener, if set, then dismisses.
 */
package com.ralsavia.reader.fragment.dialog;

import com.ralsavia.reader.R;

public class OkCancelDialogFragment extends MessageDialogFragment {

    @Override
    protected int getButtonMode() {
        return 3;
    }

    @Override
    protected String getPositiveText() {
        return getResources().getString(R.string.sp_ok);
    }

    @Override
    protected String getNegativeText() {
        return getResources().getString(R.string.sp_cancel);
    }
}
