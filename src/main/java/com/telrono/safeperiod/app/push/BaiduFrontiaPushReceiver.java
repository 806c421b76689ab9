package com.telrono.safeperiod.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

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
  public void onBind(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    if (paramInt == 0)
    {
      PushPrefs pushPrefs = new PushPrefs(paramContext);
      pushPrefs.setPushBound(true);
      pushPrefs.setUserId(paramString2);
      pushPrefs.setChannelId(paramString3);
    }
  }
  
  @Override
  public void onDelTags(Context paramContext, int paramInt, List<String> paramList1, List<String> paramList2, String paramString)
  {
    StringBuilder message = new StringBuilder("onDelTags errorCode=").append(paramInt);
    message.append(" sucessTags=").append(paramList1);
    message.append(" failTags=").append(paramList2);
    message.append(" requestId=").append(paramString);
  }
  
  @Override
  public void onListTags(Context paramContext, int paramInt, List<String> tags, String paramString)
  {
    StringBuilder message = new StringBuilder("onListTags errorCode=").append(paramInt);
    message.append(" tags=").append(tags);
  }
  
  @Override
  public void onMessage(Context paramContext, String paramString1, String paramString2)
  {
    WarningDialog warningDialog = new WarningDialog(paramContext);
    warningDialog.setTitle("来自" + paramContext.getString(2131099699) + "的消息");
    warningDialog.setMessage(paramString1);
    warningDialog.setCanceledOnTouchOutside(false);
    // 2003: system alert window type, so the dialog can be shown from a receiver context
    warningDialog.getWindow().setType(2003);
    warningDialog.show();
  }
  
  @Override
  public void onNotificationClicked(Context paramContext, String title, String paramString2, String customContent)
  {
    if (StringUtils.isEmpty(customContent)) {
      return;
    }
    PushPayload pushPayload;
    try
    {
      JSONObject paramString3 = new JSONObject(customContent);
      pushPayload = new PushPayload();
      pushPayload.type = paramString3.getInt("type");
      pushPayload.content = paramString3.getString("content");
      if (pushPayload.type == 3)
      {
        pushPayload.msgId = paramString3.getString("mId");
        pushPayload.channelId = paramString3.getString("cId");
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
      Intent intent = new Intent(paramContext, PushWebActivity.class);
      intent.addFlags(268435456);
      intent.putExtra("url", pushPayload.content);
      new Handler().postDelayed(new PushActivityStarter(this, paramContext, intent), 500L);
      return;
    }
    if (pushPayload.type == 2)
    {
      Intent intent = new Intent(paramContext, RKDownloadApksService.class);
      intent.putExtra("appname", title);
      intent.putExtra("appurl", pushPayload.content);
      paramContext.startService(intent);
      return;
    }
    if (pushPayload.type == 3)
    {
      Intent intent = new Intent(paramContext, MsgDetailActivity.class);
      intent.addFlags(268435456);
      NewsItem newsItem = new NewsItem();
      newsItem.mid = pushPayload.msgId;
      intent.putExtra("news", newsItem);
      new Handler().postDelayed(new PushMsgStarter(this, paramContext, intent), 500L);
    }
  }
  
  @Override
  public void onSetTags(Context paramContext, int paramInt, List<String> paramList1, List<String> paramList2, String paramString)
  {
    StringBuilder message = new StringBuilder("onSetTags errorCode=").append(paramInt);
    message.append(" sucessTags=").append(paramList1);
    message.append(" failTags=").append(paramList2);
    message.append(" requestId=").append(paramString);
  }
  
  @Override
  public void onUnbind(Context paramContext, int paramInt, String paramString)
  {
    if (paramInt == 0)
    {
      PushPrefs pushPrefs = new PushPrefs(paramContext);
      pushPrefs.setPushBound(false);
      pushPrefs.setUserId(null);
      pushPrefs.setChannelId(null);
    }
  }
}
