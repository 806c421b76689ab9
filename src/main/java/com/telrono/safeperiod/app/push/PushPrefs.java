package com.telrono.safeperiod.app.push;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushPrefs
{
  public SharedPreferences prefs;
  
  public PushPrefs(Context paramContext)
  {
    this.prefs = paramContext.getSharedPreferences("healthyhelperpush", 0);
  }
  
  public final void setChannelId(String channelId)
  {
    this.prefs.edit().putString("channelid", channelId).commit();
  }
  
  public final void setPushBound(boolean bound)
  {
    this.prefs.edit().putBoolean("pushbinded", bound).commit();
  }
  
  public final void setUserId(String userId)
  {
    this.prefs.edit().putString("userid", userId).commit();
  }
}
