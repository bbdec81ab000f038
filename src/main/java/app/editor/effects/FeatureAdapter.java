/*
 * Lists the accessory categories from Accessories.categories. Each row shows a thumbnail, a name
 * and a background tinted from the parent_color string array. Tapping a row hides the host's main
 * recycler view and notifies FeatureListener. It then sends a local "custom-message" broadcast,
 * logs an event and installs a new MusicAdapter over that category's items on the host's secondary
 * recycler view with a slide-up animation. The context must be both a FeatureListener and a
 * CameraEditPage.
 */
package app.editor.effects;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.Accessories;
import com.rennelia.image2.CameraEditPage;
import com.rennelia.image2.R;
import engine.app.EventLogger;

import java.util.ArrayList;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {
    private FeatureAdapter.FeatureListener listener;
    private ArrayList<MusicItem> items;
    private ArrayList<MusicItem> allItems;
    private ArrayList<MusicItem> filteredItems;
    private Context context;
    private  Animation slideAnimation;
    /**
     * The constructor starts this with a MusicAdapter over null items; each category tap replaces
     * it with an adapter for that category's array.
     */
    public MusicAdapter subAdapter;
    /**
     * Holds one color string per row, indexed by position, so it needs at least as many entries as
     * there are categories.
     */
    private String[] parentColorNames;
    private RecyclerView colorList;
    private RecyclerView featureList;
    /**
     * Set to true on each tap and never set back in this class; its value travels in the broadcast
     * extra.
     */
    private boolean clicked;

    public FeatureAdapter(Context context) {
        this.context = context;
        // The cast fails with ClassCastException if the host does not implement FeatureListener.
        this.listener = (FeatureListener) context;
        subAdapter = new MusicAdapter(context, null,0);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        parentColorNames = context.getResources().getStringArray(R.array.parent_color);
        System.out.println("colorparent array count " + parentColorNames.length);
        this.allItems = new ArrayList<>();
        // Index i is also read from thumbnails and parentColors, so both arrays must be at least
        // as long as categories.
        for (int i = 0; i < Accessories.categories.length; i++) {
            MusicItem model = new MusicItem();
            model.setResId(Accessories.thumbnails[i]);
            model.setName(Accessories.categories[i]);
            model.setIndex(Accessories.parentColors[i]);
            this.items.add(model);
        }
        this.filteredItems = new ArrayList<>(items);
        this.allItems.addAll(filteredItems);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final @NonNull FeatureViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MusicItem appendedItem = new MusicItem();
        holder.featureName.setText(filteredItems.get(position).getName());
        holder.featureIcon.setImageResource(filteredItems.get(position).getResId());
        ((GradientDrawable)holder.featureLayout.getBackground()).setColor(Color.parseColor(parentColorNames[position]));
        int posit = holder.getLayoutPosition();
        // Every bind appends another entry to the item lists.
        appendedItem.setResId(Accessories.thumbnails[position]);
        appendedItem.setName(Accessories.categories[position]);
        appendedItem.setIndex(Accessories.parentColors[position]);
        items.add(appendedItem);
        filteredItems = new ArrayList<>(items);
        allItems.addAll(filteredItems);
        System.out.println("position on adapter  "+filteredItems.size());
        System.out.println("position on adapter get position "+holder.getAdapterPosition()+" "+holder.getLayoutPosition());
    }
    @Override
    public FeatureAdapter.FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        CameraEditPage cameraedit = new CameraEditPage();
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.editadapter_lay, parent, false);
        FeatureAdapter.FeatureViewHolder holder = new FeatureAdapter.FeatureViewHolder(v);

        // One shared listener is attached to every row view; it resolves the row's position at
        // click time, so a recycled view still reports its current row.
        v.setOnClickListener(clickListener);
        return holder;
    }
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            clicked = true;

            // The animation is loaded again on every tap and then applied to the secondary list.
            slideAnimation = AnimationUtils
                    .loadAnimation(context,
                            R.anim.slide_up_activity);
            featureList = ((CameraEditPage)context).getMainRecyclerView();
            colorList = ((CameraEditPage)context).getSecondaryRecyclerView();
            // v is the row view attached to featureList, so this returns its adapter position,
            // which indexes items and selects the switch case.
            final int position = featureList.getChildAdapterPosition(v);

            // The category list is hidden before the item list is shown, so the item list takes
            // its place on screen.
            featureList.setVisibility(View.GONE);
            listener.onFeatureSelected(position);
            System.out.println("my iteam positionnn "+position);
            MusicItem item  = items.get(position);
            System.out.println("my recycler item click "+item+" "+position);
            // Only receivers registered with LocalBroadcastManager for "custom-message" in the
            // same process get this; the extra is always true at this point.
            Intent intent = new Intent("custom-message");
            intent.putExtra("positionfortrue",clicked);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Log the chosen category and slide in its item list.
            switch (position) {
                // The cases differ only in the event name and the Accessories array; the position
                // is passed as MusicAdapter's third argument. For example, tapping row 2 logs
                // EDIT_EFFECT_SUNGLASSES and shows Accessories.glasses. A position above 6 matches
                // no case, so the main list stays hidden and no item list is set.
                case 0:
                    EventLogger.logEvent(context, "EDIT_EFFECT_HAIR");
                    subAdapter = new MusicAdapter(context, Accessories.hairs, position);
                    colorList.startAnimation(slideAnimation);
                    colorList.setVisibility(View.VISIBLE);
                    colorList.setAdapter(subAdapter);
                    break;
                case 1:
                    EventLogger.logEvent(context, "EDIT_EFFECT_CAP");
                    subAdapter = new MusicAdapter(context, Accessories.caps, position);
                    colorList.startAnimation(slideAnimation);
                    colorList.setVisibility(View.VISIBLE);
                    colorList.setAdapter(subAdapter);
                    break;
                case 2:
                    EventLogger.logEvent(context, "EDIT_EFFECT_SUNGLASSES");
                    subAdapter = new MusicAdapter(context, Accessories.glasses, position);
                    colorList.startAnimation(slideAnimation);
                    colorList.setVisibility(View.VISIBLE);
                    colorList.setAdapter(subAdapter);
                    break;
                case 3:
                    EventLogger.logEvent(context, "EDIT_EFFECT_MUSTACHE");
                    subAdapter = new MusicAdapter(context, Accessories.mustaches, position);
                    colorList.startAnimation(slideAnimation);
                    colorList.setVisibility(View.VISIBLE);
                    colorList.setAdapter(subAdapter);
                    break;
                case 4:
                    EventLogger.logEvent(context, "EDIT_EFFECT_BEARD");
                    subAdapter = new MusicAdapter(context, Accessories.beards, position);
                    colorList.startAnimation(slideAnimation);
                    colorList.setVisibility(View.VISIBLE);
                    colorList.setAdapter(subAdapter);
                    break;
                case 5:
                    EventLogger.logEvent(context, "EDIT_EFFECT_TATTOOS");
                    subAdapter = new MusicAdapter(context, Accessories.tattoos, position);
                    colorList.startAnimation(slideAnimation);
                    colorList.setVisibility(View.VISIBLE);
                    colorList.setAdapter(subAdapter);
                    break;
                case 6:
                    EventLogger.logEvent(context, "EDIT_EFFECT_TIE");
                    subAdapter = new MusicAdapter(context, Accessories.ties, position);
                    colorList.startAnimation(slideAnimation);
                    colorList.setVisibility(View.VISIBLE);
                    colorList.setAdapter(subAdapter);
                    break;

            }
        }
    };

    @Override
    public int getItemCount() {
        // The row count is fixed by the category array, independent of the lists that grow during
        // binding.
        return Accessories.categories.length;
    }

    /**
     * Caches the icon, the name label and the tinted background layout for one category row.
     */
    public static class FeatureViewHolder extends RecyclerView.ViewHolder {

        private ImageView featureIcon;
        private TextView featureName;
        private LinearLayout featureLayout;

        public FeatureViewHolder(View view) {
            super(view);
            featureIcon = view.findViewById(R.id.icons);
            featureName = view.findViewById(R.id.feature_name);
            featureLayout = view.findViewById(R.id.mylinerparent);
        }
    }
    /**
     * Implemented by the host context; it is called with the tapped category position before the
     * item list is shown.
     */
    public interface FeatureListener {
        void onFeatureSelected(int position);
    }
}
