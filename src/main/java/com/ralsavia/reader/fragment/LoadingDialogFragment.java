/*
 * A frameless loading dialog that shows the localized loading text and closes itself when the
 * reader's download panel is not visible.
 */
package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppResources.ViewIds;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.chrome.FolioController;

public class LoadingDialogFragment extends DialogFragment {

    /**
     * Package-private, so only code in this package creates it.
     */
    static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME;
        // The style has to be set here in onCreate, before the dialog is built.
        setStyle(style, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(AppResources.LayoutIds.dialog_loading_body, container,
                false);

        TextView tv = (TextView) view.findViewById(ViewIds.tv_dialog_loading);
        String loading = getResources().getString(AppResources.StringResources.sp_loading);
        tv.setText(loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity instanceof AbstractReaderActivity) {
            AbstractReaderActivity readerActivity = (AbstractReaderActivity) activity;
            FolioController controller = readerActivity.getSidePanel();
            // Runs each time the host activity is created, including re-creation, so a restored
            // dialog dismisses at once when the download panel is no longer showing. Hosts that
            // are not reader activities keep the dialog.
            if (!controller.isDownloadPanelVisible()) {
                dismiss();
            }
        }
    }
}
