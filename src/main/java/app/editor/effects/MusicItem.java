/*
 * Holds a display name and a drawable resource id for one music entry, set and read through plain
 * accessors.
 */
package app.editor.effects;

public class MusicItem {

    public String name;


    public int resId;



    public void setName(String name) {
        this.name = name;
    }
    public void setIndex(int startIndex) {
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
