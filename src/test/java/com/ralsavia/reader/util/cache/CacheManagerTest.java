package com.ralsavia.reader.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsavia.start.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsavia.reader.util.FileHelper;

import java.io.File;
import java.nio.file.Files;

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

    /** A downloaded page part that cannot be copied into its issue folder (here a file stands in the folder's place) is kept. */
    @Test
    public void partThatCannotBeMovedIsKept() throws Exception {
        File part = File.createTempFile("part", ".pdf");
        Files.write(part.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        File notAFolder = File.createTempFile("issue", "");
        new FileHelper(null).moveFile(part, new File(notAFolder, "part.pdf"));
        assertTrue(part.exists());
    }
}
