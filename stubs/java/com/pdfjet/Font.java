/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A font of a document: either a TrueType font read from a stream and embedded (the glyphs used),
 * or one of four CJK fonts named by their PostScript names, which PDF readers supply themselves
 * (not embedded; the text is written as UCS-2 codes through the predefined CMap of its script).
 */
public class Font {
    /** The CJK names known here: name, character collection, supplement, CMap. */
    private static final String[][] CJK_FONTS = {
            {"KozMinProVI-Regular", "Japan1", "4", "UniJIS-UCS2-H"},
            {"AdobeMingStd-Light", "CNS1", "4", "UniCNS-UCS2-H"},
            {"STHeitiSC-Light", "GB1", "4", "UniGB-UCS2-H"},
            {"AdobeMyungjoStd-Medium", "Korea1", "2", "UniKS-UCS2-H"}};

    final PDFont mPdFont;
    final COSDictionary mCidFont;
    final String mName;
    final boolean mCidEncoded;
    float mSize = 12f;

    /**
     * Reads a TrueType font (.ttf) from the stream and embeds the glyphs the document uses.
     *
     * @param codePage not used: text is always Unicode here
     * @param embed    not used: a font read from a stream is always embedded
     */
    public Font(PDF pdf, InputStream stream, int codePage, boolean embed) throws IOException {
        try {
            mPdFont = PDType0Font.load(pdf.mDocument, stream, true);
        } finally {
            stream.close();
        }
        mCidFont = null;
        mName = mPdFont.getName();
        mCidEncoded = false;
    }

    /**
     * One of the CJK fonts by name: KozMinProVI-Regular (Japanese), AdobeMingStd-Light
     * (traditional Chinese), STHeitiSC-Light (simplified Chinese), AdobeMyungjoStd-Medium (Korean).
     *
     * @param codePage not used
     */
    public Font(PDF pdf, String fontName, int codePage) {
        String[] cjk = null;
        for (String[] known : CJK_FONTS) {
            if (known[0].equals(fontName)) {
                cjk = known;
            }
        }
        if (cjk == null) {
            throw new IllegalArgumentException("Unknown font: " + fontName);
        }
        COSDictionary systemInfo = new COSDictionary();
        systemInfo.setItem(COSName.REGISTRY, new COSString("Adobe"));
        systemInfo.setItem(COSName.ORDERING, new COSString(cjk[1]));
        systemInfo.setInt(COSName.SUPPLEMENT, Integer.parseInt(cjk[2]));

        COSDictionary descriptor = new COSDictionary();
        descriptor.setItem(COSName.TYPE, COSName.FONT_DESC);
        descriptor.setName(COSName.FONT_NAME, fontName);
        descriptor.setInt(COSName.FLAGS, 4);
        descriptor.setItem(COSName.FONT_BBOX, ints(0, -120, 1000, 880));
        descriptor.setInt(COSName.ITALIC_ANGLE, 0);
        descriptor.setInt(COSName.ASCENT, 880);
        descriptor.setInt(COSName.DESCENT, -120);
        descriptor.setInt(COSName.CAP_HEIGHT, 700);
        descriptor.setInt(COSName.STEM_V, 80);

        COSDictionary cidFont = new COSDictionary();
        cidFont.setItem(COSName.TYPE, COSName.FONT);
        cidFont.setItem(COSName.SUBTYPE, COSName.CID_FONT_TYPE0);
        cidFont.setName(COSName.BASE_FONT, fontName);
        cidFont.setItem(COSName.CIDSYSTEMINFO, systemInfo);
        cidFont.setItem(COSName.FONT_DESC, descriptor);
        cidFont.setInt(COSName.DW, 1000);
        // CIDs 1 to 95 are the half-width Latin characters in each of the four collections
        cidFont.setItem(COSName.W, ints(1, 95, 500));

        COSArray descendants = new COSArray();
        descendants.add(cidFont);
        mCidFont = new COSDictionary();
        mCidFont.setItem(COSName.TYPE, COSName.FONT);
        mCidFont.setItem(COSName.SUBTYPE, COSName.TYPE0);
        mCidFont.setName(COSName.BASE_FONT, fontName + "-" + cjk[3]);
        mCidFont.setName(COSName.ENCODING, cjk[3]);
        mCidFont.setItem(COSName.DESCENDANT_FONTS, descendants);
        mPdFont = null;
        mName = fontName;
        mCidEncoded = true;
    }

    public void setSize(double fontSize) {
        mSize = (float) fontSize;
    }

    private static COSArray ints(int... values) {
        COSArray array = new COSArray();
        for (int value : values) {
            array.add(COSInteger.get(value));
        }
        return array;
    }

    /** Character codes of a CJK font: UCS-2, as its CMap reads them. */
    byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_16BE);
    }

    /** The text with line breaks and tabs as spaces and characters the font lacks as '?'. */
    String printable(String text) {
        StringBuilder result = new StringBuilder();
        text.codePoints().forEach(cp -> {
            String ch = Character.isWhitespace(cp) ? " " : new String(Character.toChars(cp));
            if (!mCidEncoded) {
                try {
                    mPdFont.encode(ch);
                } catch (IOException | IllegalArgumentException e) {
                    ch = "?";
                }
            }
            result.append(ch);
        });
        return result.toString();
    }

    /** Width of the text in points at the font's size. */
    float stringWidth(String text) throws IOException {
        String printable = printable(text);
        if (!mCidEncoded) {
            return mPdFont.getStringWidth(printable) / 1000f * mSize;
        }
        float units = 0;
        for (char c : printable.toCharArray()) {
            units += (c >= 0x20 && c <= 0x7E) ? 500 : 1000;
        }
        return units / 1000f * mSize;
    }

    /** Height above the baseline in points. */
    float ascent() {
        return (mCidEncoded ? 880 : mPdFont.getFontDescriptor().getAscent()) / 1000f * mSize;
    }

    /** Depth below the baseline in points (positive). */
    float descent() {
        return Math.abs(mCidEncoded ? -120 : mPdFont.getFontDescriptor().getDescent()) / 1000f * mSize;
    }
}
