/*
 * Shows one bitmap scaled to fit the view and lays a movable crop box over it, shading everything
 * outside the box with translucent black and outlining it in white. setCropBitmap sets the source
 * rectangle, and layoutBitmap, which every draw calls, computes dstRect and showScale once.
 * applyMode then sizes the box inside dstRect. Touches that begin inside the box drag it, clamped
 * to dstRect, and callers read the box, rectangles, mode and scale through the getters. The box is
 * in view coordinates, so bitmap pixels follow by subtracting dstRect's origin and dividing by
 * showScale.
 */
package com.mw.nice.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ScreenUtils;

public class CropScreen extends View {
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Rect srcRect;
    private Rect dstRect;
    /**
     * Crop box in view coordinates; applyMode sets its size and position and touch moves shift it.
     */
    private Rect handleRect = new Rect();
    private Point center = new Point();
    private int lastX, lastY;
    private int currentMode;
    /**
     * Distance of the outline from the box edges; at 0 the lines lie on the edges themselves.
     */
    private int lineInset = 0;
    private Paint maskPaint = new Paint(), linePaint = new Paint();
    /**
     * View pixels per bitmap pixel, set by layoutBitmap; it stays 0 until the first layout.
     */
    private float showScale;
    /**
     * True only while a gesture that began inside the box is in progress.
     */
    private boolean isDrag = false;

    public CropScreen(Context context) {
        this(context, null);
    }

    public CropScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint  = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(80);

        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        bitmapPaint.setAntiAlias(true);
    }

    public void setCropBitmap(Bitmap srcBmp) {
        // A null bitmap is stored but keeps the old srcRect and requests no redraw. dstRect is not
        // reset here, and layoutBitmap computes it only while it is null, so a later bitmap is
        // drawn into the placement computed for the first one.
        this.bitmap = srcBmp;
        if (srcBmp != null) {
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            center.x = srcRect.centerX();
            center.y = srcRect.centerY();
            invalidate();
        }
    }

    // Fits the bitmap into the view keeping its aspect ratio and centers it.
    public void layoutBitmap() {
        // Runs only until dstRect exists, so the placement is fixed at the view size seen on the
        // first draw; srcRect must already be set by setCropBitmap.
        int x = 0, y = 0;
        int width = getWidth();
        int height = getHeight();
        if (dstRect == null) {
            int bitmapWidth = srcRect.width();
            int bitmapHeight = srcRect.height();
            // A portrait bitmap is scaled to the view height: 1000x2000 in a 1080x1920 view gives
            // resizeWidth 960, showScale 0.96 and x 60, so dstRect is (60, 0, 1020, 1920). If
            // resizeWidth is not narrower than the view, x stays 0 and dstRect reaches past the
            // right edge.
            if (bitmapWidth < bitmapHeight) {
                int resizeWidth = bitmapWidth * height / bitmapHeight;
                showScale = height*1.0f/bitmapHeight;
                if (resizeWidth < width) {
                    x = (width - resizeWidth) / 2;
                    width = resizeWidth;
                } else {
                    width = resizeWidth;
                }
            } else {
                // Square and landscape bitmaps are scaled to the view width: 3000x2000 in a
                // 1080x1920 view gives height 720, showScale 0.36 and y 600, so dstRect is (0,
                // 600, 1080, 1320).
                height = bitmapHeight * width / bitmapWidth;
                showScale = width*1.0f/bitmapWidth;
                if (height < getHeight()) {
                    y = (getHeight() - height) / 2;
                }
            }
            dstRect = new Rect(x, y, width + x, height + y);
            // The box is derived from dstRect, so it is sized as soon as dstRect first exists.
            applyMode(currentMode);
            center.x = dstRect.centerX();
            center.y = dstRect.centerY();
        }
    }

    /**
     * Only records the mode; the box keeps its size until applyMode runs, which the first layout
     * does with this value.
     */
    public void setCurrentMode(int mode) {
        currentMode = mode;
    }

    /**
     * Does nothing before the first layout. The box always spans the full height of dstRect, and
     * its width starts as that height times size[0] over size[1] from ScreenUtils.getScreenSize.
     */
    public void applyMode(int mode) {
        if (dstRect != null) {
            currentMode = mode;
            int[] size = ScreenUtils.getScreenSize(getContext());
            int dstHeight = dstRect.height();
            int dstWidth = dstRect.width();
            int width = Math.round(((float)dstHeight) * size[0] / size[1]);
            switch (mode) {
                // Mode 1 caps a too-wide width at dstWidth, and otherwise takes the widest
                // enlargement from 2.0 down toward 1.0 times that still fits.
                case 1:
                    if (width >= dstWidth) {
                        width = dstWidth;
                    } else {
                        // Try shrinking enlargement factors until the handle fits.
                        float percent = 1.f;
                        int scaled;
                        do {
                            // With width 540 and dstWidth 1000, factor 2.0 gives 1080, which is
                            // too wide, and factor 1.8 gives 972, which is kept. The loop ends by
                            // factor 1.0 at the latest, because this branch has width < dstWidth.
                            scaled = (int) (width * (1 + percent));
                            percent -= 0.2f;
                        } while (scaled > dstWidth);
                        width = scaled;
                    }
                    break;
                // Mode 2 keeps the screen-ratio width, capped at dstWidth.
                case 2:
                    if (width >= dstWidth) {
                        width = dstWidth;
                    }
                    break;
                // Modes 3 and 4 make the box cover all of dstRect.
                case 3:
                case 4:
                    width = dstWidth;
                    break;
                // Any other mode collapses the box to zero width at the horizontal center of
                // dstRect.
                default:
                    width = 0;
                    break;
            }
            // Centers the box in dstRect: dstWidth 1080 and width 600 give pos 240 plus
            // dstRect.left.
            int pos = (dstWidth - width) / 2 + dstRect.left;
            handleRect.set(pos, dstRect.top, pos + width, dstRect.bottom);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // dstRect is read before layoutBitmap so that null here marks the first draw, when the
            // box is sized again with currentMode.
            Rect rect = dstRect;
            layoutBitmap();
            if (rect == null) {
                applyMode(currentMode);
            }
            canvas.drawBitmap(bitmap, srcRect,  dstRect, bitmapPaint);
            int width = getWidth();
            int height = getHeight();
            // Four bands shade everything outside the box: full-width strips above and below it,
            // and the parts to its left and right within its rows.
            canvas.drawRect(0, 0, width, handleRect.top, maskPaint);
            canvas.drawRect(0, handleRect.top, handleRect.left, handleRect.bottom, maskPaint);
            canvas.drawRect(handleRect.right, handleRect.top, width, handleRect.bottom, maskPaint);
            canvas.drawRect(0, handleRect.bottom, width, height, maskPaint);
            canvas.drawLine(handleRect.left, handleRect.top + lineInset,
                    handleRect.right, handleRect.top + lineInset, linePaint);
            canvas.drawLine(handleRect.left, handleRect.bottom - lineInset,
                    handleRect.right, handleRect.bottom - lineInset, linePaint);
            canvas.drawLine(handleRect.left + lineInset, handleRect.top,
                    handleRect.left + lineInset, handleRect.bottom - lineInset, linePaint);
            // Rect.right is exclusive, so the right line is drawn one pixel inside it to stay
            // within the box.
            canvas.drawLine(handleRect.right - lineInset - 1, handleRect.top,
                    handleRect.right - lineInset - 1, handleRect.bottom - lineInset, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX(), y = (int)event.getY();
        boolean ret = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Only a press inside the box starts a drag; the press point is recorded either way as
            // the base for move deltas.
            if(handleRect.contains(x, y)){
                isDrag = true;
            }
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            int offsetX = x - lastX;
            int offsetY = y - lastY;
            // Each move shifts the box by the delta since the last event, then pulls it back
            // inside dstRect edge by edge. With dstRect from 0 to 1080 and a 600-wide box at left
            // 400, a move of +200 gives right 1200, so the box is set to left 480. While the box
            // is as tall as dstRect, as applyMode makes it, the top and bottom checks undo any
            // vertical shift, so it only slides sideways.
            handleRect.offset(offsetX, offsetY);
            if (handleRect.left < dstRect.left) {
                handleRect.offsetTo(dstRect.left, handleRect.top);
            } if (handleRect.right > dstRect.right) {
                handleRect.offsetTo(dstRect.right - handleRect.width(), handleRect.top);
            } if (handleRect.top < dstRect.top) {
                handleRect.offsetTo(handleRect.left, dstRect.top);
            }  if (handleRect.bottom > dstRect.bottom) {
                handleRect.offsetTo(handleRect.left, dstRect.bottom - handleRect.height());
            }
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isDrag = false;
            break;
        }
        // While dragging, the event is consumed and the view redrawn; otherwise View's own
        // handling gives the result, and if that is false for ACTION_DOWN the rest of the gesture
        // is not delivered here.
        if (isDrag) {
            invalidate();
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * Returns the live box object, so changes made by the caller also move the drawn box.
     */
    public Rect getHandleRect() {
        return handleRect;
    }

    public Bitmap getBmpCurrentShow() {
        return this.bitmap;
    }

    public Rect getCurrentShowSrcRect() {
        return srcRect;
    }

    public Rect getCurrentShowDstRect() {
        return dstRect;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public float getShowScale() {
        return showScale;
    }
}
