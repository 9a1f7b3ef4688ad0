/*
 * Static entry points that show and dismiss dialog fragments on the activity ReaderApplication
 * reports as current, each identified by a fragment tag. showDialog builds a fragment for the
 * requested type and shows it. showErrorDialog packs a fixed title and message under the "title"
 * and "msg" keys that MessageDialogFragment reads. dismissDialog finds a fragment by the same tag
 * and dismisses it. Nothing is shown or dismissed when there is no current activity or it is not a
 * FragmentActivity.
 */
package com.ralsavia.reader.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralsavia.reader.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.util.log.Logger;

/**
 * This Helper class is in charge to wrap dialogs in order to manage dialog display in consequent
 * activities
 */
public class DialogHelper {

    /**
     * Currently available dialog types
     */
    public static enum DialogType {
        WAITING_DIALOG,
        SIMPLE_OK
    }

    public static void showDialog(DialogType type, String tag, final Bundle arguments) {

        Activity activity = ReaderApplication.getCurrentActivity();

        if (activity != null && activity instanceof FragmentActivity) {
            DialogFragment dialog = null;

            switch (type) {
                case WAITING_DIALOG:
                    // The waiting dialog gets no arguments, so the base class skips its button
                    // switch and shows only the please-wait text.
                    dialog = new AbstractLoadingDialogFragment() {

                        @Override
                        protected String getLoadingText() {
                            return activity.getResources()
                                    .getString(R.string.sp_please_wait);
                        }
                    };
                    break;
                case SIMPLE_OK:
                    dialog = new OkDialogFragment();
                    // The bundle supplies "title" and "msg"; with a null bundle the dialog has no
                    // title, no message and no OK button, because buttons are added only when
                    // arguments exist.
                    dialog.setArguments(arguments);
                    break;
                default:
                    break;
            }

            // add the fragment into activity
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
            Logger.log(String.format("Showing a %s dialog with tag %s", type.toString(), tag));
        }
    }

    public static void showErrorDialog(Context context, String tag) {

        String errorTitle = context.getResources().getString(
                R.string.error_generic);
        String errorMessage = context.getResources().getString(
                R.string.reader_loadingErrorWhileOffline);

        Bundle bundle = new Bundle();
        bundle.putString("title", errorTitle);
        bundle.putString("msg", errorMessage);
        showDialog(DialogType.SIMPLE_OK, tag, bundle);
    }

    public static void dismissDialog(String tag) {
        // A null or empty tag cannot identify a fragment, so the request is only logged.
        if (!TextUtils.isEmpty(tag)) {
            Activity activity = ReaderApplication.getCurrentActivity();
            if (activity != null && activity instanceof FragmentActivity) {
                Fragment dialog = ((FragmentActivity) activity)
                        .getSupportFragmentManager().findFragmentByTag(tag);
                if (dialog != null && dialog instanceof DialogFragment) {
                    ((DialogFragment) dialog).dismiss();
                }
            }

            // Logged even when no matching dialog was found.
            Logger.log(String.format("Removing dialog with tag %s", tag));
        } else {
            Logger.log("Impossible to retrieve a dialog without a tag");
        }
    }

}
