/*
 * Writes the username and password into the private "safeperioduser" preferences file; unlike
 * SettingPrefs, create builds a new wrapper on every call.
 */
package com.telrono.safeperiod.setting;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs
{
  public SharedPreferences prefs;

  private UserPrefs(Context context)
  {
    this.prefs = context.getSharedPreferences("safeperioduser", Context.MODE_PRIVATE);
  }

  public static UserPrefs create(Context context)
  {
    return new UserPrefs(context);
  }

  public final void setPassword(String password)
  {
    // commit writes synchronously on the calling thread before returning.
    this.prefs.edit().putString("password", password).commit();
  }

  public final void setUsername(String username)
  {
    this.prefs.edit().putString("username", username).commit();
  }
}
