/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

/**
 * A point on the page; drawOn of Table and TextColumn returns where the drawing ended.
 */
public class Point {
    private final float mX;
    private final float mY;

    public Point(double x, double y) {
        mX = (float) x;
        mY = (float) y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
