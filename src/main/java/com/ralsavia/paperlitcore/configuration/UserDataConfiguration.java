/*
 * Keeps per-user data, including a LastIssue entry, as a JSON model persisted in private
 * SharedPreferences. The constructor loads the stored JSON, setLastIssue changes it only in
 * memory, and save writes the whole model back under the same key.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.domain.IssueInfo;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.util.JsonModel;

public class UserDataConfiguration extends JsonModel<UserDataConfiguration> {

    private SharedPreferences preferences;

    public UserDataConfiguration(Context context) {
        fromJson(readUserData(context));
    }

    private String readUserData(Context context) {
        // The preferences handle is kept because save needs it. When nothing is stored yet, the
        // model starts from an empty JSON object.
        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        return preferences.getString("SPConfiguration.configurationUserData", "{}");
    }

    public IssueInfo getLastIssue() {
        DisplayMetrics dm = ReaderApplication.getInstance().getDisplayMetrics();
        String json;

        if (has("LastIssue") ) {
            json = getString("LastIssue");
        } else  {
            json = "{}";
        }

        // Without a stored LastIssue, the result is an IssueInfo parsed from an empty object.
        return new IssueInfo(dm, ReaderApplication.getScreenType()).parse(json);
    }

    public UserDataConfiguration setLastIssue(String publicationId, String issueId) {
        IssueInfo issueInfo = createDefaultData();
        issueInfo.put("issueId", issueId);
        issueInfo.put("publicationId", publicationId);
        put("LastIssue", issueInfo);
        return this;
    }

    private IssueInfo createDefaultData() {
        DisplayMetrics dm = ReaderApplication.getInstance().getDisplayMetrics();
        String json = "{}";
        return new IssueInfo(dm, ReaderApplication.getScreenType()).parse(json);
    }

    public void save() {
        // apply stores asynchronously, so this returns before the write reaches disk.
        preferences.edit().putString("SPConfiguration.configurationUserData", toString()).apply();
    }

}
