/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * A JPEG picture placed on a page; its size starts at one point per pixel.
 */
public class Image {
    private final PDImageXObject mImage;
    private float mX;
    private float mY;
    private float mWidth;
    private float mHeight;

    /**
     * Reads the picture from the stream. The stream is read to its end and left open.
     *
     * @param imageType not used: the pictures handed over are JPEG files
     */
    public Image(PDF pdf, InputStream stream, int imageType) throws IOException {
        // Only JPEG is decoded here, whatever imageType says, unlike pdfjet, which chooses the
        // decoder by imageType.
        mImage = JPEGFactory.createFromByteArray(pdf.mDocument, stream.readAllBytes());
        mWidth = mImage.getWidth();
        mHeight = mImage.getHeight();
    }

    /** Top left corner of the picture. */
    public void setPosition(double x, double y) {
        mX = (float) x;
        mY = (float) y;
    }

    public void scaleBy(float factor) {
        mWidth *= factor;
        mHeight *= factor;
    }

    public void drawOn(Page page) throws IOException {
        page.mContent.drawImage(mImage, mX, page.pdfY(mY + mHeight), mWidth, mHeight);
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
