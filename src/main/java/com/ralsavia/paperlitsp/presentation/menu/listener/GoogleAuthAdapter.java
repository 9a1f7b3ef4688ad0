/*
 * Turns a JSON sign-in result into a credential sign-in on a SignInPresenter. On success it builds
 * a payload from the result and passes it to signInWithCredentials under the "oauth2/google" path.
 * On error it passes the error's JSON text, or null, to showError with its flag set to false, and
 * it does nothing when the presenter is null.
 */
package com.ralsavia.paperlitsp.presentation.menu.listener;

import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;
import com.ralsavia.reader.social.JsonResultCallback;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAuthAdapter implements JsonResultCallback {

    private final SignInPresenter target;

    public GoogleAuthAdapter(SignInPresenter target) {
        this.target = target;
    }

    @Override
    public void onSuccess(JSONObject result) {
        /* Extract the parameters required to sign in on our side. */
        Logger.info("g+ auth success");
        JSONObject payload = buildAuthPayload(result);
        target.signInWithCredentials("oauth2/google", payload);
    }

    /**
     * @return a JSON object like:
     * {
     *     "idToken" : "xyz",
     *     "expirationDate" : ""
     * }
     * where "idToken" is the "authToken" of the given object.
     */
    private JSONObject buildAuthPayload(JSONObject input) {
        JSONObject payload = new JSONObject();

        try {
            // optString returns an empty string rather than throwing when "authToken" is missing,
            // so the payload still carries both keys; only a failing put reaches the catch, which
            // prints the trace and returns whatever was added so far.
            payload.put("idToken", input.optString("authToken"));
            payload.put("expirationDate", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }

    @Override
    public void onError(JSONObject error) {
        if (target != null) {
            if (error != null) {
                target.showError(error.toString(), false);
            } else {
                target.showError(null, false);
            }
        }
    }
}
