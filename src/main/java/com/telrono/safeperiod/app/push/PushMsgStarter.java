/*
 * Deferred task that starts the stored intent from the stored context when the Handler runs it;
 * used for the message-detail push action.
 */
package com.telrono.safeperiod.app.push;

import android.content.Context;
import android.content.Intent;

final class PushMsgStarter
  implements Runnable
{
  private final Context context;
  private final Intent intent;
  
  PushMsgStarter(BaiduFrontiaPushReceiver frontiaPushReceiver, Context context, Intent intent)
  {
    this.context = context;
    this.intent = intent;
  }
  
  @Override
  public final void run()
  {
    this.context.startActivity(this.intent);
  }
}
