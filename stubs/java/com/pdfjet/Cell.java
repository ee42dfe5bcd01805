/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

/**
 * A table cell holding one line of text.
 */
public class Cell {
    final Font mFont;
    final String mText;
    int mAlignment = Paragraph.LEFT;

    public Cell(Font font, String text) {
        mFont = font;
        mText = text == null ? "" : text;
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlignment(int alignment) {
        mAlignment = alignment;
    }
}
