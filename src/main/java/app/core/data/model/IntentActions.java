/*
 * The action string of click intents, and a static counter that starts at zero.
 */
package app.core.data.model;

public class IntentActions {
    public static final String CLICK_ACTION = "com.rennelia.image2.CLICK_ACTION";
    public static int appCounter = 0;
}
