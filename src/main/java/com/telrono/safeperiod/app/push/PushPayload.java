/*
 * Holds parsed push custom content; msgId and channelId are filled only for type 3.
 */
package com.telrono.safeperiod.app.push;

public final class PushPayload
{
  public String content;
  public String msgId;
  public String channelId;
  public int type;
}
