/*
 * Tracks which placement ids are loading and which are showing, in two FIFO queues held by one
 * lazily created shared instance. Callers record changes through setStatus and ask canLoad or
 * canShow before acting. Each gate checks only whether its queue is empty, so one queued id blocks
 * every other id.
 */
package plugin.maddict;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class PlacementStatus {
    private static final String TAG = "CoronaMaddict";
    private static PlacementStatus placementStatus = null;

    public enum Status {LOADING, LOADED, SHOWING , PURGED}

    private static long minGap = 0;

    private final Queue<String> loadingPlacements = new LinkedList<>();
    private final Queue<String> showingPlacements = new LinkedList<>();

    public static PlacementStatus getInstance() {
        if (placementStatus == null)
            placementStatus = new PlacementStatus();
        return placementStatus;
    }

    private PlacementStatus() {
    }

    public String getFirstLoading() {
        return loadingPlacements.peek();
    }

    public String getFirstShowing() {
        return showingPlacements.peek();
    }

    public boolean canLoad(String siteId) {
        return loadingPlacements.size() == 0;
    }

    public boolean canShow(String siteId) {
        return showingPlacements.size() == 0;
    }

    /**
     * Each call updates both queues. LOADING appends the id to the loading queue and any other
     * status removes it; SHOWING works the same way on the showing queue. For example,
     * setStatus("a", SHOWING) adds "a" to showing and drops it from loading, and a later LOADED
     * drops it from showing.
     */
    public void setStatus(String id , Status status) {
        if(status == Status.LOADING) {
            if(!loadingPlacements.contains(id))
                loadingPlacements.add(id);
            else
                Log.w(TAG, "loaded Twice!!!");
        }
        else loadingPlacements.remove(id);

        if(status == Status.SHOWING) {
            if (!showingPlacements.contains(id))
                showingPlacements.add(id);
            else
                Log.w(TAG, "Showed Twice!!!");
        }
        else showingPlacements.remove(id);
    }

    public void clear() {
        loadingPlacements.clear();
        showingPlacements.clear();
    }
}
