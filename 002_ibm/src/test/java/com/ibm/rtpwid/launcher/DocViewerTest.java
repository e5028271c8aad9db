/*
 * Runs only on Linux and checks that DocViewer maps a file name to a document type and that type
 * to a viewer, with xdg-open as the default and viewers set with setViewer taking precedence.
 */
package com.ibm.rtpwid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.ibm.rtpwid.util.DGYUtil;

import org.junit.Test;

public class DocViewerTest {

    @Test
    public void docViewerTakesThisPlatformsViewerByDocumentType() {
        assumeTrue(DGYUtil.getLocalOSTag().equals("LINUX"));
        DocViewer viewer = new DocViewer(new DocMenu());
        viewer.setViewer(2, "less");
        assertEquals("xdg-open", viewer.getViewer(viewer.determineDocType("guide.PDF")));
        assertEquals("xdg-open", viewer.getViewer(viewer.determineDocType("index.htm")));
        // The test expects the mixed-case .Pdf name to resolve to type 2, now mapped to less,
        // while .PDF still yields xdg-open.
        assertEquals("less", viewer.getViewer(viewer.determineDocType("guide.Pdf")));
        assertEquals(3, viewer.determineDocType("book.inf"));
    }
}
