/*
 * Proxy activity handing its base class an implementation name: com.zz.batmobi.dynamic.impl plus
 * its own simple name.
 */
package com.zz.batmobi;

public class DialogActivity extends BaseProxyActivity
{
  protected static final String IMPL_CLASS_NAME = "com.zz.batmobi.dynamic.impl." + DialogActivity.class.getSimpleName();

  public DialogActivity()
  {
    this(IMPL_CLASS_NAME);
  }

  private DialogActivity(String implClassName)
  {
    super(implClassName);
  }
}
