/*
 * Shows a small notification anchored near the top-right corner, with an optional check icon and a
 * message, that closes on a tap, on a touch outside, or by itself after a delay. onCreateDialog
 * positions the window and creates the handler and runnable that onStart posts and onStop and
 * onDismiss remove. onCreateView builds the content. The arguments supply the offsets, the delay
 * and the message.
 */
package com.ralsavia.reader.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.reader.R;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.image.BitmapLoader;

import java.io.File;

public class RemoteArchiveNotifyDialog extends DialogFragment {

    private Handler dismissHandler;
    private Runnable dismissRunnable;
    private int dismissDelayMillis;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(null);
        Drawable notifyBackground = getActivity().getResources().getDrawable(
                R.drawable.remote_archive_notify);
        dialog.getWindow().setBackgroundDrawable(notifyBackground);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // With right and top gravity, x is measured inward from the right edge and y down from the
        // top, both in pixels, so the defaults place it 55 in and 125 down.
        wlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wlp.width = LayoutParams.WRAP_CONTENT;
        wlp.height = LayoutParams.WRAP_CONTENT;
        // These defaults are used when there are no arguments; with arguments, each one applies
        // only to a missing key.
        int topPos = 125;
        int rightPos = 55;
        Bundle params = getArguments();
        if (params != null) {
            topPos = params.getInt("top_position", 125);
            rightPos = params.getInt("right_position", 55);
        }
        wlp.x = rightPos;
        wlp.y = topPos;

        window.setAttributes(wlp);

        // The handler binds to the looper of the main thread, where this callback runs, so the
        // delayed dismiss also runs on the UI thread.
        dismissHandler = new Handler();
        dismissRunnable = new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        };
        dismissDelayMillis = getArguments().getInt("millisecs_to_dismiss", 5000);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.remote_archive_dialog, container);
        // A tap anywhere on the content dismisses at once.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The icon is loaded only if the file exists under the app base path; otherwise the
        // ImageView keeps what the layout defines.
        String iconCheckAssets = AppUtils.getBasePath() + "/assets/notify-check.png";
        File f = new File(iconCheckAssets);
        if (f.exists()) {
            BitmapLoader loader = new BitmapLoader(getResources(), getActivity().getAssets());
            BitmapDrawable bd = loader.loadFileDrawable(iconCheckAssets, 32);
            ((ImageView) v.findViewById(R.id.iv_ar_dialog_notify_check)).setImageDrawable(bd);
        }

        TextView tvMessage = (TextView) v.findViewById(R.id.tv_ar_dialog_notify_message);
        // A missing "msg" key leaves the message empty.
        tvMessage.setText(getArguments().getString("msg"));

        return v;
    }

    @Override
    public void onStart() {
        // Posted on every start; onStop and onDismiss remove it so the runnable does not fire
        // after the dialog is stopped or gone.
        dismissHandler.postDelayed(dismissRunnable, dismissDelayMillis);

        super.onStart();
    }

    @Override
    public void onStop() {
        if (dismissHandler != null && dismissRunnable != null) {
            dismissHandler.removeCallbacks(dismissRunnable);
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // cleanup resources
        if (dismissHandler != null && dismissRunnable != null) {
            // Removing the callback stops the pending auto-dismiss from firing after a tap or
            // outside touch has already closed the dialog.
            dismissHandler.removeCallbacks(dismissRunnable);
        }
        super.onDismiss(dialog);
    }
}
