/*
 * Checks once for a newer app version on the service's worker thread. The app name and a source
 * string resource are encoded, signed and encrypted into an auth value, which is posted as a form
 * to the server along with the app id. The JSON reply is read, and when it flags a new version the
 * download link goes to the handler as message 0. showUpdateDialog shows a confirmation with an
 * update button. startDownload hands the app name and link to RKDownloadApksService under the
 * extras that service reads.
 */
package com.telrono.safeperiod.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.alrinor.library.http.VersionSignBuilder;
import com.alrinor.library.util.AppInfo;
import com.alrinor.library.widgets.ConfirmDialog;
import com.telrono.safeperiod.R;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** 
 * 检查版本和更新
 *  
 */
public class RKCheckVersionService extends IntentService{
	
	/**
	 * Receives the download link found by onHandleIntent, as message 0 with the link in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new CheckVersionHandler(this);
	
	public RKCheckVersionService(){
		// IntentService uses this name for its worker thread.
		super("RKCheckVersionService");
	}
	
	public static void showUpdateDialog(final RKCheckVersionService service, String url) {
		ConfirmDialog updateDialog = new ConfirmDialog(service);
		updateDialog.setMessage(AppInfo.getAppName(service) + "有新版可以更新哦~");
		updateDialog.setCanceledOnTouchOutside(false);
		// A Service has no activity window, so the dialog is raised as a system alert window;
		// Android only permits this when the app holds the overlay permission.
		updateDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		updateDialog.setOkButton("更新",new UpdateClickListener(service,url));
		updateDialog.show();
	}
	
	/**
	 * The extra keys "appname" and "appurl" must match the ones
	 * RKDownloadApksService.onStartCommand reads.
	 */
	public static void startDownload(final RKCheckVersionService service, String url) {
		Intent intent = new Intent(service,
				RKDownloadApksService.class);
		intent.putExtra("appname",AppInfo.getAppName(service));
		intent.putExtra("appurl",url);
		service.startService(intent);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String appName=AppInfo.getAppName(this);
		String source=this.getResources().getString(R.string.source);
		HashMap<String, String> pars=new HashMap<String, String>();
		pars.put("tool", appName);
		pars.put("source", source);
		// buildSign receives the encoded map, not the raw app name and source.
		pars=MapEncoder.encode(pars);
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("auth",VersionSignBuilder.encryptVersion(VersionSignBuilder.buildSign(pars,this),this)));
		params.add(new BasicNameValuePair("apiid",this.getResources().getString(R.string.app_id)));
		String urlRoot=this.getResources().getString(R.string.urlroot);
		String url=urlRoot+"AppToolTongJi.axd";
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Both the connect wait and the read wait are capped at 3000 ms, so an unresponsive
			// server ends the check after a few seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
			UrlEncodedFormEntity entity=new UrlEncodedFormEntity(params,"UTF-8");
			HttpPost httpPost=new HttpPost(url);
			httpPost.setEntity(entity);
			DefaultHttpClient dhc=new DefaultHttpClient(httpParameters);
			HttpResponse res=dhc.execute(httpPost);
			String result=null;
			if(res.getStatusLine().getStatusCode()==HttpURLConnection.HTTP_OK){
				result=EntityUtils.toString(res.getEntity(),"UTF-8");
				// The body is URL-decoded before JSON parsing, so %7B becomes {.
				result=URLDecoder.decode(result, "UTF-8");
			}
			// The client is made for this check alone; its connection is released either way.
			dhc.getConnectionManager().shutdown();
			JSONObject jo=new JSONObject(result);
			String download=null;
			// getInt throws when "data" is missing or not numeric, and the catch below then ends
			// the check.
			int data=jo.getInt("data");
			if(data==-1){//-1代表有新版本
				download=jo.getString("download");
			}
			// Any data value other than -1 leaves download null, so nothing is sent and the check
			// ends silently.
			if(null!=download){
				Message msg=handler.obtainMessage();
				msg.what=0;
				msg.obj=download;
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			// Network, response and JSON errors all end here: the trace is printed and no update
			// is offered.
			e.printStackTrace();
		} 
	}
}
