/*
 * Draws a centred square frame over whatever lies beneath the view, dims everything outside it,
 * and fills the inside with either a thin red line or a bitmap stretched to the frame.
 * drawViewfinder and drawResultBitmap switch between these two states by clearing or setting the
 * bitmap and requesting a redraw. onDraw rebuilds the frame from the current view size on every
 * pass, so it follows size changes without any extra calls.
 */
package com.galdarix.uhome.waterheater.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：盖在预览画面上，框外变暗，框内显示扫描线；扫到码后框内显示识别出的码
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final Rect bitmapRect = new Rect();
    /**
     * Null means scanning state with the red line; non-null means a result is shown.
     */
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 回到扫描状态 */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /** 在框内显示扫到的码 */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 居中的正方形，边长为较短边的 3/5
        int side = Math.min(width, height) * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        // Reset to FILL on every pass because the previous pass ends with the paint in STROKE
        // mode.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x60, 0, 0, 0));
        // Four strips around the frame that never overlap: the top and bottom strips span the full
        // width, the side strips only the frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // The source is the whole bitmap, so it is scaled into the frame and stretched if its
            // aspect ratio is not square.
            bitmapRect.set(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            canvas.drawBitmap(resultBitmap, bitmapRect, frame, null);
        } else {
            paint.setColor(Color.RED);
            // A 2-pixel-tall bar through the frame's vertical centre, inset 2 pixels from each
            // side.
            canvas.drawRect(frame.left + 2, frame.centerY() - 1, frame.right - 2, frame.centerY() + 1, paint);
        }
        // The border is drawn last so it sits on top of both the bitmap and the red bar.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }
}
