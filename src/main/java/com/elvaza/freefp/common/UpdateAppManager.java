/*
 * Service that asks the server for a newer app build each time it is started. onStart posts a
 * message to a main-thread handler, which sends a GET request. A successful reply whose
 * versionCode is above the installed version opens an update dialog over other apps. Choosing
 * update starts a service for the com.freefp.UpdateVersion action with the download URL and shows
 * a toast. Failed requests and unparsable replies end the check without any message.
 */
package com.elvaza.freefp.common;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.view.NormalDialog;
import com.elvaza.freefp.view.Toast;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UpdateAppManager extends Service{
	
	private String message="检测到本程序有新版本发布，建议您更新！";
	/**
	 * Starts empty and is filled from the reply's msg field before the dialog can appear.
	 */
	private String apkUrl="";
	private static final int CHECK_TOKEN = 50;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		final Message msg = new Message();
		msg.what=CHECK_TOKEN;
		handler.sendMessage(msg);
	}
	
	//app更新Dialog
	public void showAPPUpdateDialog(){
		final NormalDialog APPUpdateDialog=new NormalDialog(getApplicationContext(),true);
		APPUpdateDialog.setTitleText("自由理财师");
		APPUpdateDialog.setContentText(message);
		APPUpdateDialog.setLeft("立即更新");
		APPUpdateDialog.setRightGone();
		APPUpdateDialog.setCancelable(false);
		APPUpdateDialog.setDialogListener(new NormalDialog.OnNormalDialogListener() {		
			@Override
			public void OnRightClick(NormalDialog view) {
				APPUpdateDialog.dismiss();
			}	
			 @Override
		    public void onCheckClicl(NormalDialog view, boolean isChecked) {
		    }
			@Override
			public void OnLeftClick(NormalDialog view) {
				//立即更新
				APPUpdateDialog.dismiss(); //窗口消失
				Intent intent=new Intent("com.freefp.UpdateVersion"); //新更新服务
				intent.setPackage("com.elvaza.freefp");
				intent.putExtra("url", apkUrl);	
				startService(intent);
				Toast.makeText(getApplicationContext(), "软件正在后台下载..", Toast.LENGTH_SHORT).show();
			}
		});
		// The dialog shows only while AppManager reports this package in the foreground.
		// TYPE_SYSTEM_ALERT lets a dialog built from the service's application context appear
		// without an activity window.
		if (AppManager.isRunningForeground(getApplicationContext(),
				"com.elvaza.freefp") == true)
		{
			APPUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			APPUpdateDialog.show();
		}
	}
	
	private void checkAppVersion() {
		RequestParams params = new RequestParams();
		this.sendRequest(ApiConfig.URL_UpdateVersion(), params, ApiFlag.updateVersion);
	}
	public void sendRequest(String url,RequestParams p,final int APIFLAG){
		ApiClient.get(getApplicationContext(), url, p, new ResponseHandler(){

			@Override
			public void onSuccess(String response) {				
				if(APIFLAG==ApiFlag.updateVersion){
					try{
						//检查版本是否存在更新
						AppManager appManage=AppManager.getAppManager() ;
						int version=appManage.getLocalVersion(getApplicationContext()); //本地版本号
						JSONObject json = new JSONObject(response);					
						// The expected reply has status "ok", msg holding the APK URL, and data
						// holding a JSON string with versionCode and versionNumber. For example,
						// versionCode 12 against a local 11 opens the dialog; 11 does not.
						if(json.getString("status").equals("ok")){
							String data=json.getString("data");
							JSONObject json2=new JSONObject(data);
							apkUrl=json.getString("msg");
							int versionCode=json2.getInt("versionCode");
							// The value is discarded, but a missing versionNumber throws
							// JSONException, so no dialog appears.
							json2.getString("versionNumber");
							if(versionCode>version){
								//检测到服务器版本较新					
								showAPPUpdateDialog();
							}
						}
					}catch (Exception e) {
						//解析出错，数据或服务器端问题
						e.printStackTrace();
					}	
				}
			}

			@Override
			public void onFailure(String error) {	
			}			
		});
	}
	/**
	 * Created while the service is being built on the main thread, so it binds to the main looper
	 * and checkAppVersion runs there.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case CHECK_TOKEN:
				checkAppVersion();
				break;
			} 
		}
	};

}
