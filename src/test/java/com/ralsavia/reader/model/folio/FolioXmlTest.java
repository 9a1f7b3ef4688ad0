/*
 * Checks folio parsing in three ways. A folio read from the stub backend's content folder yields
 * its content stacks, and one stack's own Folio.xml yields its settings, regions, assets and
 * overlays. A stringListProperty element yields its items map. An actiongroup element keeps a
 * nested group as one child. Each test builds DOM elements with the JDK's DocumentBuilderFactory
 * and hands them straight to the model classes, so every expected value comes from the stub files
 * or the inline XML.
 */
package com.ralsavia.reader.model.folio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.ralsavia.reader.model.folio.action.ActionGroup;
import com.ralsavia.reader.model.folio.widget.Property;
import com.ralsavia.reader.model.folio.widget.StringListProperty;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

/** Folio.xml parsed into its stacks, and a downloaded stack's Folio.xml (stub backend's folio1/stack1) parsed into settings, assets and overlays (image, hyperlink, video). */
@RunWith(RobolectricTestRunner.class)
public class FolioXmlTest {

    @Test
    public void folioGivesStacksAndStackXmlGivesImageAndHyperlinkOverlays() throws Exception {
        // getDirectory is overridden so the issue's files resolve to the checked-in stub folder;
        // the path is relative, so the test relies on the working directory being the project
        // root.
        PPIssueFolio issue = new PPIssueFolio("luganohockey", "folio1", false) {
            @Override
            public String getDirectory() {
                return new File("stubs/backend/data/content/folio1").getAbsolutePath();
            }
        };
        issue.setFolioUrl("http://localhost/content/folio1/Folio.xml");
        PPIssueFolioData folio = new HtmlResourceFactory().createFolio(issue);
        // The second stack must be named stack2, the stack that link1 below navigates to.
        assertEquals(2, folio.getContentStacks().size());
        assertEquals("stack2", folio.getContentStacks().get(1).getName());

        // The stack's own XML is parsed separately, and its first contentStack element is taken;
        // item(0) gives null if the file has none.
        Element xml = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("stubs/backend/data/content/folio1/folio/stack1/Folio.xml"))
                .getElementsByTagName("contentStack").item(0);
        // The stack is built directly from its element and the parsed folio, not through the
        // factory.
        ContentStackData stack = new ContentStackData("stack1", "folio/stack1", 768, 1024, folio, xml);

        assertEquals(1, stack.getSubfolioSize());
        assertFalse(stack.isZoomingEnabled());
        assertEquals(1, stack.getRegions().size());
        assertEquals(1, stack.getAssets().size());
        // Three overlays are parsed, though only the image and the hyperlink are looked up by id
        // below.
        assertEquals(3, stack.getOverlays().size());

        OverlayData2 image = stack.getOverlay("img1");
        assertTrue(image instanceof PageBackgroundData);
        // The Rect runs left 40, top 40, right 440, bottom 340, so the image is 400 wide and 300
        // high.
        assertEquals(new Rect(40, 40, 440, 340), image.getBounds(false));

        // The cast checks that link1 was built as a hyperlink overlay.
        HyperlinkOverlayData link = (HyperlinkOverlayData) stack.getOverlay("link1");
        assertEquals("navto://stack2", link.getUrl());
        assertTrue(link.getTarget());
        // The link's Rect is 300 wide (40 to 340) and 60 high (400 to 460).
        assertEquals(new Rect(40, 400, 340, 460), link.getBounds(false));
    }

    /** A widget's list property (an animation's effect) gives its items, each id with its text. */
    @Test
    public void widgetListPropertyGivesItsItems() throws Exception {
        // Parsing the UTF-8 bytes and taking getDocumentElement gives the stringListProperty
        // element itself as the root.
        Element xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<stringListProperty id=\"effect\"><values><listItem id=\"fade\">Fade in</listItem></values></stringListProperty>"
                        .getBytes("UTF-8"))).getDocumentElement();
        // The cast checks that Property.create picked the list type from the element. Equality
        // with a singleton map means exactly one item, keyed by its id with the element's text as
        // the value.
        assertEquals(Collections.singletonMap("fade", "Fade in"), ((StringListProperty) Property.create(null, xml, "")).getItems());
    }

    /** An action group keeps a nested group whole, with its own actions, instead of taking them in. */
    @Test
    public void actionGroupKeepsANestedGroup() throws Exception {
        Element xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<actiongroup><action selector=\"sleep\"/><actiongroup loopCount=\"2\"><action selector=\"sleep\"/><action selector=\"sleep\"/></actiongroup></actiongroup>"
                        .getBytes("UTF-8"))).getDocumentElement();
        // The outer group holds one action and one nested group, so the expected count is 2 rather
        // than 3; the nested group's two actions stay under it.
        List<? extends FolioItem> children = new ActionGroup(null, xml).getChildren();
        assertEquals(2, children.size());
        assertEquals(2, ((ActionGroup) children.get(1)).getChildren().size());
    }
}
