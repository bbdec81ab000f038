package view.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and compares the JSON of a view tree: each view's geometry (x, y, width, height on screen),
 * its alpha, its children and the session ids it is tagged with.
 */
public final class JsonUtils {
    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String ALPHA = "alpha";
    public static final String CHILDREN = "childViews";
    public static final String SESSION_ID = "adSessionId";
    public static final String CONTAINED_SESSION_IDS = "containedAdSessionIds";

    /**
     * @return whether both are null or both hold the same content
     */
    public static boolean isEqual(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toString().equals(second.toString());
    }

    /**
     * Clips each view's rectangle to its parent's, down the whole tree, so the JSON holds what is on screen.
     */
    public static void prepareForSend(JSONObject json) {
        JSONArray children = json.optJSONArray(CHILDREN);
        if (children == null) {
            return;
        }
        int left = json.optInt(X);
        int top = json.optInt(Y);
        int right = left + json.optInt(WIDTH);
        int bottom = top + json.optInt(HEIGHT);
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            int x = Math.max(left, child.optInt(X));
            int y = Math.max(top, child.optInt(Y));
            put(child, WIDTH, Math.max(0, Math.min(right, child.optInt(X) + child.optInt(WIDTH)) - x));
            put(child, HEIGHT, Math.max(0, Math.min(bottom, child.optInt(Y) + child.optInt(HEIGHT)) - y));
            put(child, X, x);
            put(child, Y, y);
            prepareForSend(child);
        }
    }

    /**
     * Appends the child to the parent's children.
     */
    public static void addChild(JSONObject parent, JSONObject child) {
        JSONArray children = parent.optJSONArray(CHILDREN);
        if (children == null) {
            children = new JSONArray();
            put(parent, CHILDREN, children);
        }
        children.put(child);
    }

    /**
     * Tags a tracked ad's view with its session id.
     */
    public static void putTag(JSONObject json, String sessionId) {
        put(json, SESSION_ID, sessionId);
    }

    /**
     * Tags a view with the session ids of the tracked ads it contains.
     */
    public static void putTagList(JSONObject json, List<String> sessionIds) {
        put(json, CONTAINED_SESSION_IDS, new JSONArray(sessionIds));
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Thrown only for a null key or a non-finite number, which are never passed.
        }
    }
}
