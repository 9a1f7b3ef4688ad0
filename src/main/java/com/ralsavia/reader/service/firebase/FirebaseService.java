package com.ralsavia.reader.service.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import android.text.TextUtils;
import com.ralsavia.reader.util.JsonConfiguration;
import com.ralsavia.reader.util.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Fetches the remote configuration patch at the intent's URL (the previewer's Firebase database,
 * read through its REST form) and broadcasts it as "FirebaseService.configurationUpdate" with the
 * JSON in the extra "FirebaseService.configuration".
 */
public class FirebaseService extends IntentService {

    /**
     * The live configuration: the last one fetched with the patches taken since, as the values
     * that FirebaseService2 delivers.
     */
    private static JSONObject snapshot = new JSONObject();

    public FirebaseService() {
        super("FirebaseService");
    }

    /** The value of key in the last fetched configuration, looked up through its sections; null if none. */
    public static synchronized Object value(String key) {
        return find(snapshot, key);
    }

    /** Merges a patch of the live configuration over the values held. */
    public static synchronized void merge(String patch) {
        JsonConfiguration live = new JsonConfiguration();
        live.fromJson(snapshot.toString());
        try {
            snapshot = live.merge(patch).toJsonObject();
        } catch (IllegalArgumentException e) {
            // as the configuration does, a patch that is no JSON object is left out
            Logger.warn("FirebaseService: not a configuration patch: " + patch);
        }
    }

    /** The value of key in json, looked up through its sections; null if none. */
    static Object find(JSONObject json, String key) {
        if (json.has(key)) {
            return json.opt(key);
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            Object section = json.opt(keys.next());
            Object found = section instanceof JSONObject ? find((JSONObject) section, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String url = intent.getDataString();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.endsWith(".json") ? url : url + ".json").openConnection();
            try (InputStream in = connection.getInputStream()) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                String patch = scanner.hasNext() ? scanner.next() : "";
                if (!TextUtils.isEmpty(patch) && !"null".equals(patch.trim())) {
                    synchronized (FirebaseService.class) {
                        snapshot = new JSONObject(patch);
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            new Intent("FirebaseService.configurationUpdate").putExtra("FirebaseService.configuration", patch));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.warn("FirebaseService: " + url + ": " + e);
            // the live configuration can't be had: the screen waiting for it gives up
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SPApplication.configurationError"));
        }
    }
}
