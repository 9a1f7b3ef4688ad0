/*
 * Describes one login form from a JSON object: its type, title, descriptions and register and
 * forgot-password URLs. It also holds the input fields, read from a "fields" array into inner
 * LoginField objects that each expose a name, label, placeholder and input type.
 */
package com.ralsavia.paperlitcore.configuration;

import android.text.TextUtils;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login configurations
 */
public class LoginConfiguration  extends JsonConfiguration<LoginConfiguration> {

    public String getType() {
        return getString("type");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return  getString("description");
    }

    public String getRegisterUrl() {
        return  getString("registerUrl");
    }

    public String getForgotPasswordUrl() {
        return  getString("forgotPasswordUrl");
    }

    public String getDescriptionLogout() {
        return  getString("descriptionLogout");
    }

    /**
     * A new list is built on each call, so changing it does not touch the configuration. It is
     * empty when "fields" is missing, is not a JSONArray, or has empty text. An element that is
     * not an object throws a JSONException and is skipped. For example, [{"name":"email"}, 5]
     * yields one field.
     */
    public List<LoginField> getFields() {

        List<LoginField> fields = new ArrayList<>();

        Object data = getValue("fields");
        if (data != null && !TextUtils.isEmpty(data.toString()) && data instanceof JSONArray) {

            JSONArray jsonArray = (JSONArray)data;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Each element is rebuilt from its text, so every LoginField loads its own
                    // copy of the JSON.
                    JSONObject menuItemJSON = new JSONObject(jsonArray.getJSONObject(i).toString());

                    fields.add(new LoginField().load(menuItemJSON.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return fields;
    }

    /**
     * LoginField is a non-static inner class, so every instance needs an enclosing
     * LoginConfiguration, which getFields supplies.
     */
    public class LoginField extends JsonConfiguration<LoginField>{

        public String getName(){
            return getString("name");
        }

        public String getLabel(){
            return getString("label");
        }

        public String getPlaceholder(){
            return  getString("placeholder");
        }

        /**
         * Reads the "type" key of the field object, not the form's type.
         */
        public String getFieldType(){
            return  getString("type");
        }
    }


}
