package com.ralsavia.paperlitcore.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The settings (J1): shipped assets with the backend address filled, publication merge, normalizing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfiguration2Test {
    private final Application app = RuntimeEnvironment.getApplication();

    private AppConfiguration2 load() {
        return new AppConfiguration2(app, ReaderApplication.DisplayType.DISPLAY_PHONE);
    }

    @After
    public void clearProperty() {
        System.clearProperty("backendUrl");
    }

    @Test
    public void shippedSettingsResolveTheBackendUrl() {
        System.setProperty("backendUrl", "http://127.0.0.1:1234");
        AppConfiguration2 config = load();
        assertEquals("http://127.0.0.1:1234/api/publications/{publicationId}/editions", config.getNewsstandProductId());
        assertEquals("http://127.0.0.1:1234/api/session", config.getPlatformVersion());
        assertEquals("luganohockey", config.getPlatformKey());
        assertFalse(config.toString().contains("{backendUrl}"));
        assertTrue(config.getListEndpoint().startsWith("http://127.0.0.1:1234/"));
        assertEquals("http://127.0.0.1:1234/legacy/billing/restore",
                AppConfig.getInstance().getValue("billing-restore-transactions-url"));

        app.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit().putString("backendUrl", "http://10.0.2.2:9").commit();
        assertEquals("http://10.0.2.2:9/api/session", load().getPlatformVersion());
    }

    @Test
    public void publicationMergesOverDefaultsAndIsKept() {
        AppConfiguration2 config = load();
        Publication publication = new Publication().fromJson(
                "{\"newsstand\":{\"editionsUrl\":\"http://x/{publicationId}\"},\"reports\":{\"url\":\"http://r\"}}");
        assertTrue(config.applyConfiguration(publication));
        assertEquals("http://x/{publicationId}", config.getNewsstandProductId());
        assertEquals("luganohockey", config.getNewsstandAppKey());
        // the reports section is built once, at the first load
        assertEquals("/api/projects/{projectId}/reports", config.getReportsUrl());

        AppConfiguration2 again = load();
        assertEquals("http://x/{publicationId}", again.getNewsstandProductId());
        assertEquals("http://r", again.getReportsUrl());
    }

    @Test
    public void menuIsAnArraySectionAndWebContentsAnObjectWithItems() {
        AppConfiguration2 config = load();
        assertEquals(4, config.getMenu().getItems().size());
        assertEquals("credits", config.getMenu().getItems().get(3).getTag());
        assertEquals("about", config.getWebContentsItems().get(0).getId());

        // an item without "isEnabled": true is left out
        NavigationConfiguration web = new NavigationConfiguration().parse(
                "{\"isEnabled\":true,\"items\":[{\"id\":\"a\",\"isEnabled\":false},{\"id\":\"b\",\"isEnabled\":true},{\"id\":\"c\"}]}");
        assertEquals(1, web.getItems().size());
        assertEquals("b", web.getItems().get(0).getId());
    }

    @Test
    public void updateFromJsonExpandsEncodedTemplatesAndStrings() throws Exception {
        AppConfiguration2 config = load();
        config.updateFromJson("{\"ui\":{\"templates\":\"[1,2]\",\"strings\":{\"en\":\"{title=Hi,back=Back}\"}}}");
        JSONObject ui = config.getJsonObject("ui");
        assertEquals("2", ui.getJSONArray("templates").getString(1));
        assertEquals("Back", ui.getJSONObject("strings").getJSONObject("en").getString("back"));
        // a live patch reaches the section-backed settings too
        config.updateFromJson("{\"advertising\":{\"sponsor\":{\"enabled\":true,\"customerUrl\":\"http://s/logo.png\"}}}");
        assertTrue(config.isAdvertisingEnabled());

        ToolbarCommand command = new ToolbarCommand().fromJson("{\"id\":\"share\",\"isEnabled\":true}");
        assertTrue(command.isEnabled());
        assertFalse(new NewsstandConfiguration().fromJson("{}").isEnabled());
    }
}
