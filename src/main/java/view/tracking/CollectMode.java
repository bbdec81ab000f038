package view.tracking;

/**
 * How much of a visited view is collected.
 */
public final class CollectMode {
    /** The view has no area on screen: nothing of it is recorded. */
    public static final int SKIP = 0;
    /** Only the view's own geometry is recorded; its children are not visited. */
    public static final int PARTIAL = 1;
    /** The view's geometry is recorded and all its children are visited. */
    public static final int FULL = 2;
}
