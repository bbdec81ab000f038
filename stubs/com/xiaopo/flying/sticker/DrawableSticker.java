// Stand-in for the sticker view library (com.xiaopo.flying.sticker, not served): a sticker that
// draws its drawable (alpha and colour filter included) in its bounds on a StickerView.
package com.xiaopo.flying.sticker;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker {
    final Drawable drawable;
    /** Where the sticker sits on the view; empty until the view places it. */
    final Rect bounds = new Rect();
    int position;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
