/*
 * Lets the user pick images from the device's media store, up to the slots left, and uploads them
 * in one request. onCreate reads every image once into allImages and into per-folder buckets.
 * showImages is the subset the grid shows, and selectedImages survives folder switches because it
 * holds the same ImageItem objects. The slot count comes from Bimp's static path list, which
 * GalleryActivity shares. After a successful upload, the picked items and the server's returned
 * paths are appended to Bimp and the screen closes.
 */
package com.elvaza.freefp.photodealactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.utils.Bimp;
import com.elvaza.freefp.utils.ImageBucket;
import com.elvaza.freefp.utils.ImageItem;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册：按文件夹列出手机里的图片，选择打款凭条（最多9张），上传后把服务器路径交给 Bimp
 */
public class AlbumActivity extends Activity {
	/**
	 * Total cap on receipts, counting those already uploaded.
	 */
	private static final int MAX_IMAGES = 9;
	private GridView gridView;
	private TextView textView_noPhoto;
	private Button button_folder, button_cancel, button_ok;
	private ProgressDialog progressDialog;
	/**
	 * Folders in first-seen order, which under the newest-first query means the order of each
	 * folder's newest image.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private List<ImageItem> allImages = new ArrayList<ImageItem>();
	private List<ImageItem> showImages = new ArrayList<ImageItem>();
	private List<ImageItem> selectedImages = new ArrayList<ImageItem>();
	private AlbumAdapter adapter;
	/**
	 * Slots left for this visit: with 3 paths already in Bimp this is 9 - 3 = 6.
	 */
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		// Computed once, so changes to Bimp while this screen is open do not change the limit.
		maxCount = MAX_IMAGES - Bimp.list_imgPth.size();
		gridView = (GridView) findViewById(R.id.myGrid);
		textView_noPhoto = (TextView) findViewById(R.id.myText);
		button_folder = (Button) findViewById(R.id.back);
		button_cancel = (Button) findViewById(R.id.cancel);
		button_ok = (Button) findViewById(R.id.ok_button);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在上传照片，请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);

		// Runs the query on the main thread before the adapter exists; the grid then starts with
		// all images shown.
		loadImages();
		showImages.addAll(allImages);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		// The no-photo text shows when the query returned no rows or a null cursor.
		textView_noPhoto.setVisibility(allImages.size() == 0 ? View.VISIBLE : View.GONE);
		updateOkButton();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = showImages.get(position);
				// The same ImageItem instances sit in allImages and in their bucket, so a picture
				// chosen under one folder still shows as chosen under another.
				if (selectedImages.contains(item)) {
					selectedImages.remove(item);
				} else if (selectedImages.size() >= maxCount) {
					Toast.makeText(AlbumActivity.this, "最多只能选择" + MAX_IMAGES + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selectedImages.add(item);
				}
				// Redraws the check marks and the count on the OK button after every tap.
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});

		// 选择文件夹
		button_folder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseFolder();
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 上传选中的图片
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedImages.size() == 0) {
					Toast.makeText(AlbumActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					uploadImages();
				}
			}
		});
	}

	/**
	 * 从媒体库读取所有图片，按文件夹分组
	 */
	private void loadImages() {
		// Only the file path and folder name are read. The path is what the upload later opens as
		// a File.
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves all lists empty.
		if (cursor == null) {
			return;
		}
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String bucketName = cursor.getString(1);
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			allImages.add(item);
			ImageBucket bucket = map.get(bucketName);
			// The first image seen in a folder creates its bucket; later ones are appended and
			// counted.
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = bucketName;
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(bucketName, bucket);
			}
			bucket.imageList.add(item);
			// count stays equal to imageList.size() and feeds the folder dialog labels.
			bucket.count++;
		}
		cursor.close();
		// LinkedHashMap keeps insertion order, so the buckets follow the date-added descending
		// sort.
		buckets.addAll(map.values());
	}

	private void chooseFolder() {
		// The extra slot is the all-images entry: with 2 buckets the dialog lists 3 items, and
		// which 1 maps to buckets.get(0).
		String[] names = new String[buckets.size() + 1];
		names[0] = "全部图片（" + allImages.size() + "）";
		for (int i = 0; i < buckets.size(); i++) {
			names[i + 1] = buckets.get(i).bucketName + "（" + buckets.get(i).count + "）";
		}
		new AlertDialog.Builder(this).setTitle("选择相册").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selection is left as it is, so picks from other folders still count toward
				// maxCount.
				showImages.clear();
				if (which == 0) {
					showImages.addAll(allImages);
					button_folder.setText("全部相册");
				} else {
					showImages.addAll(buckets.get(which - 1).imageList);
					button_folder.setText(buckets.get(which - 1).bucketName);
				}
				adapter.notifyDataSetChanged();
				// Scrolls back to the top, because the old position may lie past the end of the
				// new list.
				gridView.setSelection(0);
			}
		}).show();
	}

	private void updateOkButton() {
		// Shows picked over allowed, for example 完成(2/6).
		button_ok.setText("完成(" + selectedImages.size() + "/" + maxCount + ")");
	}

	/**
	 * 多图上传：imgFiles_0..n-1 和 count，成功后把返回的路径交给 Bimp 再关闭本页
	 */
	private void uploadImages() {
		// Each picked file becomes a part named imgFiles_0, imgFiles_1 and so on, and count
		// carries their number.
		RequestParams params = new RequestParams();
		try {
			for (int i = 0; i < selectedImages.size(); i++) {
				// RequestParams.put throws FileNotFoundException for a missing file, which aborts
				// the whole upload before the dialog appears.
				params.put("imgFiles_" + i, new File(selectedImages.get(i).getImagePath()));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(AlbumActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("count", selectedImages.size());
		// Shown only after every file has been added, so a missing file never leaves the dialog
		// up.
		progressDialog.show();
		ApiClient.post(ApiConfig.URL_uploadMultipleImage(), params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// Dismissed first, so the dialog is gone whether the reply is ok, not ok or
				// unparseable.
				progressDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.getString("status");
					// A missing status key throws JSONException, which ends in the catch with the
					// screen still open and no message shown.
					if (status.equals("ok")) {
						// GalleryActivity removes entries from both Bimp lists by one shared
						// index, so these two appends are meant to line up.
						Bimp.tempSelectBitmap.addAll(selectedImages);
						Bimp.putImgIntoList(obj.getString("data"));
						Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class AlbumAdapter extends BaseAdapter {
		/**
		 * RGB_565 and in-sample scaling keep thumbnail bitmaps small, and EXIF orientation is
		 * applied so photos appear upright.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public int getCount() {
			return showImages.size();
		}

		@Override
		public Object getItem(int position) {
			return showImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled without a holder, so both child views are looked up on every
				// call.
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.plugin_camera_select_imageview,
						parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
			TextView textView_chosen = (TextView) convertView.findViewById(R.id.choosedbt);
			ImageItem item = showImages.get(position);
			ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), imageView, options);
			// Set on every bind, so a recycled row never keeps the previous image's check mark.
			textView_chosen.setVisibility(selectedImages.contains(item) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
