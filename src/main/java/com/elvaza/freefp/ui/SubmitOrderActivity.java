/*
 * Collects one order submission: up to six photos (two contract pages, ID card front and back,
 * transfer receipt, bank card), an amount, a date and a note, then posts them to one of two
 * endpoints. Each photo tile opens PopUpWindowBaodan with a key and a request code.
 * onActivityResult uploads the picked file through postPicture, whose callback uses the saved
 * request code to store the returned server path in a static field, and displayAllNetImage then
 * redraws every stored path. Receipt photos also pass through shared Bimp state, which onResume
 * reads back. The static flag decides whether onDestroy wipes the stored paths or keeps them for
 * the next instance.
 */
package com.elvaza.freefp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.photodealactivity.GalleryActivity;
import com.elvaza.freefp.utils.Bimp;
import com.elvaza.freefp.utils.FileUtils;
import com.elvaza.freefp.utils.ImageItem;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends NormalActivity  {
	/**
	 * Shared by all single-image uploads: onActivityResult shows it whenever result data arrives,
	 * and only the postPicture callbacks dismiss it.
	 */
	private ProgressDialog progressDialog;
	private RelativeLayout relativeLayout_contractSign1, relativeLayout_contractSign2, relativeLayout_idCardFront,
			relativeLayout_idCardBack, relativeLayout_print, relativeLayout_baodanSubmit;
	private ImageView imageView_contract1, imageView_contract2, imageView_idCardFront, imageView_printPT,imageViewCardBack,
			imageView_back;
	private SharedPreferences sharedPreferences;
	private String loginStatus;
	private int memberId;
	/**
	 * Static, so they outlive this instance. Set to the local file path picked for each tile, and
	 * cleared by initView and onDestroy only while flag is true.
	 */
	private static String imgPath1, imgPath2, imgPath3, imgPath4, imgPath5,imgPath6;// 图片路径
	private String imgPath;
	/**
	 * Only filled when type is "FromYuyue"; otherwise they stay 0 and are not sent.
	 */
	private int yuYueId, customerId;
	private String customerName;
	/**
	 * Joined string from Bimp.joinMultipleString; both submit paths send this as the
	 * "daKuanPingTiao" parameter, while the field daKuanPingTiao only gates submission and drives
	 * the preview.
	 */
	private String dakuangpingtiaoPaths;
	/**
	 * Server paths returned by the upload endpoints; these, not the local imgPath values, are what
	 * submission sends and what displayImage appends to ApiConfig.ResUrl.
	 */
	private static String heTongQianZiYe1, heTongQianZiYe2, shenFenZheng1, shenFenZheng2, daKuanPingTiao,yinHangKaPic;
	/**
	 * Created fresh for each receipt upload that returns with result 999; displayImage dismisses
	 * it whenever it is non-null.
	 */
	private ProgressDialog progressDialog2;
	private EditText editText_investorName, editText_sumOfMoney,editText_beizhu;
	private TextView textView_date, textView_productName, textView_invester;
	private int mYear, mMonth, mDay;
	/**
	 * Reset to 0 on every submit, and 0 also means "no amount", so a typed 0 is rejected the same
	 * way as an empty field.
	 */
	private double jinE = 0;//默认为0
	private String daKuanRiQi,type,productName,productType,productId;
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 3;
	private static final int SHOW_TIMEPICK = 2;
	/**
	 * Message code that dateandtimeHandler turns into showDialog(DATE_DIALOG_ID).
	 */
	private static final int SHOW_DATAPICK = 0;
	private ImageView imageView_bankCard;
	private RelativeLayout relativeLayout_bankCard;
	/**
	 * Static across instances. Set false just before leaving for a picker and true on back or
	 * submit. While it is false, onDestroy keeps the uploaded paths and Bimp images, so a
	 * recreated instance can show them again.
	 */
	private static boolean flag = true;
	private String beiZhu;
	// 处理日期和时间控件的Handler  
	Handler dateandtimeHandler = new Handler() {

		@Override  
        public void handleMessage(Message msg) {  
    		// Maps message codes to the legacy dialog ids; because the tap posts a message, the
    		// dialog opens on a later turn of the main looper.
    		switch (msg.what) {
    		case SHOW_DATAPICK:
    			showDialog(DATE_DIALOG_ID);
    			break;
    		case SHOW_TIMEPICK:
    			showDialog(TIME_DIALOG_ID);
    			break;
    		}
  
        }  
		
    };  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before any listener is attached, because it looks up every view these
		// listeners use and reads type from the intent.
		setContentView(R.layout.declaration);
		initView();
		Log.i("tag", "==========onCreate===========");
		Log.i("tag", "=========yuYueId============");
		// Each tile passes key 1 to 6 and its own request code, 888 to 893. onActivityResult and
		// the postPicture callback use that code to pick the target ImageView and the field that
		// holds the returned path.
		relativeLayout_contractSign1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitOrderActivity.this, PopUpWindowBaodan.class);
				intent.putExtra("key", 1);
				startActivityForResult(intent,888);
				// Cleared before the result returns, so onActivityResult redraws the images
				// already uploaded and onDestroy keeps them if this instance is killed meanwhile.
				flag = false;
			}
		});
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Set true so onDestroy clears all static paths. The Bimp selection is reset, and
				// "data.broadcast.action" is broadcast before finishing.
				flag = true;
				SubmitOrderActivity.this.overridePendingTransition(R.anim.train_in,R.anim.train_out_to_right);
				Bimp.tempSelectBitmap.clear();
				Bimp.max = 0;
				Intent intent = new Intent("data.broadcast.action");
				sendBroadcast(intent);
				finish();
			}

		});
		relativeLayout_contractSign2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitOrderActivity.this,
						PopUpWindowBaodan.class);
				intent.putExtra("key", 2);
				startActivityForResult(intent,889);
				flag = false;
			}
		});
		relativeLayout_idCardFront.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitOrderActivity.this, PopUpWindowBaodan.class);
				intent.putExtra("key", 3);
				startActivityForResult(intent,890);
				flag = false;
			}
		});
		
		relativeLayout_idCardBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitOrderActivity.this, PopUpWindowBaodan.class);
				intent.putExtra("key", 4);
				startActivityForResult(intent,891);
				flag = false;
			}
		});
		relativeLayout_print.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Once a receipt exists, the tile opens GalleryActivity to view it instead of
				// picking another; a new pick returns with request code 892.
				if (daKuanPingTiao != null) {
					Intent intent =new Intent(SubmitOrderActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", 0);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SubmitOrderActivity.this, PopUpWindowBaodan.class);
					intent.putExtra("key", 5);
					startActivityForResult(intent,892);
				}
				flag = false;
			}
		});
		
		relativeLayout_bankCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitOrderActivity.this, PopUpWindowBaodan.class);
				intent.putExtra("key", 6);
				startActivityForResult(intent,893);
				flag = false;
			}
		});

		textView_date.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {  
                Message msg = new Message();  
                msg.what = SHOW_DATAPICK;  
                dateandtimeHandler.sendMessage(msg);  
                
            }  
        });   

		// 提交投单申请
		relativeLayout_baodanSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				relativeLayout_baodanSubmit.setSelected(true);
				flag = true;
				jinE = 0;
				// Example: "12.5" gives 12.5. Input such as "." throws NumberFormatException,
				// leaves jinE at 0, and the amount prompt is shown below.
				if (editText_sumOfMoney.getText().toString().length() > 0) {
					try {
						jinE = Double.parseDouble(editText_sumOfMoney.getText().toString());
					} catch (NumberFormatException e) {// 只有小数点等，按没有输入金额处理
					}
				}
				Log.i("tag", "===提交==dakuangpingtiaoPaths======="+dakuangpingtiaoPaths);
				// Taken from the label, so it is the yyyy-MM-dd text written by updateDateDisplay.
				daKuanRiQi = textView_date.getText().toString();
				beiZhu = editText_beizhu.getText().toString();
				Log.i("tag", "=======jinE========="+jinE);
				Log.i("tag", "=======daKuanRiQi========"+daKuanRiQi);
				Log.i("tag", "=======shenFenZheng1========"+shenFenZheng1);
				Log.i("tag", "=======shenFenZheng2========"+shenFenZheng2);
				Log.i("tag", "=======yinHangKaPic========"+yinHangKaPic);
				Log.i("tag", "=======daKuanPingTiao========"+daKuanPingTiao);
				Log.i("tag", "=======heTongQianZiYe1========"+heTongQianZiYe1);
				Log.i("tag", "=======heTongQianZiYe2========"+heTongQianZiYe2);
				// The two modes differ in required fields, parameters and endpoint; any other type
				// value makes the tap do nothing beyond the logging.
				if (type.equals("FromYuyue")) {
					// Requires a receipt and a nonzero amount; the customer identity comes from
					// the intent extras, not from a text field.
					if (daKuanPingTiao ==null) {
						Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "请上传打款凭条照片", Toast.LENGTH_SHORT).show();
					}else if (jinE == 0) {
						Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
					}else {
						RequestParams params = new RequestParams();
						params.put("memberId", memberId);
						params.put("yuYueId", yuYueId);
						params.put("customerId", customerId);
						params.put("customerName", customerName);
						params.put("jinE", jinE);
						params.put("daKuanRiQi", daKuanRiQi);
						params.put("shenFenZheng1", shenFenZheng1);
						params.put("shenFenZheng2", shenFenZheng2);
						params.put("yinHangKaPic", yinHangKaPic);
						params.put("daKuanPingTiao", dakuangpingtiaoPaths);
						params.put("heTongQianZiYe1", heTongQianZiYe1);
						params.put("heTongQianZiYe2", heTongQianZiYe2);
						params.put("beiZhu", beiZhu);
						ApiClient.post(ApiConfig.URL_BaoDan(), params,
								new ResponseHandler() {
									@Override
									public void onSuccess(String response) {
										try {
											JSONObject obj = new JSONObject(response);
											String status = obj.getString("status");
											String msg = obj.getString("msg");
											// "ok" shows the server message, sets result 201 for
											// the caller and closes. "fail" shows the server
											// message, and any other status shows a generic prompt
											// to fill in everything.
											if (status.equals("ok")) {
												Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
												setResult(201);
												finish();
											} else if(status.equals("fail")) {
												Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
											}else {
												Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "请填写完整的信息", Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									@Override
									public void onFailure(String error) {
										Log.e("tag", "========error========" + error);
									}
								});
					}
				}else if (type.equals("FromBaodan")) {
					// Checks run in order (receipt, investor name, amount), so only the first
					// missing item is reported.
					if (daKuanPingTiao == null) {
						Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "请上传打款凭条照片", Toast.LENGTH_SHORT).show();
					} else if(editText_investorName.getText().toString().equals("")) {
						Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "请输入投资人姓名", Toast.LENGTH_SHORT).show();
					}else if (jinE == 0) {
						Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
					}else {
						RequestParams params = new RequestParams();
						params.put("memberId", memberId);
						params.put("productId",productId);
						params.put("productType",productType);
						// In this mode the investor name is typed by the user rather than passed
						// in through the intent.
						params.put("customerName", editText_investorName.getText().toString());
						params.put("jinE", jinE);
						params.put("daKuanRiQi", daKuanRiQi);
						params.put("daKuanPingTiao", dakuangpingtiaoPaths);
						params.put("shenFenZheng1", shenFenZheng1);
						params.put("shenFenZheng2", shenFenZheng2);
						params.put("yinHangKaPic", yinHangKaPic);
						params.put("heTongQianZiYe1", heTongQianZiYe1);
						params.put("heTongQianZiYe2", heTongQianZiYe2);
						params.put("beiZhu", beiZhu);
						ApiClient.post(ApiConfig.URL_BaodanNew(), params, new ResponseHandler() {
							
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject obj =new JSONObject(response);
									String status = obj.getString("status");
									String msg = obj.getString("msg");
									// The server message is shown on both outcomes; on "ok" it
									// appears after finish is requested.
									if (status.equals("ok")) {
										setResult(201);
										finish();
									} 
									Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
				
				
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("tag", "========onStart=======");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("tag", "========onResume=======");
		// Runs every time the screen returns to the front, for example after GalleryActivity, so
		// the receipt preview and joined paths always follow the current Bimp state; with no
		// receipt the placeholder print_paper2 is shown.
		Bimp.setResultToNull();
		Log.i("tag", "------Bimp.list_imgPth.size()----"+Bimp.list_imgPth.size());
		dakuangpingtiaoPaths = Bimp.joinMultipleString();
		Log.i("tag", "=====dakuangpingtiaoPaths======="+dakuangpingtiaoPaths);
		
		daKuanPingTiao = Bimp.getFirstImgPath();
		Log.i("tag", "====daKuanPingTiao======"+daKuanPingTiao);
		if (daKuanPingTiao!=null) {
			displayImage(imageView_printPT, daKuanPingTiao);
		} else {
			imageView_printPT.setImageResource(R.drawable.print_paper2);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("tag", "========onPause=======");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("tag", "========onStop=======");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean res = true;
		// Consumes the back key and runs the same cleanup as the back image; all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			Intent intent = new Intent("data.broadcast.action");
			sendBroadcast(intent);
			finish();
			finish();
		}else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("tag", "========onDestroy=======");
		// Paths and Bimp images are wiped only when flag is true; Bimp.result is reset on every
		// destroy.
		if (flag) {
			imgPath1 = null;
			imgPath2 = null;
			imgPath3 = null;
			imgPath4 = null;
			imgPath5 = null;
			imgPath6 = null;
			heTongQianZiYe1 = null;
			heTongQianZiYe2 = null;
			shenFenZheng1 = null;
			shenFenZheng2 = null;
			daKuanPingTiao = null;
			yinHangKaPic = null;
			Bimp.deleteAllImage();
			Bimp.tempSelectBitmap.clear();
		}
		Bimp.result = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("tag", "=========onActivityResult========");
		// On return from a picker, previews of already-uploaded images are restored before the new
		// upload begins.
		if (!flag) {
			displayAllNetImage();
		}
		// Saved in fields because the postPicture callback runs later and reads them to decide
		// which field receives the returned path. A later result arriving before that callback
		// would overwrite them.
		resultCode2=resultCode;
		requestCode2=requestCode;
		// Any returned data shows the shared progress dialog; it is dismissed only by the
		// postPicture callbacks.
		if (data!=null) {
			progressDialog.setMessage("正在上传照片，请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// Request 888 also requires result 828 or 829, while the other request codes accept
			// any result code.
			if (requestCode2 == 888 && (resultCode == 828 || resultCode2 == 829)) {
				// 异步上传图片
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				File file = new File(imgPath);
				RequestParams params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_contract1);
				imgPath1 = imgPath;
			} else if (requestCode2 == 889){
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				File file = new File(imgPath);
				RequestParams params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_contract2);
				imgPath2 = imgPath;
			} else if (requestCode2 == 890){
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				File file = new File(imgPath);
				RequestParams params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageView_idCardFront);
				imgPath3 = imgPath;
			}else if (requestCode2 == 891){
				imgPath = data.getStringExtra("imgUrl");
				Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
				File file = new File(imgPath);
				RequestParams params = new RequestParams();
				try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				postPicture(params, imageViewCardBack);
				imgPath4 = imgPath;
			}else {
				if (requestCode2==892) {
					imgPath = data.getStringExtra("imgUrl");
					Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
					File file = new File(imgPath);
					RequestParams params = new RequestParams();
					try {
						params.put("imgFiles", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					postPicture(params, imageView_printPT);
					imgPath5 = imgPath;
					// The receipt pick is also added to Bimp.tempSelectBitmap and saved under a
					// timestamp name. Because && binds tighter than ||, result 829 adds it
					// whatever the list size, while result 828 adds it only while the list holds
					// fewer than 9.
					if (Bimp.tempSelectBitmap.size() < 9  && resultCode == 828 || resultCode == 829) {
						String fileName = String.valueOf(System.currentTimeMillis());
						Bitmap bm = BitmapFactory.decodeFile(imgPath);
						FileUtils.saveBitmap(bm, fileName);
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bm);
						takePhoto.setImagePath(imgPath);
						Bimp.tempSelectBitmap.add(takePhoto);
					}
				} else if (requestCode2 == 893){
					imgPath = data.getStringExtra("imgUrl");
					Log.i("tag", "======从相册中传来的imgPath======" + imgPath);
					File file = new File(imgPath);
					RequestParams params = new RequestParams();
					try {
						params.put("imgFiles", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					postPicture(params, imageView_bankCard);
					imgPath6 = imgPath;
				}
			}}
			//从打款凭条跳转回来的
			if (requestCode2==892 && resultCode == 999) {
				progressDialog2 = new ProgressDialog(this);
				progressDialog2.setMessage("正在上传照片，请稍后...");
				progressDialog2.setCanceledOnTouchOutside(false);
				progressDialog2.show();
				ImageItem takePhoto = new ImageItem();
				String imgPath_dakuangpingtiao = Bimp.localImgPath;
				takePhoto.setImagePath(imgPath_dakuangpingtiao);
				File dakuangpingtiaoFile = new File(imgPath_dakuangpingtiao);
				Bimp.tempSelectBitmap.add(takePhoto);
				RequestParams params = new RequestParams();
				try {
					params.put("imgFiles_0", dakuangpingtiaoFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				params.put("count", 1);
				ApiClient.post(ApiConfig.URL_uploadMultipleImage(), params, new ResponseHandler() {
					
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("status");
							obj.getString("msg");
							// On "ok" the returned data goes to Bimp.putImgIntoList, and the first
							// path and the joined string are recomputed from Bimp before the
							// preview is redrawn.
							if (status.equals("ok")) {
								progressDialog2.dismiss();
								Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
								String data = obj.getString("data");
								Bimp.putImgIntoList(data);
								SubmitOrderActivity.this
										.overridePendingTransition(
												R.anim.activity_translate_in,
												R.anim.activity_translate_out);
								daKuanPingTiao = Bimp.getFirstImgPath();
								dakuangpingtiaoPaths = Bimp.joinMultipleString();
								Log.i("tag", "====daKuanPingTiao======"+daKuanPingTiao);
								displayImage(imageView_printPT, daKuanPingTiao);
							} else if(status.equals("fail")) {
								progressDialog2.dismiss();
								Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(String error) {
						progressDialog2.dismiss();
						Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					}
				});
			}
	} 
	/**
	 * Written in onActivityResult and read in the postPicture callback to route each upload's
	 * returned path.
	 */
	private int requestCode2;
	private int resultCode2;
	/**
	 * Reads the EXIF orientation tag and maps the 90, 180 and 270 rotations to degrees; any other
	 * orientation, or an IOException while reading, gives 0.
	 */
	private int getBitmapDegree(String path) {
        int degree = 0;
        try {
                // 从指定路径下读取图片，并获取其EXIF信息
                ExifInterface exifInterface = new ExifInterface(path);
                // 获取图片的旋转信息
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return degree;
	}
	
	/**
	* 将图片按照某个角度进行旋转
	*
	* @param bm
	*            需要旋转的图片
	* @param degree
	*            旋转角度
	* @return 旋转后的图片
	*/
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // If createBitmap runs out of memory, the original bitmap is returned unrotated. Whenever
        // a new bitmap is produced, the original is recycled, so callers must use only the return
        // value. The identity check keeps a bitmap that comes back unchanged from being recycled.
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
                // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
                returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
                returnBm = bm;
        }
        if (bm != returnBm) {
                bm.recycle();
        }
        return returnBm;
	}
	@SuppressWarnings("deprecation")
	private void postPicture(RequestParams params, final ImageView imageView) {
		// Single-image upload; the response's "data" string is the server path of the stored
		// image.
		ApiClient.post(ApiConfig.URL_uploadImage_Baodan(), params,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("status");
							obj.getString("msg");
							String data = obj.getString("data");
							Log.i("tag", "=========data========" + data);
							// Routing uses the codes saved by onActivityResult; 888 repeats its
							// 828/829 check. For 892 the returned data is ignored and the first
							// Bimp path is used instead.
							if (requestCode2 == 888 && (resultCode2 == 828 || resultCode2 == 829)) {
								// The field is assigned before status is checked, so a "fail"
								// response still stores whatever "data" holds.
								heTongQianZiYe1 = data;
							} else if (requestCode2 == 889) {
								heTongQianZiYe2 = data;
							} else if (requestCode2 == 890) {
								shenFenZheng1 = data;
							}else if (requestCode2 == 891) {
								shenFenZheng2 = data;
							}else if (requestCode2 == 892) {
								daKuanPingTiao = Bimp.getFirstImgPath();
							}else if (requestCode2 == 893) {
								yinHangKaPic = data;
							}
							// On "ok" every stored image is redrawn; the callback then sleeps one
							// second before showing the toast and dismissing the shared dialog.
							if (status.equals("ok")) {
								displayAllNetImage();
								try {
									Thread.sleep(1000);
									Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
									progressDialog.dismiss();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else if(status.equals("fail")) {
								progressDialog.dismiss();
								Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
							}
							Log.i("tag", "=======返回的路径======" + data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String error) {
						progressDialog.dismiss();
						Toast.makeText(SubmitOrderActivity.this.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The view is loaded from ApiConfig.ResUrl plus the given path, so callers pass
	 * server-relative paths. EXIF rotation is honoured, and images are cached in memory and on
	 * disk.
	 */
	private void displayImage(ImageView imageView, String imgPath) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.delayBeforeLoading(0).cacheInMemory(true) // 是否缓存都内存中
				.cacheOnDisc(true) // 是否缓存到sd卡上
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				/* 不设置图片显示被圆角弧度 */.handler(new Handler())// 设置加载过程操作
				.build();// 构建完成
		ImageLoader.getInstance().displayImage(ApiConfig.ResUrl + imgPath, imageView, options);
		// The receipt upload relies on this call to close its own dialog.
		if (progressDialog2!=null) {
			progressDialog2.dismiss();
		}
		Log.i("tag","=======ApiConfig.ResUrl+imgPath======" + ApiConfig.ResUrl + imgPath);
	}

	/**
	 * Redraws every tile whose static path is set; tiles with no path keep their current image.
	 */
	public void displayAllNetImage() {
		if (heTongQianZiYe1 != null) {
			displayImage(imageView_contract1, heTongQianZiYe1);
		}
		if (heTongQianZiYe2 != null) {
			displayImage(imageView_contract2, heTongQianZiYe2);
		}
		if (shenFenZheng1 != null) {
			displayImage(imageView_idCardFront, shenFenZheng1);
		}
		if (shenFenZheng2 != null) {
			displayImage(imageViewCardBack, shenFenZheng2);
		}
		if (daKuanPingTiao != null) {
			displayImage(imageView_printPT, daKuanPingTiao);
		}
		if (yinHangKaPic != null) {
			displayImage(imageView_bankCard, yinHangKaPic);
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		editText_investorName = (EditText) findViewById(R.id.editText_investName_id);
		imageView_back = (ImageView) findViewById(R.id.imageView_baodanBackId);
		progressDialog = new ProgressDialog(this);
		// memberId defaults to 0 when the "login" preferences hold no value; it is sent with every
		// submission.
		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		loginStatus = sharedPreferences.getString("status", "");
		memberId = sharedPreferences.getInt("memberId", 0);
		relativeLayout_contractSign1 = (RelativeLayout) findViewById(R.id.relativelayout_contractSign1);
		imageView_printPT = (ImageView) findViewById(R.id.imageView_print_id);
		relativeLayout_contractSign2 = (RelativeLayout) findViewById(R.id.relativelayout_contractSign2);
		imageView_contract1 = (ImageView) findViewById(R.id.imageView_contract1);
		relativeLayout_idCardFront = (RelativeLayout) findViewById(R.id.relativelayout_idCardFrontId);
		imageViewCardBack = (ImageView) findViewById(R.id.imageView_idCardBack_id);
		imageView_idCardFront = (ImageView) findViewById(R.id.imageView_idCardFront_id);
		relativeLayout_idCardBack = (RelativeLayout) findViewById(R.id.relativelayout_idCardBack_id);
		imageView_contract2= (ImageView) findViewById(R.id.imageView_contract2);
		relativeLayout_baodanSubmit = (RelativeLayout) findViewById(R.id.relativelayout_baodan_submit_id);
		editText_sumOfMoney = (EditText) findViewById(R.id.editText_sumOfMoney_id);
		textView_date = (TextView) findViewById(R.id.textView_baodanDate__id);
		editText_beizhu = (EditText) findViewById(R.id.editText_baodan_beizhu_id);
		textView_productName = (TextView) findViewById(R.id.textView_baodan_productNameId);
		textView_invester = (TextView) findViewById(R.id.textView_baodan_invester_whoId);
		relativeLayout_print = (RelativeLayout) findViewById(R.id.relativelayout_printpingzhengId);
		relativeLayout_bankCard = (RelativeLayout) findViewById(R.id.relativelayout_bankCard);
		imageView_bankCard = (ImageView) findViewById(R.id.imageView_bankCard_id);
		

		Intent intent = getIntent();
		// type decides which name widget is visible and which extras are read; submission later
		// branches on the same value.
		type = intent.getStringExtra("type");
		productName = intent.getStringExtra("productName");
		if (type.equals("FromYuyue")) {
			yuYueId = intent.getIntExtra("yuYueId", 0);
			customerId = intent.getIntExtra("customerId", 0);
			customerName = intent.getStringExtra("customerName");
			editText_investorName.setVisibility(View.GONE);
			textView_invester.setVisibility(View.VISIBLE);
		} else if (type.equals("FromBaodan")) {
			editText_investorName.setVisibility(View.VISIBLE);
			textView_invester.setVisibility(View.GONE);
			productType = intent.getStringExtra("productType");
			productId = intent.getStringExtra("productId");
		}
		
		Log.i("tag", "==========flag============"+flag);
		// A fresh entry (flag true) starts without local paths, while an instance recreated during
		// a pick keeps them.
		if (flag) {
			imgPath1 = null;
			imgPath2 = null;
			imgPath3 = null;
			imgPath4 = null;
			imgPath5 = null;
			imgPath6 = null;
		}
		textView_productName.setText(productName);
		textView_invester.setText(customerName);
		Log.i("tag", "========yuYueId==========" + yuYueId);
		Log.i("tag", "========customerName=======" + customerName);
		Log.i("tag", "=====memberId=======" + memberId);
		
		// Initial date is today; setDateTime then reads the calendar again and writes the label.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); //获取当前年份
	    mMonth = c.get(Calendar.MONTH);//获取当前月份
	    mDay = c.get(Calendar.DAY_OF_MONTH);//获取当日期
	    setDateTime(); 
	}
	
	/** 
     * 设置日期为今天
     */  
    private void setDateTime() {  
        final Calendar c = Calendar.getInstance();  
        mYear = c.get(Calendar.YEAR);  
        mMonth = c.get(Calendar.MONTH);  
        mDay = c.get(Calendar.DAY_OF_MONTH);  
        updateDateDisplay();  
    }  
  
    private void updateDateDisplay() { 
    	// Calendar months are zero-based, so 1 is added, and month and day are padded to two
    	// digits. Example: mMonth 2 and mDay 5 give "-03-05"; mMonth 11 and mDay 25 give "-12-25".
    	textView_date.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1)<10?("0"+(mMonth + 1)):(mMonth + 1))  
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));  
    }  
	  
    /**
     * Called by showDialog only the first time an id is used; the dialog is then reused, and
     * onPrepareDialog refreshes its date on each later show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);         
            break;
        }
        return dialog;
    }
    
    /**
     * 日期选择后更新显示
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {  
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,  
                int dayOfMonth) {  
        	// monthOfYear is zero-based like Calendar.MONTH, so it is stored as is and offset only
        	// when displayed.
        	mYear = year;  
        	mMonth = monthOfYear;
        	mDay = dayOfMonth;  
            updateDateDisplay();  
        }
    };
    
    @Override  
    protected void onPrepareDialog(int id, Dialog dialog) {   
        switch (id) {   
        case DATE_DIALOG_ID:   
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);            
            break;    
        }   
    }  

	@Override
	@Deprecated
	public void reLoad() {
		
	}

}
