package com.ralsavia.reader.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.ralsavia.reader.R;

/**
 * Builds an AlertDialog from a title and body supplied by subclasses, each a String or a View,
 * plus buttons chosen by getButtonMode.
 */
public abstract class BaseMessageDialogFragment extends DialogFragment {

    public interface DialogCallback {

        void onPositive();

        void onNegative();

    }

    private DialogCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // persisting dialog on configuration changes
        setRetainInstance(true);
    }

    /**
     * The listener lives on the instance, which setRetainInstance keeps across configuration
     * changes. When it is null, button clicks only call a().
     */
    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // add the title and the body, then the buttons (if needed)
        addContent(builder, getTitleContent(), "title");
        addContent(builder, getBodyContent(), "body");

        // Buttons are added only when arguments were set, so a nonzero mode without arguments
        // still yields no buttons.
        if (getArguments() != null) {
            // Any value outside 1 to 3 adds no buttons.
            switch (getButtonMode()) {
                case 1:
                    addPositiveButton(builder);
                    break;

                case 2:
                    addNegativeButton(builder);
                    break;

                case 3:
                    addPositiveButton(builder);
                    addNegativeButton(builder);
                    break;

                case 0:
                default:
                    // nothing to add
                    break;
            }
        }

        return builder.create();
    }

    /**
     * Only the exact string "title" sets the title; any other type, e.g. "body", sets the message
     * or view. Content that is neither String nor View is ignored, and null content clears the
     * custom title even for the body.
     */
    private void addContent(AlertDialog.Builder builder, Object content, String type) {
        boolean makeTitle = type.compareTo("title") == 0 ? true : false;

        if (content != null) {
            if (content instanceof String) {
                if (makeTitle) {
                    builder.setTitle((String) content);
                } else {
                    builder.setMessage((String) content);
                }
            } else if (content instanceof View) {
                if (makeTitle) {
                    builder.setCustomTitle((View) content);
                } else {
                    builder.setView((View) content);
                }
            }
        } else {
            // forcing to remove eventual custom view
            builder.setCustomTitle(null);
        }
    }

    private void addPositiveButton(AlertDialog.Builder builder) {
        String text = getPositiveText();
        // A null from the subclass falls back to sp_ok.
        if (text == null) {
            text = getResources().getString(R.string.sp_ok);
        }

        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is notified before a() runs.
                if (listener != null) {
                    listener.onPositive();
                }
                dismiss();
            }
        });
    }

    private void addNegativeButton(AlertDialog.Builder builder) {
        String text = getNegativeText();
        if (text == null) {
            // A null from the subclass falls back to sp_cancel.
            text = getResources().getString(R.string.sp_cancel);
        }

        builder.setNegativeButton(text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegative();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns what kind of buttons to add to dialog
     * 
     * @return 0 to have no button, 1 to have a positive, 2 to have a negative, 3 to have both
     */
    protected int getButtonMode() {
        return 0;
    }

    protected String getPositiveText() {
        return null;
    }

    protected String getNegativeText() {
        return null;
    }

    /**
     * Gives the receiver the content to set as dialog title
     * 
     * @return Must be a {@link String} or a {@link View}
     */
    protected abstract Object getTitleContent();

    /**
     * Gives the receiver the content to set as body
     * 
     * @return Must be a {@link String} or a {@link View}
     */
    protected abstract Object getBodyContent();
}
