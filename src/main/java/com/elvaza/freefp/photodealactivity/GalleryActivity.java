/*
 * Shows the receipt images already uploaded and lets the user mark one, delete it on the server or
 * open AlbumActivity to add more. The adapter has no list of its own: it counts and draws
 * Bimp.list_imgPth directly. That is why onResume only has to notify it after AlbumActivity
 * appends paths. selected is the index the delete button acts on, and a successful delete removes
 * that index from both Bimp lists.
 */
package com.elvaza.freefp.photodealactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.utils.Bimp;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已上传的打款凭条：查看、删除所选的一张、继续从相册添加
 */
public class GalleryActivity extends Activity {
	/**
	 * Same cap as AlbumActivity, checked here before opening it.
	 */
	private static final int MAX_IMAGES = 9;
	private GridView gridView;
	private GalleryAdapter adapter;
	// 当前选中的凭条
	private int selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		// Starts on the index passed as the ID extra, or on 0 when the caller gives none.
		selected = getIntent().getIntExtra("ID", 0);
		gridView = (GridView) findViewById(R.id.gallery01);
		adapter = new GalleryAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});

		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.imageView_galleryBackId).setOnClickListener(back);
		// Both the back arrow and the send button only close the screen, since the paths already
		// live in Bimp.
		findViewById(R.id.send_button).setOnClickListener(back);

		// 删除所选凭条
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked first, because get on an empty list would throw.
				if (Bimp.list_imgPth.size() == 0) {
					Toast.makeText(GalleryActivity.this, "没有可删除的凭条", Toast.LENGTH_SHORT).show();
				} else {
					deleteImage(selected);
				}
			}
		});

		// 继续从相册添加
		findViewById(R.id.buttonIdAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 9 paths there is no room left, so AlbumActivity, which would offer 0 slots,
				// is not opened.
				if (Bimp.list_imgPth.size() >= MAX_IMAGES) {
					Toast.makeText(GalleryActivity.this, "最多只能选择" + MAX_IMAGES + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(GalleryActivity.this, AlbumActivity.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从相册添加后刷新
		adapter.notifyDataSetChanged();
	}

	private void deleteImage(final int index) {
		RequestParams params = new RequestParams();
		// Sends the stored path. The local lists change only after the server answers ok.
		params.put("path", Bimp.list_imgPth.get(index));
		ApiClient.post(ApiConfig.URL_deleteImage(), params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.getString("status");
					if (status.equals("ok")) {
						// Removes the entry at index, then the bitmap entry at the same index; the
						// guard skips that second removal when tempSelectBitmap has fewer entries.
						Bimp.list_imgPth.remove(index);
						if (index < Bimp.tempSelectBitmap.size()) {
							Bimp.tempSelectBitmap.remove(index);
						}
						if (Bimp.list_imgPth.size() == 0) {
							// Marks in Bimp that the last receipt is gone; nothing in this class
							// clears the flag.
							Bimp.isDelete = true;
						}
						// The selection returns to the first image: deleting item 3 of 5 moves the
						// mark to item 0.
						selected = 0;
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class GalleryAdapter extends BaseAdapter {
		/**
		 * Also caches on disc, since these are remote images, unlike the album's local files.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		@Override
		public int getCount() {
			return Bimp.list_imgPth.size();
		}

		@Override
		public Object getItem(int position) {
			return Bimp.list_imgPth.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GalleryActivity.this).inflate(R.layout.plugin_camera_select_imageview,
						parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
			TextView textView_chosen = (TextView) convertView.findViewById(R.id.choosedbt);
			// Stored paths are appended to ApiConfig.ResUrl to form the full image address.
			ImageLoader.getInstance().displayImage(ApiConfig.ResUrl + Bimp.list_imgPth.get(position), imageView, options);
			// Only the selected position shows the mark; it is set on every bind because rows are
			// recycled.
			textView_chosen.setVisibility(position == selected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
