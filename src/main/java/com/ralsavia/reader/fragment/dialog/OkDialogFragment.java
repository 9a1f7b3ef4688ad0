/*
 * Argument-driven message dialog with a single positive button (mode 1) labelled with the OK
 * string.
 */
package com.ralsavia.reader.fragment.dialog;

import com.ralsavia.reader.R;

public class OkDialogFragment extends MessageDialogFragment {

    @Override
    protected int getButtonMode() {
        return 1;
    }

    @Override
    protected String getPositiveText() {
        return getResources().getString(R.string.sp_ok);
    }

}
