/*
 * Checks that HtmlAppletParser splits a page into text and applet stubs, and that each stub
 * answers for its parameters, tag attributes and code base, resolved against the page's address.
 */
package app.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Reading the applet tags of a page into the stubs that the host gives the applets.
 */
class HtmlAppletParserTest {
    /**
     * The parser fills the vector it is given; the page is read as if it stood at
     * file:/site/pages/index.html, so relative code bases resolve from that folder.
     */
    static Vector parse(String page) throws Exception {
        Vector parts = new Vector();
        new HtmlAppletParser(new StringReader(page), new URL("file:/site/pages/index.html")).parse(parts);
        return parts;
    }

    @Test
    void eachAppletTagBecomesAStubWithItsParametersAndAttributes() throws Exception {
        Vector parts = parse("<h1>Two</h1><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"400\">"
            + "<param name=\"kernelID\" value=\"k1\"><param name=\"filename\" value=\"a.cdy\"></applet>"
            + "<p>and</p><APPLET code=\"X\" codebase=\"../classes\" width=\"10\" height=\"20\"></APPLET>");
        // Text and applets alternate, in page order, ending with the text after the last applet.
        assertEquals(5, parts.size());
        assertEquals("<h1>Two</h1>", parts.elementAt(0));
        assertEquals("<p>and</p>", parts.elementAt(2));
        // Nothing follows the last applet, so the closing text is empty.
        assertEquals("", parts.elementAt(4));
        AppletContainer first = (AppletContainer) parts.elementAt(1);
        // Parameter names match whatever their case: KERNELID finds kernelID.
        assertEquals("k1", first.getParameter("KERNELID"));
        assertEquals("a.cdy", first.getParameter("filename"));
        assertEquals("600", first.getParameter("width"));
        assertNull(first.getParameter("viewport"));
        // With no codebase attribute, the code base is the page's own folder.
        assertEquals(new URL("file:/site/pages/"), first.getCodeBase());
        AppletContainer second = (AppletContainer) parts.elementAt(3);
        // The uppercase APPLET tag is read too, and its "../classes" goes up from pages to
        // site/classes/.
        assertEquals(new URL("file:/site/classes/"), second.getCodeBase());
        assertEquals("X", second.getParameter("code"));
    }
}
