/*
 * Reads whether a powered-by logo should be shown from the hidden flag of the poweredByLogo
 * object, defaulting to visible.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

class PoweredByConfiguration extends JsonModel {

    /**
     * Starts true and changes only when poweredByLogo exists with a readable hidden flag. A
     * missing flag leaves the earlier value in place.
     */
    private boolean visible = true;

    @Override
    public JsonModel fromJson(String dataString) {
        return parse(dataString);
    }

    public PoweredByConfiguration parse(String json) {
        PoweredByConfiguration parsed = (PoweredByConfiguration) super.fromJson(json);
        readVisibility();
        return parsed;
    }

    private void readVisibility() {
        Object element = getValue("poweredByLogo");

        if (element != null) {
            try {
                visible = !((JSONObject) element).getBoolean("hidden");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

}
