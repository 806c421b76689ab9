/*
 * Reads stored settings from the private "safeperiodsetting" preferences file through one shared
 * instance. Each getter returns a fixed default when its key is absent, and gender is the only
 * value that can be written here.
 */
package com.telrono.safeperiod.setting;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingPrefs
{
  private static SettingPrefs instance;
  public SharedPreferences prefs;

  private SettingPrefs(Context context)
  {
    this.prefs = context.getSharedPreferences("safeperiodsetting", Context.MODE_PRIVATE);
  }

  public static SettingPrefs getInstance(Context context)
  {
    // Created on the first call without locking; later calls return it and ignore their context,
    // so the first context decides which preferences are opened.
    if (instance == null)
      instance = new SettingPrefs(context);
    return instance;
  }

  public final int getConstellation()
  {
    return this.prefs.getInt("constellation", 6);
  }

  public final int getDay()
  {
    return this.prefs.getInt("day", 0);
  }

  public final int getDays()
  {
    return this.prefs.getInt("days", 5);
  }

  public final String getGender()
  {
    return this.prefs.getString("gender", null);
  }

  public final int getInterval()
  {
    return this.prefs.getInt("interval", 28);
  }

  public final int getMonth()
  {
    return this.prefs.getInt("month", 0);
  }

  public final int getYear()
  {
    return this.prefs.getInt("year", 0);
  }

  public final void setGender(String gender)
  {
    this.prefs.edit().putString("gender", gender).commit();
  }
}
