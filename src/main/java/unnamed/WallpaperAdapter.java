/*
 * Shows a list of drawable ids, each as a full-width image 160 dp tall, cropped to fill.
 * setWallpapers replaces the list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One row per wallpaper, showing its image (a drawable resource id).
 */
public class WallpaperAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<Integer> wallpapers;

    public WallpaperAdapter(Context context) {
        this.context = context;
    }

    public void setWallpapers(List<Integer> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is set.
        return wallpapers == null ? 0 : wallpapers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Converts 160 dp to pixels: at density 2.0 this gives 320. The cast truncates, so a
        // density of 1.33 gives 212.
        int height = (int) (160 * context.getResources().getDisplayMetrics().density);
        // Every row gets the same fixed height, so the rows line up whatever the image sizes are.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // CENTER_CROP fills the fixed row and trims whatever overflows, keeping the image's aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    /**
     * setImageResource decodes the drawable on the main thread while the row is bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(wallpapers.get(position));
    }
}
