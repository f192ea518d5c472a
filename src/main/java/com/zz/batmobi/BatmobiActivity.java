/*
 * Proxy activity handing its base class an implementation name: com.zz.batmobi.dynamic.impl plus
 * its own simple name.
 */
package com.zz.batmobi;

public class BatmobiActivity extends BaseProxyActivity
{
  protected static final String IMPL_CLASS_NAME = "com.zz.batmobi.dynamic.impl." + BatmobiActivity.class.getSimpleName();

  public BatmobiActivity()
  {
    this(IMPL_CLASS_NAME);
  }

  private BatmobiActivity(String implClassName)
  {
    super(implClassName);
  }
}
