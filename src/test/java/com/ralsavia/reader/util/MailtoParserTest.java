/*
 * Checks MailtoParser.parse: it splits the address before '?' from the subject, cc, bcc and body
 * parameters and percent-decodes each one.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mailto: links that readers hand on to the mail app (J26). */
@RunWith(RobolectricTestRunner.class)
public class MailtoParserTest {

    @Test
    public void splitsAddressAndEncodedParameters() {
        MailtoParser parsed = MailtoParser.parse("mailto:editor@example.org?subject=Hello%20there&cc=a@b.ch&body=Line");
        assertEquals("editor@example.org", parsed.getMailto());
        assertEquals("Hello there", parsed.getSubject());
        assertEquals("a@b.ch", parsed.getCc());
        assertEquals("Line", parsed.getBody());
    }

    @Test
    public void eachParameterIsReadWholeBeforeItIsDecoded() {
        // Here %26 must decode to '&' only after the subject has been split off, or it would start
        // a new parameter. A bcc placed between subject and cc must not disturb cc. The body's
        // lone trailing '%' must come back unchanged.
        MailtoParser parsed = MailtoParser.parse("mailto:editor@example.org?subject=Tom%20%26%20Jerry&bcc=x@y.org&cc=c@d.org&body=100%");
        assertEquals("Tom & Jerry", parsed.getSubject());
        assertEquals("c@d.org", parsed.getCc());
        assertEquals("100%", parsed.getBody());
    }

    @Test
    public void bareAddressHasEmptyParameters() {
        // An address with no query gives empty strings, not null, for the missing parameters.
        MailtoParser parsed = MailtoParser.parse("mailto:editor@example.org");
        assertEquals("editor@example.org", parsed.getMailto());
        assertEquals("", parsed.getSubject());
        assertEquals("", parsed.getBody());
    }
}
