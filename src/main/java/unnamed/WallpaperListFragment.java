/*
 * Shows the wallpapers held in the static WallpaperHolder.wallpapers list, refreshing them
 * whenever updateWallpapers is called.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mw.nice.entity.WallpaperHolder;
import com.mw.tiger.happy.R;

public class WallpaperListFragment extends Fragment {

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;

    /**
     * Fragments need a public no-argument constructor so that the framework can recreate them.
     */
    public WallpaperListFragment() {
    }

    public void updateWallpapers() {
        // Callable at any time: it does nothing while the list is null or before onCreateView has
        // created the adapter.
        if (WallpaperHolder.wallpapers == null) {
            return;
        }
        if (adapter != null) {
            adapter.setWallpapers(WallpaperHolder.wallpapers);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_wallpaper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new WallpaperAdapter(this.getActivity());
        recyclerView.setAdapter(adapter);

        // Fills the new list with whatever wallpapers are already loaded; wallpapers that arrive
        // later need another updateWallpapers call.
        updateWallpapers();

        return rootView;
    }
}
