/*
 * Holds one photo's path, name, tag list and selection flag, with getters and setters that store
 * and return the given references as they are.
 */
package app.ui;

import java.util.ArrayList;

public class PhotoData {
    public String path;
    public String name;
    /**
     * Has a setter but no getter, so the public field is the only way to read it.
     */
    public boolean selected;
    public ArrayList<String> tags;

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }


    public String getPath() {
        return path;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }
}
