/*
 * Stores push binding state in a private SharedPreferences file. Each setter writes one key and
 * commits it synchronously, so the value is on disk when the call returns.
 */
package com.telrono.safeperiod.app.push;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushPrefs
{
  public SharedPreferences sharedPreferences;
  
  public PushPrefs(Context context)
  {
    this.sharedPreferences = context.getSharedPreferences("healthyhelperpush", Context.MODE_PRIVATE);
  }
  
  public final void setChannelId(String channelId)
  {
    // commit returns a success flag, which is discarded here.
    this.sharedPreferences.edit().putString("channelid", channelId).commit();
  }
  
  public final void setPushBound(boolean bound)
  {
    this.sharedPreferences.edit().putBoolean("pushbinded", bound).commit();
  }
  
  public final void setUserId(String userId)
  {
    this.sharedPreferences.edit().putString("userid", userId).commit();
  }
}
