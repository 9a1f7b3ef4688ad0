/*
 * Binds the contact dialog's views by id to the fragment's fields and routes submit clicks to
 * sendForm; unbind clears those references again. Each lookup throws if the view is missing or has
 * the wrong type, naming the field in the message.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class ContactUsDialogFragment_ViewBinding implements Unbinder {
  private ContactUsDialogFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View submitView;

  public ContactUsDialogFragment_ViewBinding(final ContactUsDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.contact_us_main_container, "field 'mainContainer'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_title, "field 'tvTitle'", PPTextView.class);
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_caption, "field 'tvCaption'", PPTextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_contact_us_submit, "field 'tvSubmit' and method 'sendForm'");
    target.tvSubmit = Utils.castView(view, R.id.fragment_contact_us_submit, "field 'tvSubmit'", PPButton.class);
    submitView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap reaches
    // sendForm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendForm();
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_email, "field 'etEmail'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_name, "field 'etName'", EditText.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_subject, "field 'etSubject'", EditText.class);
    target.etBody = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_body, "field 'etBody'", EditText.class);
    target.pbSendProgress = Utils.findRequiredView(source, R.id.fragment_contact_us_progress, "field 'pbSendProgress'");
  }

  @Override
  public void unbind() {
    ContactUsDialogFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.tvTitle = null;
    target.tvCaption = null;
    target.tvSubmit = null;
    target.etEmail = null;
    target.etName = null;
    target.etSubject = null;
    target.etBody = null;
    target.pbSendProgress = null;

    // Removing the listener drops the button's reference to the fragment held through the
    // anonymous listener.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
