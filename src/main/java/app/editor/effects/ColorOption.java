/*
 * Plain mutable holder for a color option's path, name and selected flag; the flag is public and
 * can also be set through setSelected.
 */
package app.editor.effects;

public class ColorOption {
   private String path;
   private String name;
   public boolean selected;

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public ColorOption() {
   }

   public String getPath() {
      return path;
   }

   public String getName() {
      return name;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public void setName(String name) {
      this.name = name;
   }
}
