package com.mw.nice.entity;

/**
 * One row of the ringtone list: type 0 is a ringtone file, type 1 the native ad row.
 */
public class Ringtone {
    public String name;
    public String fileSize;
    public String path;
    public int type;
}
