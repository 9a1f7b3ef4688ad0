/*
 * Applies a forced template taken from the "template" entry of the forwarded "devTools.Extras"
 * bundle and stores it through TemplateStore. It then shows a toast naming the template and
 * finishes at once.
 */
package com.ralsavia.devtools.templates;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ralsavia.devtools.R;

import java.util.HashMap;

public class ForceTemplateActivity extends AppCompatActivity {

    /**
     * Display names for the toast, keyed by template id. An id missing here is still stored, but
     * the name lookup returns null.
     */
    private static final HashMap<String, String> templateNames = new HashMap<String, String>() {{
        put("from_setting", "Default, dai settings");
        put("tablet1", "Template 1");
        put("phone1", "Template 1");
        put("tablet2", "Template 2");
        put("home7,home7_grid", "Template 3");
        put("home7_phone", "Template 3");
        put("phone4", "Template 4");
        put("tablet4", "Template 4");
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_activity);
        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra("devTools.Extras");
        String template = extras != null ? extras.getString("template", null) : null;
        applyTemplate(template);
        finish();
    }

    private void applyTemplate(String template) {
        TemplateStore templateStore = new TemplateStore(this);
        String message;
        // A missing template or the value "from_settings" clears the stored choice instead of
        // setting one.
        if (template != null && !template.equals("from_settings")) {
            templateStore.setTemplate(template);
            message = getString(R.string.force_template, templateNames.get(template));
        } else {
            templateStore.clear();
            message = getString(R.string.force_template_clear);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
