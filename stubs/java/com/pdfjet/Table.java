/*
 * Small replacement of the pdfjet API, written for this project from the calls that
 * ProjectPDFExportService makes (the pdfjet version it was written against is not to be had).
 * Only the members the app calls are here; the PDF writing is handed on to Apache PDFBox.
 * Coordinates are in points with y counted down from the top of the page, as the app uses them.
 */
package com.pdfjet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of one-line cells in columns, with a thin frame round each cell. drawOn draws the rows
 * that fit above the bottom margin of the page and returns where the table ended;
 * hasMoreData tells whether rows are left for the next page.
 */
public class Table {
    /** The data has no header rows. */
    public static final int DATA_HAS_0_HEADER_ROWS = 0;

    private static final float PADDING = 2f;
    private static final float BOTTOM_MARGIN = 50f;
    private static final double DEFAULT_COLUMN_WIDTH = 100;

    private List<List<Cell>> mRows = new ArrayList<>();
    private int mHeaderRows;
    private int mNextRow;
    private final Map<Integer, Double> mColumnWidths = new HashMap<>();
    private double mX;
    private double mY;

    /**
     * @param headerRows how many first rows are headers, drawn again on top of each page
     */
    public void setData(List<List<Cell>> rows, int headerRows) {
        mRows = rows;
        mHeaderRows = headerRows;
        mNextRow = headerRows;
    }

    public void setColumnWidth(int column, double width) {
        mColumnWidths.put(column, width);
    }

    /** Top left corner of the table. */
    public void setPosition(double x, double y) {
        mX = x;
        mY = y;
    }

    /** @return the bottom of the table's last drawn row */
    public Point drawOn(Page page) throws IOException {
        double top = mY;
        for (int r = 0; r < mHeaderRows; r++) {
            top = drawRow(page, mRows.get(r), top);
        }
        boolean first = true;
        while (hasMoreData()) {
            List<Cell> row = mRows.get(mNextRow);
            if (!first && top + rowHeight(row) > page.getHeight() - BOTTOM_MARGIN) {
                break;
            }
            top = drawRow(page, row, top);
            mNextRow++;
            first = false;
        }
        return new Point(top);
    }

    public boolean hasMoreData() {
        return mNextRow < mRows.size();
    }

    private float rowHeight(List<Cell> row) {
        float height = 0;
        for (Cell cell : row) {
            height = Math.max(height, cell.mFont.ascent() + cell.mFont.descent());
        }
        return height + 2 * PADDING;
    }

    private double drawRow(Page page, List<Cell> row, double top) throws IOException {
        float height = rowHeight(row);
        double x = mX;
        for (int c = 0; c < row.size(); c++) {
            Cell cell = row.get(c);
            double width = mColumnWidths.getOrDefault(c, DEFAULT_COLUMN_WIDTH);
            page.mContent.setStrokingColor(0f, 0f, 0f);
            page.mContent.setLineWidth(0.5f);
            page.mContent.addRect((float) x, page.pdfY(top + height), (float) width, height);
            page.mContent.stroke();

            double textX = x + PADDING;
            double free = width - 2 * PADDING - cell.mFont.stringWidth(cell.mText);
            if (cell.mAlignment == Paragraph.CENTER) {
                textX += free / 2;
            } else if (cell.mAlignment == Paragraph.RIGHT) {
                textX += free;
            }
            page.drawText(cell.mFont, cell.mText, textX, top + PADDING + cell.mFont.ascent());
            x += width;
        }
        return top + height;
    }
}
