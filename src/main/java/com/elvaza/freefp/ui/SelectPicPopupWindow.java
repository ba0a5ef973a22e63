/*
 * Shows three choices (take a photo, pick from the gallery, cancel) and hands the chosen image's
 * local file path back to its caller. A button starts the camera or the gallery with its own
 * request code. onActivityResult turns the answer into a result Intent and always finishes the
 * popup, so every outcome closes it. The camera's output file is fixed before the camera starts
 * and kept in tempFile, which onActivityResult reads afterwards.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;

import java.io.File;

/**
 * 选择头像（或认证卡片）的弹出界面：拍照或从相册选择
 * 
 * 拍照返回 2000，相册返回 3000，附带 "imgUrl"（图片的本地路径）；取消时不设结果。
 */
public class SelectPicPopupWindow extends Activity {
	// 拍照按钮
	private TextView textView_takePhoto;
	// 相册按钮
	private TextView textView_myPhoto;
	// 取消按钮
	private TextView textView_cancel;
	private int PHOTO_REQUEST_GALLERY = 1;// 这里的requestCode用来区分图片来自相册还是照
	private int PHOTO_REQUEST_CAREMA = 2;
	/**
	 * Static, so the path chosen in camera() is still there when onActivityResult runs, even if
	 * this activity object has been recreated in between; every photo goes to the same file,
	 * replacing the previous one.
	 */
	private static File tempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_popupwindows);
		// Portrait only, so a rotation does not rebuild the popup while it waits for the camera or
		// gallery.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		// 照相按钮监听
		textView_takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera();
			}
		});
		// 相册按钮监听
		textView_myPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery();
			}
		});
		// 取消
		textView_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch tests only that data is present, not resultCode.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri selectedImage = data.getData();
				// The MediaStore DATA column holds the on-disk path of the picked content URI; the
				// first row of the query is the picked image.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				Intent intent = new Intent();
				intent.putExtra("imgUrl", new File(picturePath).getAbsolutePath());
				setResult(3000, intent);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			// The camera writes straight into tempFile (EXTRA_OUTPUT), so RESULT_OK is all that is
			// checked; data is not read.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("imgUrl", tempFile.getAbsolutePath());
				setResult(2000, intent);
			}
		}
		// Reached on every answer, so a cancel returns to the caller with no result set, which the
		// caller sees as RESULT_CANCELED.
		finish();
		// Called right after finish() so the slide-out animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	// 调用系统相机 拍照
	public void camera() {
		// The photo file lives on external storage, so without mounted storage no camera is
		// started and only a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempFile = new File(Environment.getExternalStorageDirectory(), "/tempImg.jpeg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}

	// 调用系统相册-选择图片
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		textView_takePhoto = (TextView) findViewById(R.id.item_popupwindows_camera);
		textView_myPhoto = (TextView) findViewById(R.id.item_popupwindows_Photo);
		textView_cancel = (TextView) findViewById(R.id.item_popupwindows_cancel);
	}

	/**
	 * A touch that no button consumed, such as one outside the buttons, closes the popup without
	 * setting a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
