package view.collect;

/**
 * Gives the view tracker its collector.
 */
public final class CollectorFactory {
    private final ViewInfoCollector collector = new ViewInfoCollector();

    public ViewInfoCollector getCollector() {
        return collector;
    }
}
