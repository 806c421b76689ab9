/*
 * Common base for the app's activities. Each instance is registered with RKApplication on create,
 * and the newest entry is removed on finish. Network requests go to the library base class's two
 * load methods, with three fixed string resources appended. An optional swipe-to-go-back layout
 * must be enabled before onPostCreate, which attaches it, and findViewById falls back to that
 * layout when the normal lookup fails. Resume and pause pass the class name and the activity to
 * com.umeng.a.f.
 */
package com.telrono.safeperiod.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.alrinor.library.widgets.swipeback.SwipeBackActivityHelper;
import com.alrinor.library.widgets.swipeback.SwipeBackLayout;
import com.alrinor.library.widgets.swipeback.SwipeBackListener;
import com.telrono.safeperiod.app.RKApplication;

import java.util.HashMap;

public abstract class BaseActivity
  extends com.alrinor.library.base.BaseActivity
{
  private SwipeBackActivityHelper swipeHelper;
  
  /**
   * Every request wrapper passes the same three string resources after the caller's own arguments.
   */
  private void requestWithOptions(HashMap<String, String> params, HashMap<String, String> extras, int status)
  {
    super.loadWithExtrasAndParams(params, extras, status, getString(2131099714), getString(2131099709), getString(2131099710));
  }
  
  public final void requestDefault(HashMap<String, String> params)
  {
    requestWithFlags(params, 0, 0);
  }
  
  /**
   * Same as requestWithExtras except that status 4 is passed instead of 0.
   */
  public final void requestWithCache(HashMap<String, String> params, HashMap<String, String> extras)
  {
    requestWithOptions(params, extras, 4);
  }
  
  public final void requestWithExtras(HashMap<String,String> params, HashMap<String,String> extras)
  {
    requestWithOptions(params, extras, 0);
  }
  
  public final void enableSwipeBack()
  {
    // The helper is created only once; later calls only re-enable the gesture.
    if (this.swipeHelper == null)
    {
      this.swipeHelper = new SwipeBackActivityHelper(this);
      SwipeBackActivityHelper swipeAcitivityHelper = this.swipeHelper;
      // transparent window so the previous screen shows through while swiping
      swipeAcitivityHelper.activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      swipeAcitivityHelper.activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
      // The layout is built here but attached only in onPostCreate, so this must be called before
      // then, e.g. from onCreate.
      swipeAcitivityHelper.swipeBackLayout = new SwipeBackLayout(swipeAcitivityHelper.activity);
      swipeAcitivityHelper.swipeBackLayout.addSwipeListener(new SwipeBackListener(swipeAcitivityHelper));
    }
    this.swipeHelper.swipeBackLayout.setEnableGesture(true);
  }
  
  public final void requestWithFlags(HashMap<String, String> params, int status, int type)
  {
    super.loadWithParams(params, status, type, getString(2131099714), getString(2131099709), getString(2131099710));
  }
  
  public final void requestWithMode(HashMap<String, String> params, int status)
  {
    requestWithFlags(params, status, 0);
  }
  
  @Override
  public View findViewById(int id)
  {
    View v = super.findViewById(id);
    // Falls back only when the normal lookup returned null and a swipe helper exists; otherwise
    // the first result, possibly null, is returned.
    if ((v == null) && (this.swipeHelper != null))
    {
      SwipeBackActivityHelper swipeAcitivityHelper = this.swipeHelper;
      if (swipeAcitivityHelper.swipeBackLayout != null) {
        v = swipeAcitivityHelper.swipeBackLayout.findViewById(id);
      } else {
        v = null;
      }
    }
    return v;
  }
  
  @Override
  public void finish()
  {
    ((RKApplication)getApplication()).removeLastActivity();
    // The registry entry is removed before finishing; removeLastActivity drops the newest entry,
    // not necessarily this instance.
    super.finish();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Registration happens after the base onCreate, so this instance becomes the newest entry in
    // RKApplication's list.
    super.onCreate(savedInstanceState);
    ((RKApplication)getApplication()).addActivity(this);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    com.umeng.a.f.b(getClass().getName());
    com.umeng.a.f.a(this);
  }
  
  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    // Runs only when enableSwipeBack was called earlier in creation.
    if (this.swipeHelper != null)
    {
      SwipeBackActivityHelper swipeAcitivityHelper = this.swipeHelper;
      SwipeBackLayout swipeBackLayout = swipeAcitivityHelper.swipeBackLayout;
      swipeBackLayout.attachToActivity(swipeAcitivityHelper.activity);
      swipeAcitivityHelper.onAttached();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    com.umeng.a.f.a(getClass().getName());
    com.umeng.a.f.b(this);
  }
}
