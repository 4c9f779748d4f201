/*
 * Backs a RecyclerView with a list of AlbumItem entries. Each row inflates one item_album cell,
 * and Glide loads that item's file path into the cell's image view.
 */
package album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvivo.colorsplash.photoeditor.R;

import java.util.ArrayList;

/**
 * The album grid: one picture cell per saved file, loaded with Glide.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Context context;
    /**
     * The caller's list is kept by reference, so later changes to it show only after the adapter
     * is notified.
     */
    private final ArrayList<AlbumItem> items;

    public AlbumAdapter(Context context, ArrayList<AlbumItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Loading into a recycled holder's view replaces the request that cell showed before, so a
        // reused cell does not flash an old picture.
        Glide.with(context).load(items.get(position).getPath()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            // The image view is looked up once per holder, so binding does not search the view
            // tree each time.
            image = view.findViewById(R.id.imgAlbum);
        }
    }
}
