/*
 * Holds static tables of drawable and color resource ids for an accessory picker. It has one
 * thumbnail and one parent color per category, a separate color list, the category names, and one
 * drawable list per category.
 */
package app.sticker;

import com.rennelia.image2.R;

public class Accessories {

    /**
     * Each thumbnail is the first entry of the matching category list below, in the same order as
     * categories. For example, index 2 is glass3, the head of glasses, and categories[2] is
     * "sunglasses".
     */
    public static int thumbnails[] = {R.drawable.hair6,R.drawable.cap9,R.drawable.glass3,R.drawable.mus_7,R.drawable.beard2,R.drawable.tatto7,R.drawable.tie5};
    /**
     * Seven entries, one for each category index.
     */
    public static int parentColors[] = {R.color.clr1parent,R.color.clr2parent,R.color.clr3parent,R.color.clr4parent,R.color.clr5parent,R.color.clr6parent,R.color.clr7parent};
    /**
     * Thirteen entries, not aligned with the seven category indices.
     */
    public static int colors[]= {R.color.clr1,R.color.clr2,R.color.clr3,R.color.clr4,R.color.clr5,R.color.clr6,R.color.clr7,
            R.color.clr8,R.color.clr9, R.color.clr10, R.color.clrnew, R.color.clr11, R.color.clr12};
    public static String categories[] = {"hair","cap","sunglasses","mustache","beard","tattoos","tie"};

    public static int caps[] = {R.drawable.cap9,R.drawable.cap2,R.drawable.cap3,R.drawable.cap4,R.drawable.cap5,R.drawable.cap6,R.drawable.cap7,R.drawable.cap8,R.drawable.cap1,R.drawable.cap10};
    public static int glasses[] = {R.drawable.glass3,R.drawable.glass2,R.drawable.glass1,R.drawable.glass4,R.drawable.glass5,R.drawable.glass6,R.drawable.glass7,R.drawable.glass8,R.drawable.glass9,R.drawable.glass10};
    public static int hairs[]= {R.drawable.hair6,R.drawable.hair2,R.drawable.hair3,R.drawable.hair4,R.drawable.hair5,R.drawable.hair1,R.drawable.hair7,R.drawable.hair8,R.drawable.hair9,R.drawable.hair10};
    public static int mustaches[]= {R.drawable.mus_7,R.drawable.mus_2,R.drawable.mus_3,R.drawable.mus_4,R.drawable.mus_5,R.drawable.mus_6,R.drawable.mus_1,R.drawable.mus_8,R.drawable.mus_9, R.drawable.mus_10};
    /**
     * Eight entries, while every other category list holds ten, so an index that is valid for the
     * ten-item lists can run past the end here.
     */
    public static int beards[]= {R.drawable.beard2,R.drawable.beard1,R.drawable.beard3,R.drawable.beard4,R.drawable.beard5,R.drawable.beard6,R.drawable.beard7,R.drawable.beard8};
    public static int tattoos[] = {R.drawable.tatto7,R.drawable.tatto2,R.drawable.tatto3,R.drawable.tatto4,R.drawable.tatto5,R.drawable.tatto6,R.drawable.tatto1,R.drawable.tatto8,R.drawable.tatto9,R.drawable.tatto10};
    public static int ties[]= {R.drawable.tie5,R.drawable.tie2,R.drawable.tie3,R.drawable.tie4,R.drawable.tie1,R.drawable.tie6,R.drawable.tie7,R.drawable.tie8,R.drawable.tie9,R.drawable.tie10};

}
