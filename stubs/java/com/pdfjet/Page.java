/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;

/**
 * A page added to the end of its document.
 */
public class Page {
    private final float mWidth;
    private final float mHeight;
    final PDPageContentStream mContent;
    private final PDPage mPage;

    /**
     * @param pdf  the document the page is added to
     * @param size width and height in points, for example {@link A4#PORTRAIT}
     */
    public Page(PDF pdf, float[] size) throws IOException {
        mWidth = size[0];
        mHeight = size[1];
        mPage = new PDPage(new PDRectangle(mWidth, mHeight));
        pdf.mDocument.addPage(mPage);
        mContent = new PDPageContentStream(pdf.mDocument, mPage);
        pdf.mPages.add(this);
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    /** PDF y (counted up from the bottom) of a y counted down from the top. */
    float pdfY(double y) {
        return mHeight - (float) y;
    }

    /** Writes one run of text with its baseline at (x, y). */
    void drawText(Font font, String text, double x, double y) throws IOException {
        mContent.beginText();
        mContent.newLineAtOffset((float) x, pdfY(y));
        if (font.mCidEncoded) {
            showCodes(font, font.encode(font.printable(text)));
        } else {
            mContent.setFont(font.mPdFont, font.mSize);
            mContent.showText(font.printable(text));
        }
        mContent.endText();
    }

    /**
     * Shows text in a CJK font: a font dictionary PDFBox doesn't read, so the font is put in the
     * page's resources here and the operators are written as they are.
     */
    private void showCodes(Font font, byte[] codes) throws IOException {
        COSDictionary resources = mPage.getResources().getCOSObject();
        COSDictionary fonts = resources.getCOSDictionary(COSName.FONT);
        if (fonts == null) {
            fonts = new COSDictionary();
            resources.setItem(COSName.FONT, fonts);
        }
        fonts.setItem(COSName.getPDFName(font.mName), font.mCidFont);
        StringBuilder hex = new StringBuilder();
        for (byte b : codes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        mContent.appendRawCommands("/" + font.mName + " " + font.mSize + " Tf <" + hex + "> Tj\n");
    }

    void close() throws IOException {
        mContent.close();
    }
}
