/*
 * Callback that acts on a notification click, given a context and the click's data.
 */
package app.notification;

import android.content.Context;

import app.core.common.ClickData;

public interface ClickHandler {
    void handleClick(Context context, ClickData clickData);
}
