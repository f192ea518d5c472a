/*
 * Contract for the ad backend: initialize it, load offers into an AdListener, and handle an ad
 * click.
 */
package com.zz.batmobi;

import android.content.Context;

public abstract interface IBatMobi
{
  public abstract void init(Context context);

  public abstract void load(AdListener listener, Context context);

  public abstract void onClickBatMobi(String tag, String pkg, AdClickListener listener, Context context);
}
