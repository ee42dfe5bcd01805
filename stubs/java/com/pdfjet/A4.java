/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

/**
 * The A4 page size (210 x 297 mm) in points.
 */
public final class A4 {
    /** Width and height of an upright A4 page. */
    public static final float[] PORTRAIT = new float[]{595.0f, 842.0f};

    private A4() {
    }
}
