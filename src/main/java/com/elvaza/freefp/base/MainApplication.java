/*
 * Sets up process-wide services when the app starts: it stores the application as a static context
 * and instance, configures the shared image loader, and turns on push messaging with two handlers.
 * Tapping a push notification that carries custom extras opens either the product details screen
 * or the main screen. A custom push message is tracked as clicked and then shown as a long toast.
 * The other static fields hold screen metrics and login data for other classes to read and write;
 * apart from status's default of "no", nothing here sets them.
 */
package com.elvaza.freefp.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.List;

public class MainApplication extends Application {
	
	public static int SCREEN_HEIGHT;  						//屏幕高度
	public static int SCREEN_WIDTH;							//屏幕宽度
	public static int TITLE_HEIGHT;
	/**
	 * Set in onCreate and returned by getInstance, so it stays null until the framework has run
	 * onCreate.
	 */
	private static MainApplication instance;
	public static Context applicationContext;  				//全局Application Context
	public static int memberId;				//用户的memberId
	public static String status = "no";							//判断用户登录状态的标志位
	public static String wxLoginStatus;							//微信登录状态
	public static final String TAG = "MainApplication"; //程序TAG	
	public static String nickNameFromWx;
	public static String wxHeadImg;
	public static int type;
	public static String dataFromWx;
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext= this;  		//获取全局Application Context
		instance = this;                //获取全局的Application的实例，使得可以获取Context
		// Runs before any screen is created, so ImageLoader.getInstance() is already configured
		// when the first activity asks it to load.
		initImageLoader(getApplicationContext());  //初始化ImageLoader
		PushAgent mPushAgent = PushAgent.getInstance(this);
		PushAgent.getInstance(this).onAppStart();
		//启用
		mPushAgent.enable();
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void dealWithCustomAction(final Context context, final UMessage msg) {
			// A missing or non-numeric productId or status makes Integer.parseInt throw
			// NumberFormatException; the catch only prints it, so no screen opens for that tap.
			try {
				String productType = msg.extra.get("productType");  //产品类型
				int productId = Integer.parseInt(msg.extra.get("productId"));
				// This local int shadows the static String status field, so the login flag is
				// neither read nor changed here.
				int status = Integer.parseInt(msg.extra.get("status"));
				String title = msg.extra.get("title");
				String id = productId + "";
				Log.i("tag", "====MainApplication中的===productType========" + productType);
				Log.i("tag", "===MainApplication中的====productId========" + productId);
				// A productId of 0 or a missing productType falls back to MainActivity. For
				// example, extras productType "A", productId "12" and status "1" open
				// ProductDetailsActivity with id "12" as a string and status 1 as an int.
				if(productType == null || productId == 0) { //跳转到首页
					Intent intent = new Intent(MainApplication.this, MainActivity.class);
					// The start comes from the Application context, which has no task of its own,
					// so Android requires FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainApplication.this, ProductDetailsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("productType", productType);
					intent.putExtra("id", id);
					intent.putExtra("status", status);
					intent.putExtra("title", title);
					startActivity(intent);

				}
			}  catch (Exception e) {
				e.printStackTrace();
			}

			}
		};
		//使用自定义的NotificationHandler，来结合友盟统计处理消息通知
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		//****************2、用户自定义消息处理************//
		UmengMessageHandler messageHandler = new UmengMessageHandler(){
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posting to the main looper runs the tracking and the toast on the UI thread,
				// whatever thread delivered the message.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						
					    // 对自定义消息的处理方式，点击或者忽略
					    boolean isClickOrDismissed = true;
					    if(isClickOrDismissed) {		    	
					    	//自定义消息的点击统计
					    	UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
					    } else {
					    	//自定义消息的忽略统计
					    	UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
					    }
					    // Shows the message's custom payload text, using the context the handler
					    // was given.
					    Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
				    
					}
				});
				
			}

			};
					mPushAgent.setMessageHandler(messageHandler);		
				}
	/**
	 * 初始化ImageLoader
	 * @param context
	 */
	public  static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
	// The memory cache is 20 * 1024 * 1024 = 20,971,520 bytes, and images kept in memory are at
	// most 480 x 800. A download gives up after 5,000 ms without a connection or 30,000 ms without
	// data to read.
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .memoryCacheExtraOptions(480, 800) // 即保存的每个缓存文件的最大长宽
            .threadPoolSize(5)//线程池内加载的数量
            .threadPriority(Thread.NORM_PRIORITY - 1)//
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .denyCacheImageMultipleSizesInMemory()
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
            .memoryCache(new UsingFreqLimitedMemoryCache(20 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
            .memoryCacheSize(20 * 1024 * 1024)
            .diskCache(new UnlimitedDiscCache(cacheDir)) // 指定缓存路径
            .diskCacheSize(100 * 1024 * 1024) // 最大缓存容量 100 Mb
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())//将保存的时候的URI名称用HASHCODE加密
            .imageDownloader(new BaseImageDownloader(context, 5*1000, 30*1000)) //连接超时和读取超时
            .imageDecoder(new BaseImageDecoder(true))//
            .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) //设置图片显示相关参数
            .writeDebugLogs()//
            .build();//

	// Every screen then shares this one configured singleton.
	ImageLoader.getInstance().init(config);
	}
	/**
	 * 返回MyApplication实例
	 */
	public static MainApplication getInstance() {
		return instance;
	}
	private boolean isInLauncher() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
		String location = runningTaskInfo.topActivity.getClassName();
		if(location.equals("com.android.launcher.Launcher")) { //当前页面是launcher页面
			return true;
		} else {
			return false;
		}
	}


	}
