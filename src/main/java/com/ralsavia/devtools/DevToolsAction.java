/*
 * Maps each developer operation to the confirmation text DevToolsDialog shows and the activity it
 * starts once the user confirms. Every constant overrides both abstract getters, so a new
 * operation needs a string resource and a target activity. The dialog picks the constant from the
 * "devTools.Flag" intent extra.
 */
package com.ralsavia.devtools;

import com.ralsavia.devtools.appdata.AppDataCleanActivity;
import com.ralsavia.devtools.templates.ForceTemplateActivity;
import com.ralsavia.devtools.testpurchases.TestPurchaseRemovingActivity;

enum DevToolsAction {
    PURGE_PURCHASES {
        @Override
        public int getMessageId() {
            return R.string.confirm_remove_purchases;
        }

        @Override
        public Class getTargetActivity() {
            return TestPurchaseRemovingActivity.class;
        }
    },
    CLEAR_DATA {
        @Override
        public int getMessageId() {
            return R.string.confirm_clear_data;
        }

        @Override
        public Class getTargetActivity() {
            return AppDataCleanActivity.class;
        }
    },
    FORCE_TEMPLATE {
        @Override
        public int getMessageId() {
            return R.string.confirm_force_template;
        }

        @Override
        public Class getTargetActivity() {
            return ForceTemplateActivity.class;
        }
    };

    public abstract int getMessageId();
    public abstract Class getTargetActivity();
}
