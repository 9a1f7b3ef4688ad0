package com.ralsavia.reader.service.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import android.text.TextUtils;
import com.ralsavia.reader.util.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the remote configuration patch at the intent's URL (the previewer's Firebase database,
 * read through its REST form) and broadcasts it as "FirebaseService.configurationUpdate" with the
 * JSON in the extra "FirebaseService.configuration".
 */
public class FirebaseService extends IntentService {

    public FirebaseService() {
        super("FirebaseService");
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
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            new Intent("FirebaseService.configurationUpdate").putExtra("FirebaseService.configuration", patch));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.warn("FirebaseService: " + url + ": " + e);
        }
    }
}
