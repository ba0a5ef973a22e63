/*
 * Offers a camera capture or gallery pick and hands the image path back to the caller, then
 * closes. The "key" extra chooses the camera output file temp<key>.jpeg. Keys 5 and 11 divert both
 * paths: the gallery button opens AlbumActivity, and a photo's path goes into Bimp.localImgPath
 * with result 999. Other callers get result 828 for a gallery pick or 829 for a photo, with the
 * path in "imgUrl". tempFile is static, so camera() sets it before launching and onActivityResult
 * reads it afterwards.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.photodealactivity.AlbumActivity;
import com.elvaza.freefp.utils.Bimp;

import java.io.File;

/**
 * 选择拍照或相册图片的弹出界面
 * 
 * 
 */
public class PopUpWindowBaodan extends Activity {
	// 拍照按钮
	private RelativeLayout relativeLayout_takePhoto;
	// 相册按钮
	private RelativeLayout relativeLayout_myPhoto;
	private int PHOTO_REQUEST_GALLERY = 1;// 这里的requestCode用来区分图片来自相册还是照
	private int PHOTO_REQUEST_CAREMA = 2;
	/**
	 * A result for request code 3 deletes tempFile.
	 */
	private int PHOTO_REQUEST_CUT = 3;
	/**
	 * Static, so it is shared by every instance in the process and holds the last camera target
	 * between launches.
	 */
	private static File tempFile;
	private String imgPath_camera;
	private String imgPath_gallery;
	private ProgressDialog progressDialog;
	private int memberId;
	private int key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindow);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		// Defaults to 0 when absent, which matches no camera case and no album shortcut.
		key = getIntent().getIntExtra("key", 0);
		// 照相按钮监听
		relativeLayout_takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera();
			}
		});

		// 相册按钮监听
		relativeLayout_myPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These keys skip the system gallery, open AlbumActivity and close this window
				// without setting a result.
				if (key == 5 || key == 11) {
					Intent intent = new Intent(PopUpWindowBaodan.this, AlbumActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
					finish();
				} else {
					gallery();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled whatever the result code; a null intent means nothing was picked.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Log.i("tag", "=======data======"+data.toString());
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Resolves the picked content URI to a file path through its DATA column, reading
				// the first row.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				Log.i("tag", "=======picturePath========"+picturePath);
				tempFile = new File(picturePath);
				Log.i("tag", "--------tempFilemmm----------" + tempFile.getAbsolutePath());
				Intent intent = new Intent();
				intent.putExtra("imgUrl", tempFile.getAbsolutePath());
				// 828 marks a gallery result; the finish call at the end of this method closes the
				// window.
				setResult(828, intent);
				cursor.close();
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			if (resultCode == RESULT_OK) {
				// For keys 5 and 11 the path is passed through the static Bimp.localImgPath with
				// result 999 instead of an intent extra.
				if((key == 5 || key == 11) && tempFile != null){
					Bimp.localImgPath=tempFile.getAbsolutePath();
					setResult(999);
					finish();
				}else{
					// The photo path is returned only while external storage is mounted, because
					// camera() sets the output file only then.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (tempFile != null) {
							Intent intent = new Intent();
							intent.putExtra("imgUrl", tempFile.getAbsolutePath());
							intent.putExtra("flag", false);
							// 829 marks a camera result; "flag" is always false here.
							setResult(829, intent);
						} else {
							Toast.makeText(getApplicationContext(), "tempFile为空", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PopUpWindowBaodan.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}
					finish();
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// A null tempFile throws here and is caught, so the window still closes.
				tempFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result path reaches this line, so the window always closes after a result.
		finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	// 调用系统相机 拍照
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted storage the camera starts with no EXTRA_OUTPUT, and tempFile keeps any
		// earlier value.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Each listed key gets its own file in the storage root, for example key 3 gives
			// temp3.jpeg; any other key leaves tempFile as it was.
			switch (key) {
			case 1:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp1.jpeg");
				break;
			case 2:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp2.jpeg");
				break;
			case 3:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp3.jpeg");
				break;
			case 4:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp4.jpeg");
				break;
			case 5:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp5.jpeg");
				break;
			case 6:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp6.jpeg");
				break;
			case 11:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp11.jpeg");
				break;
			case 12:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp12.jpeg");
				break;
			case 13:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp13.jpeg");
				break;
			case 14:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp14.jpeg");
				break;
			case 15:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp15.jpeg");
				break;
			case 16:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp16.jpeg");
				break;
			case 21:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp21.jpeg");
				break;
			case 22:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp22.jpeg");
				break;
			case 23:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp23.jpeg");
				break;
			case 24:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp24.jpeg");
				break;
			case 25:
				tempFile = new File(Environment.getExternalStorageDirectory(), "/temp25.jpeg");
				break;
			}
			// Catches the exception raised when no earlier call set tempFile.
			try {
				imgPath_camera = tempFile.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("tag", "=======imgPath_camera========" + imgPath_camera);
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("flag", false);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	// 调用系统相册-选择图片
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 初始化控件
	 * 
	 * 
	 */
	private void initView() {
		relativeLayout_takePhoto = (RelativeLayout) findViewById(R.id.relativelayout_popwindow_takePhoto_id);
		relativeLayout_myPhoto = (RelativeLayout) findViewById(R.id.relativelayout_myphoto_id);
	}
	
	/**
	 * Any touch closes the window, so tapping outside the buttons dismisses it like a popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
