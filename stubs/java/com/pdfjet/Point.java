/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

/**
 * Where drawOn of Table and TextColumn ended: the y below the last row or line drawn.
 */
public class Point {
    private final float mY;

    Point(double y) {
        mY = (float) y;
    }

    public float getY() {
        return mY;
    }
}
