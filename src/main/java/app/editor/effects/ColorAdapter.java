/*
 * Shows one swatch per entry of Accessories.colors in a RecyclerView and reports the chosen swatch
 * to the hosting context. The context must implement ColorListener and be a CameraEditPage. The
 * constructor builds the item lists from the swatch resource ids and loads the color name array.
 * Binding sets each swatch image and shows the check icon only on the row whose position equals
 * selectedPosition. Taps on the inner layout record selectedPosition and rebind every row, while
 * taps on the row view itself only report the index. Both paths look the index up through the
 * host's tertiary recycler view and pass it with the color names to onColorSelected.
 */
package app.editor.effects;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.Accessories;
import com.rennelia.image2.CameraEditPage;
import com.rennelia.image2.R;

import java.util.ArrayList;

public class  ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder>{
    private Context context;
    private String[] colorNames;
    private boolean busy;
    /**
     * -1 means no row is checked; adapter positions start at 0, so no bind shows a check icon
     * until a tap.
     */
    private int selectedPosition = -1;

    /**
     * Starts as the constructor argument and is overwritten by each tap with the position found
     * for the tapped view; getColorIndex returns the latest value.
     */
    private int colorIndex;
    public int getColorIndex(){
        return colorIndex;
    }
    private ColorAdapter.ColorListener listener;
    private ArrayList<MusicItem> items;
    private ArrayList<MusicItem> allItems;
    private ArrayList<MusicItem> filteredItems;
    private ImageView lastCheckIcon;
    /**
     * The context is cast to ColorListener here, so a host that does not implement it fails with
     * ClassCastException at construction.
     */
    public ColorAdapter(Context context, int position) {
        colorIndex = position;
        this.listener = (ColorAdapter.ColorListener) context;
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        allItems = new ArrayList<>();

        // The names are not indexed in this class; the whole array is handed to the listener on
        // every tap.
        colorNames = context.getResources().getStringArray(R.array.colors);
        System.out.println("my array length "+colorNames.length);
        // One item per swatch id, in the same order, so item p holds Accessories.colors[p].
        for(int i = 0; i< Accessories.colors.length; i++){
            MusicItem musicItem = new MusicItem();
            musicItem.setResId(Accessories.colors[i]);
            this.items.add(musicItem);
        }
        // Bind reads from this copy; its first entries are the constructor's items, so position p
        // shows swatch p.
        this.filteredItems = new ArrayList<>(items);
        this.allItems.addAll(filteredItems);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final @NonNull ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MusicItem appendedItem = new MusicItem();
        lastCheckIcon = holder.checkIcon;
        holder.colorIcon.setImageResource(filteredItems.get(position).getResId());
        int posit = holder.getLayoutPosition();
        // Every bind appends another entry to the item lists.
        appendedItem.setResId(Accessories.colors[position]);
        items.add(appendedItem);
        filteredItems = new ArrayList<>(items);
        allItems.addAll(filteredItems);
        // A new listener is attached on every bind, so the captured position always matches the
        // row currently shown by this holder.
        holder.colorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busy = true;
                ColorAdapter.this.selectedPosition = position;
                RecyclerView colorRecycler = ((CameraEditPage)context).getTertiaryRecyclerView();
                colorIndex = colorRecycler.getChildAdapterPosition(v);
                listener.onColorSelected(colorIndex, colorNames);
                // Rebinding all rows moves the check mark: the previously checked row is hidden
                // and the newly tapped row is shown.
                notifyDataSetChanged();
                busy = false;
            }
        });
        // After a tap on row 3, selectedPosition is 3, so row 3 becomes VISIBLE and every other
        // row becomes GONE. The explicit GONE is needed because a recycled holder keeps its
        // previous visibility.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }
    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.colorselecter, parent, false);
        ColorAdapter.ColorViewHolder holder = new ColorAdapter.ColorViewHolder(v);
        // One shared listener serves every row; it finds the position at click time instead of
        // capturing it.
        v.setOnClickListener(itemClickListener);
        return holder;
    }
    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            RecyclerView colorRecycler = ((CameraEditPage)context).getTertiaryRecyclerView();
            colorIndex = colorRecycler.getChildAdapterPosition(v);
            listener.onColorSelected(colorIndex,colorNames);

            MusicItem item  = items.get(colorIndex);
            ((CameraEditPage)context).getSavedBitmap();
            // The intent is built but never started.
            Intent intent = new Intent(context, CameraEditPage.class);
            intent.putExtra("iteampositioncolor",colorIndex);
        }
    };


    @Override
    public int getItemCount() {

        // The count comes from the fixed swatch array, not from the lists, so the row count stays
        // the same while the lists grow during binding.
        return Accessories.colors.length;

    }
    /**
     * Caches the swatch image, the tappable layout and the check icon, looked up once per inflated
     * row.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {


        ImageView colorIcon;
        RelativeLayout colorLayout;
        ImageView checkIcon;

        public ColorViewHolder(View view) {
            super(view);
            colorIcon =  view.findViewById(R.id.iconscolor);
            checkIcon = view.findViewById(R.id.check);
            colorLayout = view.findViewById(R.id.colorliner);
        }
    }

    /**
     * Implemented by the host context; it receives the tapped index together with the full color
     * name array.
     */
    public interface ColorListener {
        void onColorSelected(int position, String[] colorNames);
    }
}
