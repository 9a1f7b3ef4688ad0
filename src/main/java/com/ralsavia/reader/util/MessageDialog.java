package com.ralsavia.reader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a title (may be null), a message and up to two buttons; a null button text leaves
 * that button out. Either button tells the listener (which may be null) and closes the dialog.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context, String title, String message, boolean cancelable, String positiveText,
            String negativeText, DialogInterface.OnClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        setCancelable(cancelable);
        if (positiveText != null) {
            setButton(BUTTON_POSITIVE, positiveText, listener);
        }
        if (negativeText != null) {
            setButton(BUTTON_NEGATIVE, negativeText, listener);
        }
    }
}
