/*
 * Shows the ad library's offers, given as a raw list of Offer, one per platform text row. Tapping
 * a row asks BatMobiLib to handle a click on that offer's package.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.Offer;

import java.util.List;

/**
 * One row per offer of the ad library, showing its name; a tap hands the offer's package to the
 * library.
 */
public class AppAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List apps;

    public AppAdapter(Context context) {
        this.context = context;
    }

    public void setApps(List apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows until setApps supplies a list.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is a single TextView, which onBindViewHolder casts itemView to.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener below captures this row's offer. Each bind replaces the
        // listener, so a recycled row never acts for its previous offer.
        final Offer offer = (Offer) apps.get(position);
        ((TextView) holder.itemView).setText(offer.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No AdClickListener is passed, so nothing is reported back to this adapter after
                // the library handles the click.
                BatMobiLib.onClickBatMobi(offer.packageName, null, context);
            }
        });
    }
}
