/*
 * Receives push events from the Baidu Frontia push service. Bind and unbind results are written to
 * PushPrefs only on error code 0. A plain message is shown as a system alert dialog. A
 * notification click parses its JSON custom content into a PushPayload and, depending on the type,
 * opens a web page, starts an apk download service or opens a message detail screen. Activities
 * are started 500 ms later by posting the small Runnable starters to a Handler.
 */
package com.telrono.safeperiod.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.alrinor.library.util.StringUtils;
import com.telrono.safeperiod.modules.msg.activities.MsgDetailActivity;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.service.RKDownloadApksService;
import com.telrono.safeperiod.widgets.WarningDialog;

import java.util.List;

import org.json.JSONObject;

public class BaiduFrontiaPushReceiver
  extends FrontiaPushMessageReceiver
{
  @Override
  public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId)
  {
    // A non-zero code leaves the stored binding state unchanged.
    if (errorCode == 0)
    {
      PushPrefs pushPrefs = new PushPrefs(context);
      pushPrefs.setPushBound(true);
      pushPrefs.setUserId(userId);
      pushPrefs.setChannelId(channelId);
    }
  }
  
  @Override
  public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId)
  {
    StringBuilder message = new StringBuilder("onDelTags errorCode=").append(errorCode);
    message.append(" sucessTags=").append(successTags);
    message.append(" failTags=").append(failTags);
    message.append(" requestId=").append(requestId);
  }
  
  @Override
  public void onListTags(Context context, int errorCode, List<String> tags, String requestId)
  {
    StringBuilder message = new StringBuilder("onListTags errorCode=").append(errorCode);
    message.append(" tags=").append(tags);
  }
  
  @Override
  public void onMessage(Context context, String message, String customContent)
  {
    WarningDialog warningDialog = new WarningDialog(context);
    // The title wraps one of the app's string resources; the message body is shown as it arrived.
    warningDialog.setTitle("来自" + context.getString(2131099699) + "的消息");
    warningDialog.setMessage(message);
    warningDialog.setCanceledOnTouchOutside(false);
    // a system alert window, so the dialog can be shown from a receiver context
    warningDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    warningDialog.show();
  }
  
  @Override
  public void onNotificationClicked(Context context, String title, String description, String customContent)
  {
    // Null or empty custom content means the click carries no action.
    if (StringUtils.isEmpty(customContent)) {
      return;
    }
    PushPayload pushPayload;
    try
    {
      // getInt and getString throw when a key is missing or has the wrong type, so a malformed
      // payload is printed and the click ignored; mId and cId are read only for type 3, e.g.
      // {"type":1,"content":"x"} parses while {"type":3,"content":"x"} fails.
      JSONObject json = new JSONObject(customContent);
      pushPayload = new PushPayload();
      pushPayload.type = json.getInt("type");
      pushPayload.content = json.getString("content");
      if (pushPayload.type == 3)
      {
        pushPayload.msgId = json.getString("mId");
        pushPayload.channelId = json.getString("cId");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    // type 1: open a web page, type 2: download an apk, type 3: open a message
    if (pushPayload.type == 1)
    {
      Intent intent = new Intent(context, PushWebActivity.class);
      // NEW_TASK is needed because the activity is started from a receiver context, not from an
      // activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("url", pushPayload.content);
      // The Handler is bound to the calling thread's looper; the payload content reaches
      // PushWebActivity as the "url" extra.
      new Handler().postDelayed(new PushActivityStarter(this, context, intent), 500L);
      return;
    }
    if (pushPayload.type == 2)
    {
      Intent intent = new Intent(context, RKDownloadApksService.class);
      // The notification title becomes the app name and the payload content the download URL for
      // the service.
      intent.putExtra("appname", title);
      intent.putExtra("appurl", pushPayload.content);
      context.startService(intent);
      return;
    }
    if (pushPayload.type == 3)
    {
      Intent intent = new Intent(context, MsgDetailActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Only mid is set on the NewsItem; the detail screen receives it as the "news" extra.
      NewsItem newsItem = new NewsItem();
      newsItem.mid = pushPayload.msgId;
      intent.putExtra("news", newsItem);
      new Handler().postDelayed(new PushMsgStarter(this, context, intent), 500L);
    }
  }
  
  @Override
  public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId)
  {
    StringBuilder message = new StringBuilder("onSetTags errorCode=").append(errorCode);
    message.append(" sucessTags=").append(successTags);
    message.append(" failTags=").append(failTags);
    message.append(" requestId=").append(requestId);
  }
  
  @Override
  public void onUnbind(Context context, int errorCode, String requestId)
  {
    if (errorCode == 0)
    {
      PushPrefs pushPrefs = new PushPrefs(context);
      pushPrefs.setPushBound(false);
      // Clearing stores null for both ids through PushPrefs, each committed on its own.
      pushPrefs.setUserId(null);
      pushPrefs.setChannelId(null);
    }
  }
}
