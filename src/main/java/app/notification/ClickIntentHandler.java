/*
 * Turns a click into an activity launch: it builds an intent for the shared click action and
 * carries the click type and value as extras.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;

import app.core.Logger;
import app.core.common.ClickData;
import app.core.data.model.IntentActions;

public class ClickIntentHandler implements ClickHandler
{
    @Override
    public void handleClick(Context context, ClickData clickData)
    {
        try
        {
            Intent intent = new Intent(IntentActions.CLICK_ACTION);
            // Needed to start an activity from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("click_type", clickData.clickType);
            intent.putExtra("click_value", clickData.clickValue);
            context.startActivity(intent);
        } catch (Exception e)
        {
            // Any failure, such as no activity handling the action, is only logged, so the click
            // is dropped.
            Logger.log("getNotificationValue.onPostExecute Exception" + e);
        }
    }
}
