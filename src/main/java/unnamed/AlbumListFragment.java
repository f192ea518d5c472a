/*
 * Shows a paged, vertically scrolling list of albums for one of three sections. Each page is
 * fetched through DataRequest and appended to a shared list that the adapter renders. onCreateView
 * picks the request action from the section number, wires the swipe layout and scroll listener,
 * then calls updateContent, which starts the first load with page 0. When scrolling stops at the
 * last row and hasMore is set, the listener bumps page and loads again. The success callback
 * decides hasMore from the size of the returned page and passes the page to addAlbums, which in
 * the hot section moves albums whose app is installed to the end.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mw.nice.entity.Album;
import com.mw.tiger.happy.R;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Accumulates every page loaded so far. It is created empty in onCreateView, which is what
     * makes updateContent fetch instead of reuse.
     */
    private ArrayList albums;
    int sectionNumber;

    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Zero-based page index sent with each request; it only ever increases.
     */
    private int page = 0;
    /**
     * Acts as a gate. It is set false while a page request is in flight and after an empty page,
     * so the scroll listener starts at most one request at a time and stops paging once the server
     * returns nothing.
     */
    boolean hasMore = true;
    LinearLayoutManager layoutManager;
    /**
     * Updated from the layout manager on every scroll and read when scrolling stops.
     */
    int lastVisiblePosition;
    SwipeRefreshLayout refreshLayout;

    RequestCallback.SuccessListener successCallback = null;
    RequestCallback.ErrorListener errorCallback = null;
    String requestAction;

    /**
     * Stores the section in the arguments bundle so it survives the fragment being recreated;
     * onCreateView reads it back.
     */
    public static AlbumListFragment newInstance(int sectionNumber) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
        albums = new ArrayList();
        sectionNumber = getArguments().getInt("section_number");
        // Section 0 uses the default action and 1 the hot list. Any other value, including 2 or a
        // negative number, uses the country list.
        if (sectionNumber == 0) {
            requestAction = "sp_get_albums";
        } else {
            if (sectionNumber == 1) {
                requestAction = "sp_get_albums_hot";
            } else {
                requestAction = "sp_get_albums_country";
            }
        }
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_widget);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_album);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // Converts 24 dp to pixels for the spinner's resting offset, giving 72 px on a density-3
        // screen; the start offset of 100 is in raw pixels.
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources()
                .getDisplayMetrics());
        refreshLayout.setProgressViewOffset(false, 100, top);

        setupScrollListener();
        adapter = new AlbumAdapter(this.getActivity());
        recyclerView.setAdapter(adapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        updateContent();
        return rootView;
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows loaded, the last visible position 19 plus 1 equals 20, so
                // stopping at the bottom requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && hasMore) {
                    // Cleared before the request so that further idle events at the bottom send no
                    // duplicates until handleAlbums sets it again.
                    hasMore = false;
                    refreshLayout.setRefreshing(true);
                    page++;
                    loadAlbums();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadAlbums() {
        try {
            successCallback = new RequestCallback.SuccessListener() {

                public void handleAlbums(ArrayList albums) {
                    // Responses can arrive after the activity is gone; in that case no view is
                    // touched and the list is left unchanged.
                    if (NetworkUtils.isActivityAlive(getActivity())) {
                        refreshLayout.setRefreshing(false);
                        // An empty page ends paging, and any non-empty page allows one more load.
                        // If the request fails instead, hasMore stays false and reaching the
                        // bottom no longer triggers loads.
                        if (albums.size() > 0) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        addAlbums(albums);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    // The response object is taken to be a list of albums; anything else throws
                    // ClassCastException here.
                    handleAlbums((ArrayList) obj);
                }
            };
            errorCallback = new RequestCallback.ErrorListener() {
                @Override
                public void onError(String errorMessage, RequestError error) {
                    if (NetworkUtils.isActivityAlive(getActivity())) {
                        refreshLayout.setRefreshing(false);
                        hideProgress();
                    }
                }
            };

            DataRequest request = new DataRequest(getActivity(), requestAction, successCallback, errorCallback);
            request.setPage(page).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    protected void updateContent() {
        // The spinner stays visible until addAlbums or the error callback hides it.
        showProgress();
        if (albums != null) {
            if (albums.size() == 0) {
                loadAlbums();
            } else {
                adapter.setAlbums(albums);
                hideProgress();
            }
        }
    }

    public void addAlbums(ArrayList addedAlbums) {
        albums.addAll(addedAlbums);

        // Rebuilds the whole list, earlier pages included, so that albums not installed come first
        // and installed ones last, each group keeping its order. Example: [A installed, B, C
        // installed] becomes [B, A, C].
        if (sectionNumber == 1) {
            // The clone keeps the original order to iterate over while albums is cleared and
            // refilled.
            ArrayList tmp = (ArrayList) albums.clone();
            albums.clear();

            ArrayList installedAlbums = new ArrayList();

            for (Album album : (ArrayList<Album>) tmp) {
                if (NetworkUtils.isAppInstalled(getActivity(), album.packageName)) {
                    installedAlbums.add(album);
                } else {
                    albums.add(album);
                }
            }
            albums.addAll(installedAlbums);

        }

        adapter.setAlbums(albums);
        hideProgress();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }
}
