package view.util;

import android.view.View;

public final class ViewUtils {

    /**
     * @return whether the view is attached, shown (it and all its parents VISIBLE) and not fully transparent
     */
    public static boolean isViewable(View view) {
        return view != null && view.isShown() && view.getAlpha() > 0f;
    }
}
