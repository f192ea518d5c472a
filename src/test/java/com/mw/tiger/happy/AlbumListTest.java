package com.mw.tiger.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mw.nice.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {
    /**
     * One string array per stubs line: column 0 is the shown name, column 1 a package name, column
     * 2 a country code and column 3 an integer that the hot test sorts by, largest first.
     */
    private List<String[]> albums;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.resetStatics();
        ContentServer.start();
        albums = Files.readAllLines(Paths.get("stubs/albums.tsv")).stream().map(line -> line.split("\t"))
                .collect(Collectors.toList());
    }

    @After
    public void tearDown() throws Exception {
        ContentServer.stop();
    }

    private RecyclerView showSection(int section) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sections 0, 1 and 2 sit at pager positions 2, 3 and 4; the wait returns once the first
        // page has arrived.
        RecyclerView list = Host.list(Host.page(activity, section + 2));
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<String> names(List<String[]> albums, int count) {
        return albums.stream().limit(count).map(album -> album[0]).collect(Collectors.toList());
    }

    @Test
    public void defaultListPagesUntilAnEmptyPage() throws Exception {
        RecyclerView list = showSection(0);
        assertEquals(names(albums, 10), Host.rows(list));

        Host.scrollToEnd(list);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(names(albums, 20), Host.rows(list));

        // settle gives each fetch time to post its rows before the next scroll.
        for (int i = 0; i < 3; i++) {
            Host.scrollToEnd(list);
            Host.settle();
        }
        assertEquals(names(albums, albums.size()), Host.rows(list));

        // The last page was empty: a scroll to the end asks for nothing more.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_widget);
        Host.scrollToEnd(list);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void hotListPutsInstalledAlbumsLast() throws Exception {
        List<String[]> hot = new ArrayList<String[]>(albums);
        // Negating column 3 sorts it largest first, e.g. 90, 40, 70 becomes 90, 70, 40.
        hot.sort(Comparator.comparingInt((String[] album) -> -Integer.parseInt(album[3])));
        PackageInfo installed = new PackageInfo();
        installed.packageName = hot.get(1)[1];
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        List<String> expected = names(hot, 10);
        // The installed album moves from second place to the end of the first page: a, b, c, ...,
        // j becomes a, c, ..., j, b.
        expected.add(expected.remove(1));
        assertEquals(expected, Host.rows(showSection(1)));
    }

    @Test
    public void countryListHoldsTheDevicesCountryOnly() throws Exception {
        List<String[]> american = albums.stream().filter(album -> album[2].equals("US")).collect(Collectors.toList());
        assertEquals(names(american, 10), Host.rows(showSection(2)));
    }

    @Test
    public void aStoppedServerStopsTheSpinnerAndKeepsTheList() throws Exception {
        RecyclerView list = showSection(0);
        // Stopping after the first page makes the next page request fail.
        ContentServer.stop();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_widget);

        Host.scrollToEnd(list);
        Host.waitFor(() -> !refresh.isRefreshing());
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedFirstPageHidesTheProgress() throws Exception {
        ContentServer.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = Host.page(activity, 2).getView().findViewById(R.id.loading_progress);
        Host.waitFor(() -> progress.getVisibility() == View.GONE);
    }
}
