/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import java.util.ArrayList;
import java.util.List;

/**
 * Text lines that a {@link TextColumn} sets as one paragraph.
 */
public class Paragraph {
    /** Alignments as this replacement numbers them. */
    static final int LEFT = 0;
    static final int CENTER = 1;
    static final int RIGHT = 2;
    static final int JUSTIFY = 3;

    final List<TextLine> mLines = new ArrayList<>();
    int mAlignment = LEFT;

    public void add(TextLine line) {
        mLines.add(line);
    }

    /** 0 left, 1 centre, 2 right, 3 justified (every wrapped line but the last fills the width). */
    public void setAlignment(int alignment) {
        mAlignment = alignment;
    }
}
