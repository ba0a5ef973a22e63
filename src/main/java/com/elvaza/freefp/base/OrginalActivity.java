/*
 * Base for the app's portrait-only screens: on creation it registers the screen with AppManager,
 * keeps a typed reference to the application and prepares a cancelable PostDialog. It also offers
 * string caching through ACache and a network check.
 */
package com.elvaza.freefp.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.elvaza.freefp.common.AppManager;
import com.elvaza.freefp.utils.ACache;
import com.elvaza.freefp.utils.NetWorkUtils;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.PostDialog;

/**
 * 程序的界面基类，在此处设置一些公共的方法
 */
public abstract class OrginalActivity extends FragmentActivity {
	

	public MainApplication application;
	public PostDialog postDialog;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//加入管理栈
		AppManager.getAppManager().addActivity(this);
		application = (MainApplication) this.getApplication();
		// requestWindowFeature must run before any content view is set, so subclasses have to call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initDialog();
	}
	/**初始化提示框*/
	 final void initDialog()
	{
		 postDialog = new PostDialog(this);
		 postDialog.setCancelable(true);
	}
	/**
	 * 获取cache目录下文件
	 * String
	 */
	public String getCacheStr(String key) {
		return ACache.get(this).getAsString(key);
	}
	/**
	 * 保存文件到cache目录下
	 * void
	 */
	public void setCacheStr(String key,String value) {
		// Values that StringUtils.isEmpty rejects are not written, so an earlier value cached
		// under that key stays in place.
		if(!StringUtils.isEmpty(value))
		{
		ACache.get(this).put(key, value);
		}
	}
    /**
     * 判断当前设备是否有网络
     * @return boolean
     */
    public boolean hasNetWork() {
    	return NetWorkUtils.isNetworkAvailable(this);
    }
}
