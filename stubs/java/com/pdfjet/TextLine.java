/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import java.io.IOException;

/**
 * One line of text in one font, drawn with its baseline at its position; also a piece of a
 * {@link Paragraph}.
 */
public class TextLine {
    final Font mFont;
    String mText = "";
    private double mX;
    private double mY;

    public TextLine(Font font) {
        mFont = font;
    }

    public TextLine(Font font, String text) {
        mFont = font;
        setText(text);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    /** Left end of the baseline. */
    public void setPosition(double x, double y) {
        mX = x;
        mY = y;
    }

    public void drawOn(Page page) throws IOException {
        page.drawText(mFont, mText, mX, mY);
    }
}
