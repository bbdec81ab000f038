/*
 * Binds a list of ColorOption entries to gallery rows that show a thumbnail from the entry's path,
 * its name and a checkbox. A long press on any row turns on selection mode for the whole list; in
 * that mode every row shows its checkbox and the hosting GalleryActivity's delete button is shown.
 * Checkbox clicks write the new state both into the entry's selected flag and into the checked
 * array at the same position. clearSelection sets the mode and clears every entry's flag before
 * redrawing. The context must be a GalleryActivity, since getView casts it.
 */
package app.editor.effects;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelia.image2.GalleryActivity;
import com.rennelia.image2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
    public Context context;
    public List<ColorOption> items;
    public LayoutInflater inflater;
    /**
     * Shared by every row: set to true by a long press and set by clearSelection, then read on
     * each bind to show or hide the checkboxes.
     */
    public boolean selectionMode;
    /**
     * Holds checkbox state by list position. Only checkbox clicks write to it, and clearSelection
     * reads it for indices up to getCount.
     */
    public boolean[] checked;

    public GalleryAdapter(Context context, List<ColorOption> items) {

        this.context = context;
        this.items=items;
        // Sized to the initial list. setItems reallocates it, while updateItems keeps the current
        // values and fits the array to the new list.
        checked=new boolean[items.size()];
        inflater=LayoutInflater.from(context);
        new MediaPlayer();

    }

    public void updateItems(ArrayList<ColorOption> items)
    {
        this.items=items;
        // Arrays.copyOf keeps the existing values and pads with false or cuts off the end. For
        // example, going from 3 to 5 items keeps entries 0 to 2 and adds two false entries, and
        // going from 5 to 2 keeps only the first two. This keeps the array's length equal to the
        // list's size.
        checked=Arrays.copyOf(checked, items.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        View row=view;
        final GalleryHolder holder;
        System.out.println("i min getview1");
        // A null view means there is no recycled row. The row is inflated and its four child views
        // are cached in a holder kept in the row's tag, so recycled rows skip the findViewById
        // lookups.
        if (view==null)
        {
            System.out.println("i min getview2 "+view);
            System.out.println("i min getview3 "+items.size());
            holder=new GalleryHolder();
            row=inflater.inflate(R.layout.gallery_layout,null);
            holder.setParentLayout((RelativeLayout) row.findViewById(R.id.parent));
            holder.setThumbnail((ImageView) row.findViewById(R.id.ivPhotoGallery));
            holder.setTitle((TextView) row.findViewById(R.id.textView));
            holder.setCheckBox((CheckBox) row.findViewById(R.id.cb));



            row.setTag(holder);
        }
        else
        {
            holder= (GalleryHolder) row.getTag();
        }

        // Set again on each bind. A long press on any row turns on selection mode for all rows,
        // lets the next back press clear it, and redraws them.
        holder.getParentLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view)
            {
                selectionMode=true;
                ((GalleryActivity)context).firstBackPress=true;
                notifyDataSetChanged();
                return true;
            }
        });

        // Each bind sets the delete button's visibility from the shared flag, so all rows agree on
        // it.
        if (selectionMode)
        {
            ((GalleryActivity)context).getDeleteButton().setVisibility(View.VISIBLE);
            holder.getCheckBox().setVisibility(View.VISIBLE);
            // The checkbox state is reloaded from the entry, because a recycled row may still show
            // the previous entry's state.
            holder.getCheckBox().setChecked(items.get(position).selected);
        }
        else
        {
            ((GalleryActivity)context).getDeleteButton().setVisibility(View.GONE);
            holder.getCheckBox().setVisibility(View.GONE);
        }
        holder.getThumbnail().setImageURI(Uri.parse(items.get(position).getPath()));
        holder.getTitle().setText(items.get(position).getName());
        // The listener is set again on each bind and captures the current position, so a recycled
        // checkbox updates the entry it now shows.
        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                CheckBox cb= (CheckBox) view;
                items.get(position).selected=cb.isChecked();
                checked[position]=cb.isChecked();
            }
        });

        return row;
    }

    public void setItems(ArrayList<ColorOption> items) {
        this.items = items;
        checked=new boolean[items.size()];
        notifyDataSetChanged();
    }

    /**
     * Sets selection mode to the given value and clears the selected flag on every entry, whatever
     * checked holds. It leaves the checked array unchanged and redraws. It returns the value it
     * was given. The loop needs checked to be at least getCount long, which setItems and
     * updateItems ensure.
     */
    public boolean clearSelection(boolean selection)
    {
        this.selectionMode=selection;
        for (int i=0;i<getCount();i++)
        {
            if (checked[i])
            {
                System.out.println("i min 1st ck");
                items.get(i).setSelected(false);
            }
            else if (!checked[i]){
                items.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();

        return selectionMode;
    }

    /**
     * Caches a row's layout, thumbnail, title and checkbox, so a recycled row can be rebound
     * without new lookups.
     */
    public static class GalleryHolder
    {
        public ImageView thumbnail;
        public TextView title;
        public RelativeLayout parentLayout;
        public CheckBox checkBox;

        public RelativeLayout getParentLayout() {
            return parentLayout;
        }

        public ImageView getThumbnail() {

            return thumbnail;
        }

        public TextView getTitle() {
            return title;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setParentLayout(RelativeLayout parentLayout) {
            this.parentLayout = parentLayout;
        }

        public void setThumbnail(ImageView thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
    }
}
