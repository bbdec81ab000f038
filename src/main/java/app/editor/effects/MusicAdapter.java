/*
 * Shows a horizontal set of icons taken from an array of drawable resource ids, with one item per
 * id. A tap on an icon or on its row clears the stickers of the hosting CameraEditPage and reports
 * the tapped child position, together with the parent position given at construction. It reports
 * to the SelectionListener and through a local broadcast. An icon tap also moves the highlight and
 * redraws the list. The context must be a CameraEditPage and must implement SelectionListener,
 * because both casts are made on it.
 */
package app.editor.effects;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennelia.image2.CameraEditPage;
import com.rennelia.image2.R;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ItemHolder> {

    public ArrayList<MusicItem> itemsCopy;
    public Context context;
    public ArrayList<MusicItem> items;
    public ArrayList<MusicItem> displayItems;
    public RecyclerView recyclerView;
    public SelectionListener listener;
    public int parentPosition;
    public boolean itemSelected;
    /**
     * Starts at 0, so the first icon is drawn highlighted before any tap.
     */
    public int highlightedPosition=0;

    public int clickedPosition;
    /**
     * The constructor overwrites this default with the array it is given.
     */
    public int[] resIds=
            {
                    R.drawable.mus_1,
                    R.drawable.mus_2,
                    R.drawable.mus_3,
                    R.drawable.mus_4,
                    R.drawable.mus_5,
                    R.drawable.mus_6,
                    R.drawable.mus_7,
                    R.drawable.mus_8,
                    R.drawable.mus_9,
                    R.drawable.mus_10,


            };


    /**
     * Builds one MusicItem for each resource id; itemsCopy and displayItems start with those same
     * items. The listener comes from casting the context, and setListener can replace it later.
     */
    public MusicAdapter(Context context, int[] resIds, int parent)
    {
        this.parentPosition=parent;
        listener = (SelectionListener) context;

        this.context = context;
        this.resIds=resIds;
        LayoutInflater.from(context);
        items=new ArrayList<>();
        displayItems=new ArrayList<>();
        if (resIds!=null && resIds.length>0){
            for (int j=0;j<resIds.length;j++) {
                MusicItem item = new MusicItem();
                item.setResId(resIds[j]);
                items.add(item);

            }
        }

        itemsCopy = new ArrayList<>(items);
        displayItems.addAll(itemsCopy);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, because the RecyclerView attaches the row
        // itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.childadapter_layut,parent,false);
        ItemHolder holder=new ItemHolder(v);
        // The row as a whole uses the shared clickListener, while the icon gets its own listener
        // in onBindViewHolder.
        v.setOnClickListener(clickListener);
        return holder;

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(ItemHolder holder, int position) {
        MusicItem item = new MusicItem();

        holder.icon.setImageResource(itemsCopy.get(position).getResId());



        holder.getLayoutPosition();
        item.setResId(resIds[position]);
        items.add(item);
        itemsCopy = new ArrayList<>(items);
        displayItems.addAll(itemsCopy);
        System.out.println("1229 pos "+position);
        // Captures the bound position. Unlike the row listener, it also moves highlightedPosition
        // and calls notifyDataSetChanged, so every visible row rebinds and only the tapped one
        // keeps the circle.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                highlightedPosition=position;
                clickedPosition=position;
                itemSelected=true;
                recyclerView = ((CameraEditPage)context).getSecondaryRecyclerView();

                StickerView stickerView=   ((CameraEditPage)context).getStickerViewInstance();
                // The stickers are removed before the listener and the broadcast hear of the new
                // choice.
                stickerView.removeCurrentSticker();
                stickerView.removeAllStickers();

                listener.onItemChosen(parentPosition,position);

                System.out.println("my iteam positionnn child "+clickedPosition  );


                MusicItem clickedDataItem = items.get(position);
                System.out.println("my recycler item click child " + clickedDataItem +" "+clickedPosition);
                // Receivers registered with LocalBroadcastManager for "custom-message" get the
                // child position under "item" and the parent position under "itemposchild".
                Intent localIntent = new Intent("custom-message");
                localIntent.putExtra("item", clickedPosition);
                localIntent.putExtra("itemposchild", parentPosition);
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);


                MusicAdapter.this.notifyDataSetChanged();

            }
        });

        // Both branches set the background, because a recycled holder may still carry the circle
        // from another position.
        if (highlightedPosition == position) {

            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.shape_circle));

        } else {
            // Reset the background color for all other items
            holder.icon.setBackgroundColor(context.getResources().getColor(R.color.clr5parent));
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the resource array's length, not from the items list.
        return resIds.length;
    }

    /**
     * Shared by all rows. It finds the tapped position by asking the CameraEditPage's secondary
     * RecyclerView, which assumes this adapter is the one attached there. It does not move the
     * highlight or redraw the list.
     */
    public final View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            itemSelected=true;
            recyclerView = ((CameraEditPage)context).getSecondaryRecyclerView();

            StickerView stickerView=   ((CameraEditPage)context).getStickerViewInstance();
            stickerView.removeCurrentSticker();
            stickerView.removeAllStickers();

            clickedPosition = recyclerView.getChildAdapterPosition(view);
            listener.onItemChosen(parentPosition,clickedPosition);

            System.out.println("my iteam positionnn child "+clickedPosition  );

            MusicItem clickedDataItem = items.get(clickedPosition);
            System.out.println("my recycler item click child " + clickedDataItem +" "+clickedPosition);
            Intent localIntent = new Intent("custom-message");
            localIntent.putExtra("item", clickedPosition);
            localIntent.putExtra("itemposchild", parentPosition);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);


        }


    };

    /**
     * Looks up the icon and the container once for each inflated row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public LinearLayout container;

        public ItemHolder(View itemView)
        {
            super(itemView); icon= (ImageView) itemView.findViewById(R.id.icons); container= (LinearLayout) itemView.findViewById(R.id.myliner);
        }
    }



    /**
     * Receives the parent position given to the adapter and the child position that was tapped.
     */
    public interface SelectionListener{
        void onItemChosen(int position, int childPosition);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }




}
