/*
 * Writes a book.json into a temporary folder and passes the folder's path to BookJsonParser.read.
 * It checks that the title, the zoomable flag and the ordered contents list are read. It also
 * checks that a file without contents raises ParseException.
 */
package com.ralsavia.hpubreader.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.parser.exception.ParseException;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HPUB book's book.json gives the reader its page list (J26). */
@RunWith(RobolectricTestRunner.class)
public class BookJsonParserTest {

    /**
     * Gives each test a fresh directory, which is deleted afterwards.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Returns the directory's path, not the file's, because read takes the folder.
     */
    private String book(String json) throws Exception {
        FileWriter out = new FileWriter(new File(dir.getRoot(), "book.json"));
        out.write(json);
        out.close();
        return dir.getRoot().getPath();
    }

    @Test
    public void contentsArePagesInOrder() throws Exception {
        BookJson book = BookJsonParser.read(book("{\"hpub\":1,\"title\":\"Match\",\"zoomable\":true,"
                + "\"contents\":[\"cover.html\",\"p1.html\",\"p2.html\"]}"));
        assertEquals("Match", book.getTitle());
        assertTrue(book.isZoomable());
        // Index 2 means the third entry, so the order is kept and the cover counts as a page.
        assertEquals(2, book.getContents().indexOf("p2.html"));
        assertEquals(3, book.getContents().size());
    }

    @Test(expected = ParseException.class)
    public void bookWithoutContentsFails() throws Exception {
        BookJsonParser.read(book("{\"title\":\"Match\"}"));
    }
}
