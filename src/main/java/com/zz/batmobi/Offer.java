package com.zz.batmobi;

/**
 * One offer of the list that AdListener.onAdLoadSuccess hands over.
 */
public class Offer {
    public String name;
    public String packageName;
}
