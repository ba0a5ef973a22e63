/*
 * Lets the user attach images for the record whose Submit object arrives in the intent, then sends
 * the stored image paths back to that record on the server. On a fresh visit initView loads the
 * record's current paths into static fields and shows them. Each image opens PopUpWindowBaodan for
 * a result, and onActivityResult uploads the returned local file through postPicture, which writes
 * the server path into the slot picked by requestCode2 and redraws all images. The submit button
 * posts all six static paths. The static isFistCome flag links these steps: a picker click clears
 * it so a re-created screen skips the reload and keeps the paths, while back and submit set it so
 * the next visit reloads and onDestroy clears five of the paths.
 */
package com.elvaza.freefp.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Submit;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

//添加材料页面
public class AddMeteria extends NormalActivity {
	private ImageView imageView_hetong1, imageView_hetong2, imageView_idCardFront, imageView_idCardBack, imageView_backCard, imageView_back;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	private RelativeLayout relativeLayout_submit;
	/**
	 * Local file path from the latest picker result; it is only read inside onActivityResult.
	 */
	private String imgPath;

	/**
	 * Each REQUEST code marks which image slot a picker result belongs to, and the codes are all
	 * distinct. The matching KEY value goes to the picker as the "key" extra.
	 */
	private static final int REQUEST_HETONG1 = 500, KEY_HETONG1 = 21, REQUEST_HETONG2 = 501, KEY_HETONG2 = 22, REQUEST_IDCARDDRONT = 502, KEY_IDCARDFRONT = 23, REQUEST_IDCARDBACK = 503, KEY_IDCARDBACk = 24,
			REQUEST_BANKCARD = 504, KEY_BANKCARD = 25;

	/**
	 * These are static, so the paths outlive any one instance of the screen. They hold server-side
	 * paths, which displayImage prefixes with ApiConfig.ResUrl and submit sends back unchanged.
	 */
	private static String  shenFenZheng1, shenFenZheng2, yinHangKaPic;
	private static String heTongQianZiYe1;
	private static  String heTongQianZiYe2;
	/**
	 * Loaded from the record and sent back as is on submit; no image view on this screen shows it
	 * or changes it.
	 */
	private static  String  daKuanPingTiao;
	/**
	 * When true, the next initView fetches the record from the server and onDestroy clears the
	 * image paths.
	 */
	private static boolean isFistCome = true;
	/**
	 * Request code of the latest picker result. postPicture reads it when the upload reply
	 * arrives, to choose which path to overwrite. The progress dialog, which ignores touches
	 * outside it, keeps another pick from starting while an upload runs.
	 */
	private int requestCode2;
	private Submit submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmateria);
		// Must not be null: both the load URL and the submit URL append submit.getId().
		submit = (Submit) getIntent().getSerializableExtra("submit");
		initView();

		// 返回
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Set before finishing so that onDestroy clears the paths and the next visit
				// reloads them.
				isFistCome = true;
				finish();
				overridePendingTransition(R.anim.train_in, R.anim.train_out_to_right);
			}
		});
		// 合同1
		imageView_hetong1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddMeteria.this, PopUpWindowBaodan.class);
				intent.putExtra("key", KEY_HETONG1);
				startActivityForResult(intent, REQUEST_HETONG1);
				// Cleared so that, if the screen is re-created while the picker is open, initView
				// skips the reload and onDestroy keeps the static paths for the new instance.
				isFistCome = false;

			}
		});
		// 合同2
		imageView_hetong2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddMeteria.this, PopUpWindowBaodan.class);
				intent.putExtra("key", KEY_HETONG2);
				startActivityForResult(intent, REQUEST_HETONG2);
				isFistCome = false;
			}
		});

		// 身份证正面
		imageView_idCardFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddMeteria.this, PopUpWindowBaodan.class);
				intent.putExtra("key", KEY_IDCARDFRONT);
				startActivityForResult(intent, REQUEST_IDCARDDRONT);
				isFistCome = false;
			}
		});
		// 身份证反面
		imageView_idCardBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddMeteria.this, PopUpWindowBaodan.class);
				intent.putExtra("key", KEY_IDCARDBACk);
				startActivityForResult(intent, REQUEST_IDCARDBACK);
				isFistCome = false;
			}
		});
		// 银行卡
		imageView_backCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddMeteria.this, PopUpWindowBaodan.class);
				intent.putExtra("key", KEY_BANKCARD);
				startActivityForResult(intent, REQUEST_BANKCARD);
				isFistCome = false;
			}
		});
		// 提交
		relativeLayout_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				relativeLayout_submit.setSelected(true);
				// Set before the request is sent, so the next visit reloads from the server
				// whether or not this post succeeds.
				isFistCome = true;
				RequestParams params = new RequestParams();
				params.put("daKuanPingTiao", daKuanPingTiao);
				params.put("shenFenZheng1", shenFenZheng1);
				params.put("shenFenZheng2", shenFenZheng2);
				params.put("yinHangKaPic", yinHangKaPic);
				params.put("heTongQianZiYe1", heTongQianZiYe1);
				params.put("heTongQianZiYe2", heTongQianZiYe2);
				// Any slot never loaded or uploaded is still null here. On status ok the screen
				// closes, the server's msg is toasted in both cases, and a network failure is
				// ignored.
				ApiClient.post(ApiConfig.URL_addMateria() + "/" + submit.getId(), params, new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("status");
							String msg = obj.getString("msg");
							if (status.equals("ok")) {
								finish();

							}
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {

					}
				});
			}
		});
	}

	private void initView() {
		relativeLayout_submit = (RelativeLayout) findViewById(R.id.relativelayout_addMateriaSubmitId);
		progressDialog = new ProgressDialog(AddMeteria.this);
		imageView_hetong1 = (ImageView) findViewById(R.id.imageView_addMateriaHetong1Id);
		imageView_hetong2 = (ImageView) findViewById(R.id.imageView_addMateriaHetong2Id);
		imageView_idCardFront = (ImageView) findViewById(R.id.imageView_addMateriaIdcardFrontId);
		imageView_idCardBack = (ImageView) findViewById(R.id.imageView_addMateriaIdcardBackId);
		imageView_backCard = (ImageView) findViewById(R.id.imageView_addMateriabankCardId);
		imageView_back = (ImageView) findViewById(R.id.imageView_addMateriaBackId);
		progressBar = (ProgressBar) findViewById(R.id.progressBarAddMateriaId);
		Log.i("tag", "=======打款凭条==========" + daKuanPingTiao);

		// After a picker round trip the static fields already hold the current paths, so the fetch
		// happens only on a fresh entry.
		if (isFistCome) {

			// 加载保单数据
			ApiClient.get(getApplicationContext(), ApiConfig.URL_BaoDan() + "/" + submit.getId(), new ResponseHandler() {

				@Override
				public void onSuccess(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String status = obj.getString("status");
						if (status.equals("ok")) {
							JSONObject data = obj.getJSONObject("data");

							// getString throws JSONException when a key is missing. That skips
							// every later assignment and all the display calls, so the first
							// missing key leaves the fields as they were.
							daKuanPingTiao = data.getString("daKuanPingTiao");
							heTongQianZiYe1 = data.getString("heTongQianZiYe1");
							heTongQianZiYe2 = data.getString("heTongQianZiYe2");
							shenFenZheng1 = data.getString("shenFenZheng1");
							shenFenZheng2 = data.getString("shenFenZheng2");
							yinHangKaPic = data.getString("yinHangKaPic");
							if (heTongQianZiYe1 != null && heTongQianZiYe1 != "null") {
								displayImage(imageView_hetong1, heTongQianZiYe1);

							}
							if (heTongQianZiYe2 != null && heTongQianZiYe2 != "null") {
								displayImage(imageView_hetong2, heTongQianZiYe2);
							}
							if (shenFenZheng1 != null && shenFenZheng1 != "null") {
								displayImage(imageView_idCardFront, shenFenZheng1);
							}
							if (shenFenZheng2 != null && shenFenZheng2 != "null") {
								displayImage(imageView_idCardBack, shenFenZheng2);
							}
							if (yinHangKaPic != null && yinHangKaPic != "null") {
								displayImage(imageView_backCard, yinHangKaPic);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error) {

				}
			});
		}
	}

	@Deprecated
	@Override
	public void reLoad() {
	}

	/**
	 * 显示大图
	 * 
	 * @param imageView
	 */
	private void displayImage(ImageView imageView, String imgPath) {

		// RGB_565 stores 2 bytes per pixel instead of 4. Images are cached in memory and on disk,
		// and IN_SAMPLE_INT scales them down by a whole-number factor. considerExifParams applies
		// the EXIF orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(false).delayBeforeLoading(0).considerExifParams(true)// 如果你的图片是用相机拍摄的，极有可能要旋转一个角度，这行代码就可以自动纠正。
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).handler(new Handler()).displayer(new SimpleBitmapDisplayer()).build();
		// The URL is ApiConfig.ResUrl followed by the stored path. Every load shares one progress
		// bar, so when displayAllImage starts several loads, the first one to end hides it.
		ImageLoader.getInstance().displayImage(ApiConfig.ResUrl + imgPath, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				progressBar.setVisibility(View.VISIBLE);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				Toast.makeText(getApplicationContext(), "取消加载", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);

				try {
					Thread.sleep(200);
					progressBar.setVisibility(View.GONE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Saved for postPicture, whose reply arrives later and has no other way to know the slot.
		requestCode2 = requestCode;
		// Coming back from a picker, redraw every slot from the static paths, which covers a
		// re-created screen whose views start empty.
		if (!isFistCome) {
			displayAllImage();
		}
		// With no result intent nothing is uploaded and no dialog is shown.
		if (data != null) {
			progressDialog.setMessage("正在上传照片，请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			File file;
			RequestParams params;
			if (requestCode == REQUEST_HETONG1) {
				// The picker returns a local file path in the "imgUrl" extra, sent as the
				// multipart field imgFiles. If the file is missing, put throws, the error is only
				// logged, and the request is still posted.
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				file = new File(imgPath);
				params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_hetong1);
			}
			// The other branches repeat the same upload for their own slot. Because the codes are
			// distinct, at most one branch runs.
			if (requestCode == REQUEST_HETONG2) {
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				file = new File(imgPath);
				params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_hetong2);
			}
			if (requestCode == REQUEST_IDCARDDRONT) {
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				file = new File(imgPath);
				params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_idCardFront);
			}
			if (requestCode == REQUEST_IDCARDBACK) {
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				file = new File(imgPath);
				params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_idCardBack);
			}
			if (requestCode == REQUEST_BANKCARD) {
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				file = new File(imgPath);
				params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_backCard);
			}

		}

	}

	/**
	 * 上传照片
	 * 
	 * @param params
	 * @param imageView
	 */
	private void postPicture(RequestParams params, ImageView imageView) {
		// The reply's data is written into the slot before status is checked, so a reply that is
		// not ok still replaces that slot's path with whatever data holds.
		ApiClient.post(ApiConfig.URL_uploadImage_Baodan(), params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.getString("status");
					String data = obj.getString("data");
					if (requestCode2 == REQUEST_HETONG1) {
						heTongQianZiYe1 = data;
					} else if (requestCode2 == REQUEST_HETONG2) {
						heTongQianZiYe2 = data;
					} else if (requestCode2 == REQUEST_IDCARDDRONT) {
						shenFenZheng1 = data;
					} else if (requestCode2 == REQUEST_IDCARDBACK) {
						shenFenZheng2 = data;
					} else if (requestCode2 == REQUEST_BANKCARD) {
						yinHangKaPic = data;
					}
					// On ok every slot is redrawn so the new image appears, then the dialog is
					// dismissed.
					if (status.equals("ok")) {
						displayAllImage();
						try {
							Thread.sleep(1000);
							Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
					}
					Log.i("tag", "=======返回的路径======" + data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				// On a network failure the slot keeps its old path and the error text is toasted.
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only null slots are skipped. Each remaining slot goes through displayImage again, and with
	 * caching on, unchanged images come from cache.
	 */
	private void displayAllImage() {
		if (heTongQianZiYe1 != null) {
			displayImage(imageView_hetong1, heTongQianZiYe1);

		}
		if (heTongQianZiYe2 != null) {
			displayImage(imageView_hetong2, heTongQianZiYe2);
		}
		if (shenFenZheng1 != null) {
			displayImage(imageView_idCardFront, shenFenZheng1);
		}
		if (shenFenZheng2 != null) {
			displayImage(imageView_idCardBack, shenFenZheng2);
		}
		if (yinHangKaPic != null) {
			displayImage(imageView_backCard, yinHangKaPic);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Works like the back image: the flag is set so state resets, and the key is consumed by
		// returning true. Unlike the back image, no exit animation is applied.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isFistCome = true;
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paths are kept when the screen is destroyed during a picker round trip (flag false), so
		// the re-created instance can redraw them. daKuanPingTiao is not cleared here, but the
		// next fresh load overwrites it.
		if (isFistCome) {
			heTongQianZiYe1 = null;
			heTongQianZiYe2 = null;
			shenFenZheng1 = null;
			shenFenZheng2 = null;
			yinHangKaPic = null;
		}
	}
}
