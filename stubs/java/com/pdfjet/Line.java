/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import java.io.IOException;

/**
 * A straight line between two points.
 */
public class Line {
    private final double mX1;
    private final double mY1;
    private final double mX2;
    private final double mY2;
    private int[] mColor = new int[]{0, 0, 0};
    private double mWidth = 1;

    public Line(double x1, double y1, double x2, double y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    /** Red, green and blue, each 0 to 255. */
    public void setColor(int[] rgb) {
        mColor = rgb;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    public void drawOn(Page page) throws IOException {
        page.mContent.setStrokingColor(mColor[0] / 255f, mColor[1] / 255f, mColor[2] / 255f);
        page.mContent.setLineWidth((float) mWidth);
        page.mContent.moveTo((float) mX1, page.pdfY(mY1));
        page.mContent.lineTo((float) mX2, page.pdfY(mY2));
        page.mContent.stroke();
    }
}
