/*
 * Produces a circular, magnified snapshot of a bitmap around a touch point, for a magnifier view.
 * cropBitmap cuts a square of twice the radius, clamped inside the source, and scales it by the
 * integer scale factor. cropCircle then masks that square to a circle and can add a white ring.
 * The last result is kept for getBitmap.
 */
package com.bosch.diy.plr.sketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

class MagnifyingGlass {

    public float mBorderSize;
    public float mX, mY;
    private Bitmap mBitmap;
    private int mScaleFactor = 1;
    private int mRadius = 0;

    public MagnifyingGlass(int scaleFactor, int radius) {
        mScaleFactor = scaleFactor;
        mRadius = radius;
    }

    /**
     * Example with radius 50 on a 400x400 source: a touch at (20, 300) gives xPos -30, which is
     * clamped to 0, and yPos 250. A touch at x 390 gives 340, which is pulled back to 300. A scale
     * factor of 2 yields a 200x200 output.
     */
    public Bitmap cropBitmap(Bitmap b, PointF tocuhPoint) {
        Matrix m = new Matrix();
        m.postScale(mScaleFactor, mScaleFactor);

        int regionSize = mRadius * 2;
        int xPos = (int) tocuhPoint.x - mRadius;
        int yPos = (int) tocuhPoint.y - mRadius;

        // Keep the crop region inside the source bitmap
        if (xPos < 0) {
            xPos = 0;
        } else if (xPos + regionSize > b.getWidth()) {
            xPos = b.getWidth() - regionSize;
        }

        if (yPos < 0) {
            yPos = 0;
        } else if (yPos + regionSize >= b.getHeight()) {
            yPos = b.getHeight() - regionSize;
        }

        Bitmap bitmap = Bitmap.createBitmap(b, xPos, yPos, regionSize, regionSize, m, false);
        mBitmap = cropCircle(bitmap);
        return mBitmap;
    }

    private Bitmap cropCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);

        // Paints an opaque white disc filling the square. The following SRC_IN draw keeps source
        // pixels only where this disc is, leaving the corners transparent.
        canvas.drawCircle(bitmap.getWidth() / 2F, bitmap.getHeight() / 2F, bitmap.getWidth() / 2F, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rectSrc, rectSrc, paint);

        if (mBorderSize != 0) {
            Paint pBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
            pBorder.setColor(Color.WHITE);
            pBorder.setStyle(Paint.Style.STROKE);
            pBorder.setStrokeWidth(mBorderSize);

            // The stroke is centred on its path, so a radius of (width minus border) / 2 puts the
            // ring's outer edge on the bitmap edge.
            canvas.drawCircle(bitmap.getWidth() / 2F, bitmap.getHeight() / 2F, (bitmap.getWidth() - mBorderSize) / 2F, pBorder);
        }
        return output;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
