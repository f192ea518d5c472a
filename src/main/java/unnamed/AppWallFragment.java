/*
 * Shows a vertical list of apps supplied by the shared AppListCache. onCreateView sets up the list
 * and adapter and then calls loadApps. If the cache already holds a list, loadApps uses it right
 * away. Otherwise it shows the progress bar, asks the cache to load, and fills the adapter when
 * the cache's listener fires.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mw.tiger.happy.R;

import java.util.List;

public class AppWallFragment extends Fragment {

    private RecyclerView recyclerView;
    private AppAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Both helpers only switch between GONE and VISIBLE, and they do nothing before the view
     * exists.
     */
    private void showProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
    }

    public void loadApps() {
        AppListCache appListCache = AppListCache.getInstance(getActivity().getApplicationContext());
        List apps = appListCache.getApps();
        // A null list means nothing is cached yet. An empty list is shown as it is, without a
        // load.
        if (apps == null) {
            showProgress();
            appListCache.loadApps(new AppListCache.AppListListener() {

                @Override
                public void onAppsLoaded(List apps) {
                    hideProgress();

                    adapter.setApps(apps);
                }
            });
        } else {
            adapter.setApps(apps);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appwall, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.app_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AppAdapter(this.getActivity());
        recyclerView.setAdapter(adapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        // Must run after adapter and progressBar are assigned, since loadApps uses both.
        loadApps();
        return rootView;
    }
}
