// Stand-in for the ad measurement service's publisher (not rebuilt): keeps the last state and events it was sent.
package view.ad;

public class AdPublisher {
    private String lastState;
    private String lastEvent;
    private int stateCount;
    private int eventCount;

    public void sendState(String state, double timestamp) {
        lastState = state;
        stateCount++;
    }

    public void sendEvent(String event, double timestamp) {
        lastEvent = event;
        eventCount++;
    }

    public String getLastState() {
        return lastState;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public int getStateCount() {
        return stateCount;
    }

    public int getEventCount() {
        return eventCount;
    }
}
