/*
 * Shows the signed-in member's profile (phone, delivery address, round avatar and
 * card-verification badge) and uploads a new avatar or card image. onCreate reads the login status
 * and member id from the "login" preferences, and every onResume with status "ok" refetches the
 * profile through getHeaderImage. The avatar and card areas launch picker screens with request
 * codes 1000 and 1001. onActivityResult takes the "imgUrl" path from the returned intent, shows
 * the shared progress dialog and posts the file to the avatar or card endpoint. On success the
 * callbacks dismiss the dialog and refetch the profile, so the screen shows the server's new
 * image.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.model.PersonnalInfoData;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 * 
 * */
public class PersonalInfo extends Activity {
	// 地址管理
	private RelativeLayout relativeLayout_addressManager;
	// 头像区域
	private RelativeLayout relativeLayout_headerImage;
	// 卡片认证区域
	private RelativeLayout relativeLayout_cardVerify;
	// 手机号码显示
	private TextView textView_phone;
	// 收货地址显示
	private TextView textView_addressDisplay;
	// 显示用户头像的控件
	private ImageView imageView_headerImage;
	// 显示卡片认证状态控件
	private ImageView imageView_cardChecked;
	// 点返回键退出
	private ImageView imageView_back;
	private ImageView imageView_card;
	// 进度等待
	private ProgressDialog progressDialog;
	// 头像图片地址：
	private String baseImgUrl = ApiConfig.ResUrl;
	// 图片本地地址
	private String imgPath;
	// 用户ID（登录后获取）
	private int memberId;
	// 获取手机当前登录状态
	private String loginStatus;
	// 获取手机号码
	private String phoneNumber;
	private SharedPreferences sharedPreferences;
	/**
	 * Overwritten field by field by each successful profile fetch; the upload callbacks only read
	 * it for logging.
	 */
	public PersonnalInfoData personnalInfoData = new PersonnalInfoData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personl_info);
		// 初始化控件
		initView();
		// 开启友盟推送功能
		PushAgent.getInstance(this).onAppStart();
		// 获取本地存储的登录状态、用户ID等信息:
		sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Empty when nothing was stored, so onResume skips the profile request unless "ok" was
		// saved at login.
		loginStatus = sharedPreferences.getString("status", "");
		memberId = sharedPreferences.getInt("memberId", 0);
		Log.i("tag", "-----------onCreate----------");
		// 地址管理监听
		relativeLayout_addressManager
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						relativeLayout_addressManager.setSelected(true);
						Intent intent = new Intent(PersonalInfo.this,
								AddressInfo.class);
						startActivity(intent);
					}
				});

		// 点击返回键退出
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 用户头像修改监听
		relativeLayout_headerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayout_headerImage.setSelected(true);
				Intent intent = new Intent(PersonalInfo.this,
						SelectPicPopupWindow.class);
				// Request code 1000 is matched in onActivityResult together with result code 2000
				// or 3000 to select the avatar upload.
				startActivityForResult(intent, 1000);

			}
		});

		// 卡片认证监听：选择并上传卡片图片
		relativeLayout_cardVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayout_cardVerify.setSelected(true);
				Intent intent = new Intent(PersonalInfo.this,
						PopWindowUploadCard.class);
				// Request code 1001 sends any returned image to the card upload, whatever the
				// result code.
				startActivityForResult(intent, 1001);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("tag", "-----------onStart----------");
	}

	/**
	 * 初始化控件
	 * 
	 * 
	 * */
	private void initView() {
		textView_phone = (TextView) findViewById(R.id.textView_phone_id);
		// 地址管理
		relativeLayout_addressManager = (RelativeLayout) findViewById(R.id.relativelayout_personalInfo_addrsManagerId);
		// 头像
		relativeLayout_headerImage = (RelativeLayout) findViewById(R.id.relativelayout_accountInfo_headImage_id);
		// 显示头像的控件
		imageView_headerImage = (ImageView) findViewById(R.id.imageView_headerImageId);
		// 卡片认证区域
		relativeLayout_cardVerify = (RelativeLayout) findViewById(R.id.relativelayout_cardVerify_id);
		// 收货地址显示控件：
		textView_addressDisplay = (TextView) this
				.findViewById(R.id.textView_detailAddressDisplay_id);
		// 认证信息显示控件：
		imageView_cardChecked = (ImageView) findViewById(R.id.imageView_checkCardImageId);
		// 认证信息显示控件：
		imageView_card = (ImageView) findViewById(R.id.imageView_cardId);
		// One dialog is reused for every upload; each upload callback dismisses it on both the
		// success and failure paths.
		progressDialog = new ProgressDialog(this);
		// 退出
		imageView_back = (ImageView) findViewById(R.id.imageView_personalINfoBackId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog is shown for any non-cancelled result, before the request code is examined.
		if (resultCode != RESULT_CANCELED) {
			progressDialog.setMessage("正在上传照片，请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

		}

		// Uploads only when the picker returned an intent; the local path comes from its "imgUrl"
		// extra.
		if (data != null) {
			imgPath = data.getStringExtra("imgUrl");
			Log.i("tag", "======imgPathhhhhhhh======" + imgPath);
			File file = new File(imgPath);

			RequestParams params2 = new RequestParams();
			try {
				// If the file cannot be found, put throws, the exception is only logged, and the
				// request is built without imgFile.
				params2.put("imgFile", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i("tag", "=======e.printStackTrace()========" + e.toString());
			}
			params2.put("memberId", memberId);
			// Both avatar result codes lead to the same upload with the same parameters.
			if (requestCode == 1000 && resultCode == 2000) {
				postPicture(file, params2);
			} else if (requestCode == 1000 && resultCode == 3000) {
				postPicture(file, params2);
			} else if (requestCode == 1001) {
				// The card upload builds its own parameters with the field name cardFile; params2
				// is not sent on this path.
				RequestParams params3 = new RequestParams();
				try {
					params3.put("cardFile", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				params3.put("memberId", memberId);
				postPictureForCard(file, params3);
			}
		}
	}

	/**
	 * 卡片图片上传
	 * 
	 * 
	 * */
	private void postPictureForCard(File file, RequestParams params3) {
		// Parses the reply as JSON with "status" and "msg". On "ok" it refetches the profile and
		// dismisses the dialog, on "fail" it only dismisses, and in every parsed case it toasts
		// the server's msg.
		ApiClient.post(ApiConfig.URL_uploadCard(), params3,
				new ResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							String status = obj.getString("status");
							String msg = obj.getString("msg");
							if (status.equals("ok")) {
								getHeaderImage();
								progressDialog.dismiss();
							} else if (status.equals("fail")) {
								progressDialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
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

	/**
	 * 头像图片上传
	 * 
	 * @param params
	 *            上传参数
	 * 
	 * */
	private void postPicture(File file, RequestParams params) {
		// Parses the reply's "status". On "ok" it reads "data", toasts success, dismisses the
		// dialog and refetches the profile, and on "fail" it toasts failure and dismisses.
		ApiClient.post(ApiConfig.URL_uploadImage(), params,
				new ResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							String status = obj.getString("status");
							if (status.equals("ok")) {
								String data = obj.getString("data");
								Log.i("tag", "00000000000data00000000000" + data);
								Log.i("tag", "========图片上传成功========");
								Toast.makeText(getApplicationContext(),
										"图片上传成功", Toast.LENGTH_SHORT).show();
								progressDialog.dismiss();
								Log.i("tag",
										"========personnalInfoData.getHeadImg()========="
												+ personnalInfoData.getHeadImg());
								// Refetching loads the headImg the server now holds, so the new
								// avatar replaces the old one on screen.
								getHeaderImage();
								Log.i("tag", "-------baseImgUrl+imgPath--------"
										+ baseImgUrl + imgPath);
							} else if (status.equals("fail")) {
								Log.i("tag", "========图片上传失败========");
								Toast.makeText(getApplicationContext(),
										"图片上传失败", Toast.LENGTH_SHORT).show();
								progressDialog.dismiss();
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

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("tag", "---------onRestart--------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking started here is ended by the matching onPageEnd call in onPause.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Runs on every resume, so returning from AddressInfo or a picker also refreshes the
		// address and badge.
		if (loginStatus.equals("ok")) {
			getHeaderImage();
		}
		Log.i("tag", "---------onResume--------");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		Log.i("tag", "---------onPause--------");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("tag", "---------onStop--------");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("tag", "---------onDestroy--------");
	}

	/**
	 * 修改头像后重新获取头像信息
	 * 
	 * 
	 * */
	private void getHeaderImage() {
		phoneNumber = sharedPreferences.getString("phoneNumber", "");
		RequestParams params1 = new RequestParams();
		params1.put("memberId", memberId);
		// Sends memberId and, on "ok", copies the "data" object into personnalInfoData before
		// updating the phone, address, avatar and badge views. A missing key throws inside the
		// try, so the fields and views after it stay unchanged.
		ApiClient.get(ApiConfig.URL_getPersonalInfo2(), params1,
				new ResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							String status = obj.getString("status");
							if (status.equals("ok")) {
								JSONObject obj2 = obj.getJSONObject("data");
								personnalInfoData.setAddress(obj2
										.getString("address"));
								personnalInfoData.setChecked(obj2
										.getBoolean("checked"));
								personnalInfoData.setCompanyCard(obj2
										.getString("companyCard"));
								personnalInfoData.setHeadImg(obj2
										.getString("headImg"));
								personnalInfoData
										.setId(obj2.getInt("id"));
								personnalInfoData
										.setTel(obj2.getString("tel"));
								// 刷新界面
								textView_phone.setText(personnalInfoData.getTel());
								Log.i("tag",
										"=======personnalInfoData.getAddress()========"
												+ personnalInfoData
														.getAddress());
								if (personnalInfoData.getAddress() == "null"
										|| personnalInfoData.getAddress() == "") {
									textView_addressDisplay.setText("");
								} else {
									textView_addressDisplay
											.setText(personnalInfoData
													.getAddress());
								}
								// The avatar URL is baseImgUrl followed by headImg; the image is
								// cached in memory and on disc.
								if (personnalInfoData.getHeadImg() != null) {
									// RGB_565 halves pixel memory compared with ARGB_8888. The
									// second displayer call replaces the SimpleBitmapDisplayer, so
									// the avatar is drawn with a corner radius of 180.
									DisplayImageOptions options = new DisplayImageOptions.Builder()
											.resetViewBeforeLoading(false)
											.delayBeforeLoading(0)
											.cacheInMemory(true)
											.cacheOnDisc(true)
											// 是否考虑JPEG图像EXIF参数（旋转，翻转）
											.considerExifParams(true)
											// EXACTLY: 图像将完全按比例缩小的目标大小
											// IN_SAMPLE_INT:
											// 图像将被二进制缩小的指定的整数倍
											.imageScaleType(
													ImageScaleType.IN_SAMPLE_INT)
											// Config.ARGB_8888: 每个像素在内存中占4byte
											// Config.RGB_565: 每个像素在内存中占2byte
											// 设置图片的解码类型
											.bitmapConfig(Bitmap.Config.RGB_565)
											.displayer(new SimpleBitmapDisplayer())
											// 圆角显示头像
											.displayer(
													new RoundedBitmapDisplayer(
															180))
											.handler(new Handler()).build();
									ImageLoader.getInstance()
											.displayImage(
													baseImgUrl
															+ personnalInfoData
																	.getHeadImg(),
													imageView_headerImage,
													options);
								}
								// 认证信息修改：
								imageView_cardChecked.setVisibility(View.VISIBLE);
								// A verified member gets the passed badge; otherwise the
								// companyCard value decides between the pending badge and hiding
								// the badge.
								if (personnalInfoData.isChecked()) { // 是否通过卡片认证
									imageView_cardChecked
											.setImageResource(R.drawable.pass_already_new);
								} else {
									Log.i("tag",
											"==========personnalInfoData.getCompanyCard()==========="
													+ personnalInfoData
															.getCompanyCard());
									if (personnalInfoData.getCompanyCard() != "null") {
										imageView_cardChecked
												.setImageResource(R.drawable.checking_new);
									} else {
										imageView_cardChecked
												.setVisibility(View.GONE);
									}
								}
								Log.i("tag",
										"========personnalInfoData.getTel()========="
												+ personnalInfoData.getTel());

							} else if (status.equals("fail")) {
								Toast.makeText(getApplicationContext(),
										"个人信息获取失败", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(getApplicationContext(), "网络请求错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		// A null or empty path returns 0 without opening the file.
		if(TextUtils.isEmpty(path)){
			return 0;
		}
        int degree = 0;
        try {
                // Any failure while reading EXIF data is swallowed, and the method then returns 0.
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                // Maps the EXIF orientation to clockwise degrees, for example
                // ORIENTATION_ROTATE_270 gives 270. Normal, flipped and unknown orientations stay
                // at 0.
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
        } catch (Exception e) {
        }
        return degree;
}
}
