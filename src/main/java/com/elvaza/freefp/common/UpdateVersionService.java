/*
 * Service that downloads the update APK named in the start intent's url extra and tracks it in
 * notification 1. DownloadFileAsync writes the file length and the bytes so far into two fields
 * through the listener methods. A main-thread handler polls those fields every 500 ms to redraw
 * the progress bar. When the counts match, the APK is opened for install if its package and
 * signatures match the installed app, and deleted if not. A completion notice then replaces the
 * progress one and the service stops.
 */
package com.elvaza.freefp.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.elvaza.freefp.R;

import java.io.File;
import java.util.Arrays;

public class UpdateVersionService extends Service implements DownloadFileAsync.onDownloadListener {
	private Notification notification;
	private RemoteViews view;
	private NotificationManager nManager;
	private int fileLen = 0;
	private int tempLen = 0;
	private DownloadFileAsync task = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		view = new RemoteViews(getPackageName(), R.layout.notificationlayout);
		nManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification.Builder(this.getApplicationContext())
				.setContent(view).setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.appicon108).setAutoCancel(false)
				.getNotification();
		// 下载进度通知不可被清除
		notification.flags = Notification.FLAG_NO_CLEAR;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent starts no download.
		if (intent != null) {
			String url = intent.getStringExtra("url");
			task = new DownloadFileAsync(url, this);
			task.execute();
			nManager.notify(1, notification);
			// Starts the polling loop, which keeps rescheduling itself until the download
			// completes or fails.
			mhandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both counts still at 0 means no progress has arrived yet, so it only checks again in
			// 500 ms.
			if (fileLen == 0 && tempLen == 0)
				mhandler.sendEmptyMessageDelayed(0, 500);
			else {
				if (tempLen < fileLen) {
					notification.contentView
							.setProgressBar(R.id.progressBar_downloadapp, 100,
									(tempLen * 100) / fileLen, false);
					nManager.notify(1, notification);
					mhandler.sendEmptyMessageDelayed(0, 500);
				} else if (tempLen == fileLen) {
					String apkName = "freefp.apk";
					String apkPath = Environment.getExternalStorageDirectory()	+ "/freefp/DownLoad/" + apkName;
					Uri uri = Uri.fromFile(new java.io.File(apkPath));

					// The installer opens only for an archive with this app's package name and
					// signatures; any other file is deleted instead.
					if (isSignedAsInstalledPackage(apkPath)) {
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						startActivity(installIntent);
					} else {
						new File(apkPath).delete();
					}
					//下载完成后提示用户安装
					notification = new Notification.Builder(
							UpdateVersionService.this)
							.setContentText("自由理财师下载完成").setWhen(System.currentTimeMillis())
							.setSmallIcon(R.drawable.appicon108).setAutoCancel(false)
							.getNotification();
					notification.defaults = Notification.DEFAULT_SOUND;					
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// Reusing id 1 replaces the progress notification with the completion notice,
					// which clears when tapped.
					nManager.notify(1, notification);
					UpdateVersionService.this.stopSelf();
				}
			}
		}
	};

	private boolean isSignedAsInstalledPackage(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			// An unreadable archive, missing signatures or another package name all count as a
			// mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so they must
			// match in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void OnProgressChanged(int progress) {
		// Called on the UI thread from onProgressUpdate, so the handler reads these fields on that
		// same thread.
		tempLen = progress;
		System.out.println("progress==" + progress);
	}

	@Override
	public void SetFileLength(int filelen) {
		fileLen = filelen;
		System.out.println("filelen==" + filelen);
	}

	@Override
	public void OnDownloadFailed() {
		// The polling ends, the progress entry gives way to a failure notice and the service stops.
		mhandler.removeMessages(0);
		notification = new Notification.Builder(UpdateVersionService.this)
				.setContentText("自由理财师下载失败").setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.appicon108).setAutoCancel(false)
				.getNotification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		nManager.notify(1, notification);
		stopSelf();
	}
}
