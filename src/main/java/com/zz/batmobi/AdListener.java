/*
 * Callback for an ad load: success passes the offer list, failure an error string; three error
 * strings are predefined.
 */
package com.zz.batmobi;

import java.util.List;

public abstract interface AdListener
{
  public abstract void onAdLoadSuccess(List offers);

  public abstract void onError(String error);

  public static final String OFFERS_IS_FETCHING = "OFFERS_IS_FETCHING";
  public static final String NO_OFFERS_IN_AREA = "NO_OFFERS_IN_%s";
  public static final String FETCHING_OFFERS_EXCEPTION = "FETCHING_OFFERS_EXCEPTION";
}
