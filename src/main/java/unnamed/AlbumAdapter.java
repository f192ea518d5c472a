/*
 * Holds a raw list of Album objects from setAlbums and shows each album's name in the platform's
 * one-line text row. Each set redraws every row, and a null list shows none.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.nice.entity.Album;

import java.util.ArrayList;

/**
 * One row per album, showing its name.
 */
public class AlbumAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private ArrayList albums;

    public AlbumAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setAlbums(ArrayList albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null before the first setAlbums, which gives an empty list.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated row is itself a TextView, so binding can cast itemView directly. The empty
        // anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    /**
     * Each element must be an Album, or the cast throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(((Album) albums.get(position)).name);
    }
}
