/*
 * Shows a contact form in a dialog and sends it through RegistrationPresenter, which reports back
 * through the ProgressView methods. The presenter gets this view in onCreate, is attached in
 * onResume, started in onPause and detached in onDestroy. Submitting needs all four fields
 * non-empty and no send in progress; the progress view's visibility serves as the in-progress
 * flag. The window, colors and submit button tint come from the theme configuration.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.RegistrationPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProgressView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class ContactUsDialogFragment extends DialogFragment implements ProgressView {

    RegistrationPresenter presenter;

    ConfigurationView themeManager;
    // ---------- View Binding
    @BindView(R.id.contact_us_main_container)
    RelativeLayout mainContainer;

    @BindView(R.id.fragment_contact_us_title)
    PPTextView tvTitle;

    @BindView(R.id.fragment_contact_us_caption)
    PPTextView tvCaption;

    @BindView(R.id.fragment_contact_us_submit)
    PPButton tvSubmit;

    @BindView(R.id.fragment_contact_us_progress)
    View pbSendProgress;

    @BindView(R.id.fragment_contact_us_et_email)
    EditText etEmail;
    @BindView(R.id.fragment_contact_us_et_name)
    EditText etName;
    @BindView(R.id.fragment_contact_us_et_subject)
    EditText etSubject;
    @BindView(R.id.fragment_contact_us_et_body)
    EditText etBody;
    // ---------- ViewBinding End

    public static ContactUsDialogFragment newInstance() {
        return new ContactUsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede attachPresenter, which dereferences presenter.
        FragmentInjector.inject(this);
        attachPresenter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Configured before DialogFragment sets the dialog's content, since requestFeature only
        // takes effect before content is added.
        configureWindow(dialog);
        return dialog;
    }

    private void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        // With no window nothing is configured.
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(getResources().getDrawable(R.color.primary_background_color_1));
        // Opens the soft keyboard with the dialog and leaves the layout unresized when it shows.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ButterKnife.bind(this, rootView);

        // configure view
        themeManager.bindView(R.string.key_primary_background_color_1, mainContainer);
        themeManager.bindText(R.string.key_primary_tint_color_1, tvTitle);
        themeManager.bindText(R.string.key_primary_tint_color_1, tvCaption);
        // Tints the submit button's background with SRC_IN, which keeps the drawable's shape but
        // replaces its color, and gives the text the same color; an unparseable value falls back
        // to black.
        themeManager.bindAction(R.string.key_primary_tint_color_1, new ColorFilterCallback(tvSubmit) {
            @Override
            public void apply(Object value) {
                Drawable background = tvSubmit.getBackground();
                int colorText = AppUtils.parseColor(value.toString(), Color.BLACK);
                background.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(tvSubmit, background);
                tvSubmit.setTextColor(colorText);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands each themed view back to the theme configuration once the hierarchy is torn down.
        themeManager.showView(mainContainer);
        themeManager.showView(tvTitle);
        themeManager.showView(tvCaption);
        themeManager.showView(tvSubmit);
    }

    @Override
    public void showLoading() {
        pbSendProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateProgress(int i, int max) {

    }

    @Override
    public void hideLoading() {
        pbSendProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMessage(String s) {
        // Every message, including sendForm's own validation text, gets the "Error sending
        // message: " prefix.
        Toast.makeText(getContext(), "Error sending message: " + s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showEmptyState() {
        // showEmptyState is this form's success signal: it confirms the send and closes the
        // dialog.
        Toast.makeText(getContext(), "Message Sent", Toast.LENGTH_LONG).show();
        dismiss();
    }

    @Override
    public Context getContext() {
        // The presenter and the toasts receive the application context, not the activity.
        return getActivity().getApplicationContext();
    }

    @OnClick(R.id.fragment_contact_us_submit)
    public void sendForm() {
        //If not already in progress
        if (pbSendProgress.getVisibility() != View.VISIBLE) {
            String email = etEmail.getText().toString();
            String name = etName.getText().toString();
            String subject = etSubject.getText().toString();
            String body = etBody.getText().toString();

            // Fields are not trimmed, so one holding only spaces counts as filled.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(subject) && !TextUtils.isEmpty(body)) {
                presenter.register(email, name, subject, body);
            } else {
                showMessage("Message cannot be sent. Please fill all form data");
            }
        }

    }

    private void attachPresenter() {
        presenter.setView(this);
    }
}
