/*
 * Immutable pair of a click's type and value, as passed to a ClickHandler.
 */
package app.core.common;

public class ClickData {
    public final String clickType;
    public final String clickValue;

    public ClickData(String clickType, String clickValue) {
        this.clickType = clickType;
        this.clickValue = clickValue;
    }
}
