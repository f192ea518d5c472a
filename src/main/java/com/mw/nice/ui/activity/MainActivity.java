/*
 * Sets up the ad library with an offer count of 10 and starts it, then copies the wallpaper
 * array's resource ids into WallpaperHolder's shared static list before any page can read it.
 * Finally it shows a five-page pager. Pages 0 and 1 are the wallpaper and ringtone lists, and
 * pages 2 to 4 are album lists, each created with its position minus two.
 */
package com.mw.nice.ui.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mw.nice.entity.WallpaperHolder;
import com.mw.tiger.happy.R;
import com.zz.batmobi.BatMobiLib;

import java.util.ArrayList;

import unnamed.AlbumListFragment;
import unnamed.RingtoneFragment;
import unnamed.WallpaperListFragment;

/**
 * The start: sets up the ad library and the shipped wallpapers, then pages through wallpapers,
 * ringtones and the three album lists.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count goes in before init. AdLibraryTest reads 10 back from the library's
        // batmobi_lib prefs after start-up.
        BatMobiLib.setAds_num(10);
        BatMobiLib.init(getApplicationContext());

        TypedArray images = getResources().obtainTypedArray(R.array.wallpapers);
        // Each onCreate builds a fresh list, so a recreated activity does not append the ids a
        // second time.
        WallpaperHolder.wallpapers = new ArrayList<Integer>();
        for (int i = 0; i < images.length(); i++) {
            // An entry that is not a resource gives 0 as its id.
            WallpaperHolder.wallpapers.add(images.getResourceId(i, 0));
        }
        // The TypedArray must be recycled after use, and its ids have already been copied out.
        images.recycle();

        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new WallpaperListFragment();
                    case 1:
                        return new RingtoneFragment();
                    default:
                        // Positions 2, 3 and 4 become album lists 0, 1 and 2. The count of 5 from
                        // getCount bounds them.
                        return AlbumListFragment.newInstance(position - 2);
                }
            }
        });
    }
}
