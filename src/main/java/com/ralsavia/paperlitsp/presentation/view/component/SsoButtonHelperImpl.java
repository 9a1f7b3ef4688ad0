package com.ralsavia.paperlitsp.presentation.view.component;

import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;

/**
 * Keeps the SSO button's label on the login state: profile while an account is signed in, sign in
 * otherwise.
 */
public class SsoButtonHelperImpl extends SsoButtonHelperBase {
    public SsoButtonHelperImpl(TextView button) {
        super(button);
    }

    @Override
    public void apply(Object value) {
        refresh();
    }

    @Override
    public void refresh() {
        if (view == null) {
            return;
        }
        boolean signedIn = PurchaseResult.getInstance(view.getContext()).getTransaction().isActive();
        ((TextView) view).setText(signedIn ? R.string.sp_profile : R.string.sp_sign_in);
    }
}
