/*
 * Confirmation dialog for one developer operation. newInstance turns the launching intent's
 * "devTools.Flag" string into a DevToolsAction and keeps its "devTools.Extras" bundle as fragment
 * arguments. With GET_ACCOUNTS granted, the view shows the Google account names, the action's
 * message and two buttons. OK starts the action's target activity with the same extras, and both
 * buttons dismiss the dialog and finish the host activity. The host is also finished when the
 * action, the view or the permission is missing.
 */
package com.ralsavia.devtools;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DevToolsDialog extends DialogFragment {

    /**
     * Set by readFlag for a new instance, or restored in onCreate after recreation. It stays null
     * when the flag matches no known value, and populate then finishes the host.
     */
    private DevToolsAction action;

    public static DevToolsDialog newInstance(Intent intent) {
        DevToolsDialog newDialog = new DevToolsDialog();
        newDialog.readFlag(intent);
        newDialog.applyExtras(intent);
        return newDialog;
    }

    /**
     * Stored as arguments so they survive recreation and the OK button can forward them. Without
     * extras the arguments stay unset.
     */
    private void applyExtras(Intent intent) {
        Bundle extras = intent.getBundleExtra("devTools.Extras");
        if (extras != null) {
            setArguments(extras);
        }
    }

    private void readFlag(Intent intent) {
        String stringExtra = intent.getStringExtra("devTools.Flag");
        switch (stringExtra) {
            case "purge_purchases":
                action = DevToolsAction.PURGE_PURCHASES;
                break;
            case "clean_app_data":
                action = DevToolsAction.CLEAR_DATA;
                break;
            case "force_template":
                action = DevToolsAction.FORCE_TEMPLATE;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system comes from the default constructor, so action is null
        // and must be read back from the saved bundle.
        if (action == null && savedInstanceState != null) {
            action = (DevToolsAction) savedInstanceState.getSerializable("devTools.Action");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("devTools.Action", action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dev_tools_dialog, container);
        // Account names need GET_ACCOUNTS. Without it the view is returned unfilled and populated
        // later in onRequestPermissionsResult.
        boolean canPopulate = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
        if (canPopulate) {
            populate(view);
        } else {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature has to come before the dialog's content is set, which happens after
            // onCreateDialog returns.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            populate(getView());
        } else {
            // After a denial the request repeats while the system still advises a rationale. A
            // permanent denial closes the host activity.
            if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
            } else {
                getActivity().finish();
            }
        }
    }

    private void populate(View view) {
        if (action == null) {
            getActivity().finish();
            return;
        }
        // When called from onRequestPermissionsResult the view can be null, so getView is tried
        // before giving up.
        if (view == null) {
            view = getView();
            if (view == null) {
                getActivity().finish();
                return;
            }
        }
        addAccounts(view);
        setupButtons(view);
    }

    private void addAccounts(View view) {
        AccountManager accountManager = (AccountManager) getActivity().getSystemService(Context.ACCOUNT_SERVICE);
        for (Account availableAccount : accountManager.getAccounts()) {
            // Only accounts whose type matches "com.google", ignoring case, are listed, with one
            // TextView each.
            if (availableAccount.type.equalsIgnoreCase("com.google")) {
                TextView account = new TextView(getContext());
                account.setText(availableAccount.name);
                LinearLayout accountsContainer = (LinearLayout) view.findViewById(R.id.ll_accounts_list);
                accountsContainer.addView(account);
            }
        }
    }

    private void setupButtons(View view) {
        ((TextView) view.findViewById(R.id.tv_devtools_message)).setText(action.getMessageId());
        ((Button) view.findViewById(R.id.btn_devtools_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), action.getTargetActivity());
                // Forwarded under the key the target activities read, such as the "template" entry
                // ForceTemplateActivity uses.
                intent.putExtra("devTools.Extras", getArguments());
                startActivity(intent);
                getActivity().finish();
                DevToolsDialog.this.dismiss();
            }
        });
        ((Button) view.findViewById(R.id.btn_devtools_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevToolsDialog.this.dismiss();
                getActivity().finish();
            }
        });
    }
}
