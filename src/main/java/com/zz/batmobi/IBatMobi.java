package com.zz.batmobi;

import android.content.Context;

public abstract interface IBatMobi
{
  public abstract void init(Context paramContext);

  public abstract void load(AdListener paramAdListener, Context paramContext);

  /**
   * Takes two strings ahead of the listener, the same shape as BatMobiLib's click entry point.
   */
  public abstract void onClickBatMobi(String paramString1, String paramString2, AdClickListener paramAdClickListener, Context paramContext);
}
