package com.ralsavia.reader.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsavia.start.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The file cache's archives, which the native panels (J29, J30) and the HTML home are read from. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppStart.startBackend();
    }

    @Test
    public void archiveFoundUnchangedKeepsTheFolderItWasExtractedInto() throws Exception {
        String url = System.getProperty("backendUrl") + "/content/panels/dashboard4.zip";
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        File dir = cache.requestFile(url, Integer.MAX_VALUE, true, null, false, true);
        assertTrue(new File(dir, "panel.xml").exists());
        File mark = new File(dir, "mark");
        assertTrue(mark.createNewFile());

        // revalidated at once, as a panel's refresh does: the stub answers 304
        assertEquals(dir, cache.requestFile(url, 0, true, null, false, true));
        assertTrue("the folder was deleted and extracted again", mark.exists());
    }
}
