/*
 * Application-wide state: an ordered list of live activities, a list of user-state listeners and
 * the current user session. Activities add themselves on create and drop the newest entry on
 * finish (see BaseActivity), so the list runs from oldest to newest. setSession sends a login or
 * logout callback to every listener before storing the new value. setSession and
 * notifySessionRemoved expect onCreate to have run, because they iterate listeners without a null
 * check.
 */
package com.telrono.safeperiod.app;

import android.app.Activity;

import com.baidu.frontia.FrontiaApplication;
import com.alrinor.library.base.App;
import com.telrono.safeperiod.modules.more.listener.UserStateListener;
import com.telrono.safeperiod.modules.more.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class RKApplication
  extends App
{
  /**
   * Ordered oldest to newest; the last element is treated as the top of the stack.
   */
  private ArrayList<Activity> activities = new ArrayList();
  private boolean active;
  private ArrayList<UserStateListener> listeners;
  private UserInfo session;
  
  /**
   * Exceptions are caught and printed rather than thrown, so registration never fails the caller.
   */
  public final void addActivity(Activity activity)
  {
    try
    {
      activities.add(activity);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void addListener(UserStateListener listener)
  {
    if (listeners == null) {
      listeners = new ArrayList();
    }
    listeners.add(listener);
  }
  
  // Finishes every tracked activity except the most recent one, which stays in the stack.
  public final void finishOtherActivities()
  {
    if (!activities.isEmpty())
    {
      try
      {
        // Pops the newest activity first so the loop below finishes only the older ones; with [A,
        // B, C], C is held, B then A are finished, and the list ends as [C].
        Activity last = activities.remove(-1 + activities.size());
        for (int i = -1 + activities.size(); i >= 0; i--)
        {
          activities.get(i).finish();
        }
        activities.clear();
        activities.add(last);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public final UserInfo getSession()
  {
    return session;
  }
  
  public final boolean hasSession()
  {
    return session != null;
  }
  
  /**
   * Hands the current session to each listener's onUserUpdated; does nothing when no session is
   * set, and leaves the session field unchanged.
   */
  public final void notifySessionRemoved()
  {
    if (session != null)
    {
      Iterator<UserStateListener> iterator = listeners.iterator();
      while (iterator.hasNext())
      {
        iterator.next().onUserUpdated(session);
      }
    }
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Frontia initialisation runs after the base onCreate and before the listener list is created.
    FrontiaApplication.initFrontiaApplication(this);
    // Replaces any list that addListener built earlier, so listeners added before this point are
    // dropped.
    listeners = new ArrayList<UserStateListener>();
  }
  
  public final void removeLastActivity()
  {
    try
    {
      // On an empty list the index is -1 and remove throws; the catch prints it and the list stays
      // empty.
      activities.remove(-1 + activities.size());
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void removeListener(UserStateListener listener)
  {
    // A null listener or a not-yet-created list is ignored.
    if ((listener != null) && (listeners != null)) {
      listeners.remove(listener);
    }
  }
  
  public final void setActive(boolean active)
  {
    this.active = active;
  }
  
  public final void setSession(UserInfo session)
  {
    Iterator<UserStateListener> iterator;
    // Listeners are notified before the field is updated, so a callback calling getSession still
    // sees the previous session.
    if (session != null)
    {
      iterator = this.listeners.iterator();
      while (iterator.hasNext())
      {
        iterator.next().onUserLoggedIn(session);
      }
    }
    else
    {
      iterator = this.listeners.iterator();
      while (iterator.hasNext())
      {
        iterator.next().onUserLoggedOut();
      }
    }
    this.session = session;
  }
}
