/*
 * Connects SPLoginFragment's annotated fields and click handlers to the views of its inflated
 * layout, and undoes this on unbind. The constructor looks up each required view by id, failing if
 * one is missing or has the wrong type, and installs click listeners that call the fragment's two
 * sign-in handlers. unbind may run only once: it nulls the fragment's view fields and removes the
 * listeners, and a second call throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;

public class SPLoginFragment_ViewBinding implements Unbinder {
    private SPLoginFragment target;

    /**
     * Both views are kept so unbind can remove their click listeners.
     */
    private View ralsaviaSignInView;
    private View plusSignInView;

    public SPLoginFragment_ViewBinding(final SPLoginFragment target, View source) {
        this.target = target;

        View view;
        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.login_layout_edittext_email, "field 'emailEditText'", EditText.class);
        target.pswEditText = Utils.findRequiredViewAsType(source, R.id.login_layout_edittext_psw, "field 'pswEditText'", EditText.class);
        // One lookup serves both the button field and its click handler.
        view = Utils.findRequiredView(source, R.id.ralsavia_sign_in_button, "field 'ppSignInButton' and method 'onRalsaviaLoginButtonPressed'");
        target.ppSignInButton = Utils.castView(view, R.id.ralsavia_sign_in_button, "field 'ppSignInButton'", Button.class);
        ralsaviaSignInView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRalsaviaLoginButtonPressed();
            }
        });

        view = Utils.findRequiredView(source, R.id.plus_sign_in_button, "method 'onGooglePlusLoginButtonPressed'");
        plusSignInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGooglePlusLoginButtonPressed();
            }
        });
    }

    @Override
    public void unbind() {
        SPLoginFragment target = this.target;
        // A null target means the binding has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailEditText = null;
        target.pswEditText = null;
        target.ppSignInButton = null;

        ralsaviaSignInView.setOnClickListener(null);
        ralsaviaSignInView = null;

        plusSignInView.setOnClickListener(null);
        plusSignInView = null;
    }
}
