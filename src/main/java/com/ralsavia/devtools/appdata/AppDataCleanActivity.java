/*
 * Shows the wait layout and passes this activity to AppDataCleaner.clean as soon as it is created.
 */
package com.ralsavia.devtools.appdata;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralsavia.devtools.R;

public class AppDataCleanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_activity);
        AppDataCleaner.clean(this);
    }
}
