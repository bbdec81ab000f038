// Stand-in for the sticker view library (com.xiaopo.flying.sticker, not served): a layer that
// draws drawable stickers over its children; the current sticker has a border and moves by
// dragging.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    /** Position flags for addSticker; a side not named is centred. */
    public static final int CENTER = 1, TOP = 2, LEFT = 4, RIGHT = 8, BOTTOM = 16;

    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawableSticker currentSticker;
    private boolean locked;
    private boolean borderHidden;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /** A locked view ignores touches, so no sticker can be dragged. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void addSticker(DrawableSticker sticker) {
        addSticker(sticker, CENTER);
    }

    /** Adds the sticker at the side(s) the position flags name and makes it the current one. */
    public void addSticker(DrawableSticker sticker, int position) {
        sticker.position = position;
        sticker.bounds.setEmpty();
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public DrawableSticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void removeCurrentSticker() {
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /** Hides the current sticker's border, e.g. while the frame is captured. */
    public void hideBorder() {
        borderHidden = true;
        invalidate();
    }

    public void showBorder() {
        borderHidden = false;
        invalidate();
    }

    /** Fits the sticker into half the view, keeping its aspect ratio, at its position. */
    private void place(DrawableSticker sticker) {
        int w = getWidth(), h = getHeight();
        int dw = Math.max(1, sticker.drawable.getIntrinsicWidth());
        int dh = Math.max(1, sticker.drawable.getIntrinsicHeight());
        float scale = Math.min((float) w / dw, (float) h / dh) / 2;
        int sw = Math.round(dw * scale), sh = Math.round(dh * scale);
        int p = sticker.position;
        int x = (p & LEFT) != 0 ? (w - sw) / 4 : (p & RIGHT) != 0 ? (w - sw) * 3 / 4 : (w - sw) / 2;
        int y = (p & TOP) != 0 ? (h - sh) / 4 : (p & BOTTOM) != 0 ? (h - sh) * 3 / 4 : (h - sh) / 2;
        sticker.bounds.set(x, y, x + sw, y + sh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            if (sticker.bounds.isEmpty() && getWidth() > 0 && getHeight() > 0) {
                place(sticker);
            }
            sticker.drawable.setBounds(sticker.bounds);
            sticker.drawable.draw(canvas);
            if (sticker == currentSticker && !borderHidden) {
                canvas.drawRect(sticker.bounds, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            DrawableSticker touched = null;
            for (DrawableSticker sticker : stickers) {
                if (sticker.bounds.contains((int) x, (int) y)) {
                    touched = sticker;
                }
            }
            if (touched == null) {
                return super.onTouchEvent(event);
            }
            currentSticker = touched;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && currentSticker != null) {
            currentSticker.bounds.offset(Math.round(x - lastX), Math.round(y - lastY));
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
