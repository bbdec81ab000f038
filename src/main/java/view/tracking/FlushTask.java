package view.tracking;

/**
 * Task queued on flush; clears the stored JSONObject
 */

public final class FlushTask extends AsyncTrackTask<Void> {

    /**
     * Class constructor
     * 
     * @param store the interface that give access to the {@link JSONObject} stored in the {@link JsonTaskDispatcher}
     */
    
    public FlushTask(AsyncTrackTask.JsonStore store) {
        super(store);
    }

    /**
     * Called when the Task executes
     *
     * @param unusedParams undefined parameters
     * @return null
     */

    @Override
    public final Void doInBackground(Object... unusedParams) {
        // Clears the stored JSON, so the next DataSendTask compares its payload against null.
        store.setJson(null);
        return null;
    }

}
