/*
 * Reads the account-login section of the configuration: sync, login, logout and transactions URLs,
 * the enabled login types and a map of login forms keyed by type. parse lets JsonModel load the
 * JSON first, then walks the forms array into LoginConfiguration objects; the getters read either
 * the loaded JSON or that map.
 */
package com.ralsavia.paperlitcore.configuration;

import android.text.TextUtils;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountConfiguration extends JsonModel {

    /**
     * Filled only by parse and never cleared, so parsing a second JSON adds to or overwrites the
     * earlier entries.
     */
    private Map<String, LoginConfiguration> forms = new HashMap<>();

    @Override
    public JsonModel fromJson(String dataString) {
        return this.parse(dataString);
    }

    public AccountConfiguration parse(String json) {
        AccountConfiguration parsed = (AccountConfiguration) super.fromJson(json);

        Object parameterObject = getValue("forms");
        // The forms value is used only when it is a non-empty JSONArray; any other shape leaves
        // the map as it was.
        if (parameterObject != null
                && !TextUtils.isEmpty(parameterObject.toString())
                && parameterObject instanceof JSONArray) {

            JSONArray array = (JSONArray) parameterObject;

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject configuration = array.getJSONObject(i);

                    LoginConfiguration login = new LoginConfiguration().fromJson(configuration.toString());

                    // Forms sharing a type collapse to one entry, the later one in the array
                    // winning. An element that is not a JSON object throws and is skipped, and the
                    // loop carries on.
                    forms.put(login.getType(), login);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return parsed;
    }

    public String getSyncUrl() {
        return getString("syncUrl");
    }

    public String getLoginUrl() {
        return getString("loginUrl");
    }

    public String getLogoutUrl() {
        return getString("logoutUrl");
    }

    public String getFormValue(String type) {
        LoginConfiguration form = getForm(type);

        // Returns an empty string rather than null when no form of that type was parsed.
        return form != null ? form.getDescription() : "";
    }

    public String getTransactionsUrl() {
        return getString("transactionsUrl");
    }

    /**
     * Rebuilt from the JSON on every call, so isEnabled re-reads the array each time. Elements
     * that getString rejects are left out.
     */
    public List<String> getEnabledTypes() {
        List<String> enabledTypes = new ArrayList<>();

        Object parameterObject = getValue("enabledTypes");
        if (parameterObject != null
                && !TextUtils.isEmpty(parameterObject.toString())
                && parameterObject instanceof JSONArray) {

            JSONArray array = (JSONArray) parameterObject;

            for (int i = 0; i < array.length(); i++) {
                try {
                    enabledTypes.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return enabledTypes;
    }

    public LoginConfiguration getForm(String type) {
        return forms.get(type);
    }

    @Override
    public boolean isEnabled() {
        return getEnabledTypes().size() > 0;
    }

}
