/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document that is written to its stream by flush.
 */
public class PDF {
    final PDDocument mDocument = new PDDocument();
    final List<Page> mPages = new ArrayList<>();
    private final OutputStream mOut;

    public PDF(OutputStream out) {
        mOut = out;
    }

    /**
     * Ends every page and writes the whole document to the stream given to the constructor.
     * The stream itself is left open for its owner to close.
     */
    public void flush() throws IOException {
        try {
            for (Page page : mPages) {
                page.close();
            }
            mDocument.save(mOut);
            mOut.flush();
        } finally {
            mDocument.close();
        }
    }
}
