package com.mw.nice.entity;

/**
 * One album of the content server's lists.
 */
public class Album {
    public String name;
    public String packageName;
}
