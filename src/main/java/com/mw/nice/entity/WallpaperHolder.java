package com.mw.nice.entity;

import java.util.ArrayList;

/**
 * The wallpapers the app ships, as drawable resource ids; MainActivity fills the list at start.
 */
public class WallpaperHolder {
    public static ArrayList<Integer> wallpapers;
}
