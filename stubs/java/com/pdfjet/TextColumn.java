/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Paragraphs set in a column of a given width: the words wrap at the column's right edge, and a
 * line break in the text starts a new line. Drawing returns where the text ended.
 */
public class TextColumn {
    private final Font mFont;
    private final List<Paragraph> mParagraphs = new ArrayList<>();
    private boolean mLineBetweenParagraphs = true;
    private double mLineSpacing = 1.0;
    private double mX;
    private double mY;
    private double mWidth;

    public TextColumn(Font font) {
        mFont = font;
    }

    /** Whether an empty line separates the paragraphs. */
    public void setLineBetweenParagraphs(boolean lineBetweenParagraphs) {
        mLineBetweenParagraphs = lineBetweenParagraphs;
    }

    /** Distance of the baselines, as a multiple of the font's height. */
    public void setLineSpacing(double lineSpacing) {
        mLineSpacing = lineSpacing;
    }

    public void addParagraph(Paragraph paragraph) {
        mParagraphs.add(paragraph);
    }

    /** Top left corner of the column. */
    public void setPosition(double x, double y) {
        mX = x;
        mY = y;
    }

    /**
     * The width the text wraps in. The height is what the caller expects to need; the text is
     * never cut at it, so drawOn's answer tells where the text really ended.
     */
    public void setSize(double width, double height) {
        mWidth = width;
    }

    public Point drawOn(Page page) throws IOException {
        return drawOn(page, true);
    }

    /**
     * @param draw false only measures the text
     * @return the bottom of the column's last line
     */
    public Point drawOn(Page page, boolean draw) throws IOException {
        float lineHeight = (mFont.ascent() + mFont.descent()) * (float) mLineSpacing;
        double top = mY;
        for (int p = 0; p < mParagraphs.size(); p++) {
            Paragraph paragraph = mParagraphs.get(p);
            if (p > 0 && mLineBetweenParagraphs) {
                top += lineHeight;
            }
            StringBuilder text = new StringBuilder();
            for (TextLine line : paragraph.mLines) {
                text.append(text.length() > 0 ? " " : "").append(line.mText);
            }
            for (String hardLine : text.toString().replace("\r", "").split("\n", -1)) {
                List<List<String>> rows = wrap(hardLine);
                for (int r = 0; r < rows.size(); r++) {
                    if (draw) {
                        drawRow(page, rows.get(r), top + mFont.ascent(), paragraph.mAlignment, r == rows.size() - 1);
                    }
                    top += lineHeight;
                }
            }
        }
        return new Point(top);
    }

    /** The words of one line of text, in rows that fit the width. */
    private List<List<String>> wrap(String text) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        float rowWidth = 0;
        float space = mFont.stringWidth(" ");
        for (String word : text.trim().split("\\s+")) {
            // a word wider than the column is broken where it reaches the edge
            while (word.length() > 1 && mFont.stringWidth(word) > mWidth) {
                int end = word.length() - 1;
                while (end > 1 && mFont.stringWidth(word.substring(0, end)) > mWidth) {
                    end--;
                }
                if (!row.isEmpty()) {
                    rows.add(row);
                    row = new ArrayList<>();
                }
                rows.add(List.of(word.substring(0, end)));
                word = word.substring(end);
                rowWidth = 0;
            }
            float width = mFont.stringWidth(word);
            if (!row.isEmpty() && rowWidth + space + width > mWidth) {
                rows.add(row);
                row = new ArrayList<>();
            }
            rowWidth = row.isEmpty() ? width : rowWidth + space + width;
            row.add(word);
        }
        rows.add(row);
        return rows;
    }

    private void drawRow(Page page, List<String> words, double baseline, int alignment, boolean last)
            throws IOException {
        String line = String.join(" ", words);
        float width = mFont.stringWidth(line);
        if (alignment == Paragraph.JUSTIFY && !last && words.size() > 1) {
            float wordsWidth = width - (words.size() - 1) * mFont.stringWidth(" ");
            double gap = (mWidth - wordsWidth) / (words.size() - 1);
            double x = mX;
            for (String word : words) {
                page.drawText(mFont, word, x, baseline);
                x += mFont.stringWidth(word) + gap;
            }
            return;
        }
        double x = mX;
        if (alignment == Paragraph.CENTER) {
            x += (mWidth - width) / 2;
        } else if (alignment == Paragraph.RIGHT) {
            x += mWidth - width;
        }
        page.drawText(mFont, line, x, baseline);
    }
}
