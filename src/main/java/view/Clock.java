package view;

/**
 * Time source of the view tracking.
 */
public final class Clock {

    /**
     * @return the current time in milliseconds
     */
    public static double currentTime() {
        return System.currentTimeMillis();
    }
}
