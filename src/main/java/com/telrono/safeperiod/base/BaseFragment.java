/*
 * Fragment base with lazy-load gating: tryLazyLoad calls the onLazyLoad hook only when not
 * loading, not yet loaded, enabled and attached. Nothing here changes loading or dataLoaded, so
 * subclasses must set both flags or the hook can run again.
 */
package com.telrono.safeperiod.base;

import com.umeng.a.f;

import java.util.HashMap;

public abstract class BaseFragment
  extends com.alrinor.library.base.BaseFragment
{
  protected boolean dataLoaded = false;
  protected boolean lazyLoadEnabled = true;
  protected boolean loading = false;
  
  public final void requestPost(HashMap<String, String> params)
  {
    // Passes status 0 plus the same three string resources that BaseActivity appends.
    super.loadWithParams(params, 0, getString(2131099714), getString(2131099709), getString(2131099710));
  }
  
  public final void tryLazyLoad()
  {
    if ((!loading) && (!dataLoaded) && (lazyLoadEnabled) && (isAdded())) {
      onLazyLoad();
    }
  }
  
  protected void onLazyLoad() {}
  
  @Override
  public void onPause()
  {
    super.onPause();
    f.b(getClass().getName());
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    f.a(getClass().getName());
  }
}
