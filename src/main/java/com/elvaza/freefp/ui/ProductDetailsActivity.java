/*
 * Shows a product's detail page in a WebView. Bottom actions let the user declare an order,
 * reserve, send or preview materials, and toggle a favorite; a share panel sits at the top.
 * initView reads the extras, maps the productType name to a type code through getType and chooses
 * the page URL: linkUrl first, otherwise getDetailUrl. When the user is logged in, it also asks
 * the server whether the product is a favorite. isFavorite is the state shared by checkFavorite,
 * updateFavorite and showFavorite, which renders it on the store label. Login state is read from
 * the "login" preferences each time; a favorite tap while logged out goes through LoginActivity
 * and resumes in onActivityResult.
 */
package com.elvaza.freefp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.Toast;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情：WebView 显示产品详情页（轮播图传来的 linkUrl，否则按产品种类的详情页），
 * 底部可报单、预约、发送材料、预览材料、收藏/取消收藏，右上角分享。
 * 产品种类由 productType 决定（信托 1、资管 2、私募股权 3、阳光私募 4）：
 * 调用方传来的 type 有 String 也有 int，且含义不一，所以不读。
 */
public class ProductDetailsActivity extends OrginalActivity implements View.OnClickListener {

	/**
	 * onActivityResult acts on this request only when it returns with LoginActivity.LoginResult.
	 */
	private static final int LOGINREQUEST = 1;
	private Context context;
	private WebView webView;
	private FrameLayout frameLayout_loading;
	private TextView textView_title;
	private TextView textView_order;
	private TextView textView_store;
	private PopupWindow sharePop;
	private String id;
	/**
	 * The product category name as passed in; type holds its mapped code "1" to "4", or "".
	 */
	private String productType;
	private String type;
	private String productName;
	private String linkUrl;
	/**
	 * Read from the extras with default 0; values 1 and 2 stop reservations.
	 */
	private int status;
	/**
	 * 0 when no login has been stored.
	 */
	private int memberId;
	/**
	 * Stays false until the server answers, so the label keeps its layout text until checkFavorite
	 * succeeds.
	 */
	private boolean isFavorite = false;
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_product_details);
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProductDetails");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductDetails");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		productType = intent.getStringExtra("productType");
		status = intent.getIntExtra("status", 0);
		linkUrl = intent.getStringExtra("linkUrl");
		// type must be set before getDetailUrl and getShareUrl run; a null or unknown productType
		// yields "", so both fall through.
		type = getType(productType);
		// 产品名称：productName，其次 title、jiancheng；标题栏优先显示简称
		productName = intent.getStringExtra("productName");
		if (StringUtils.isEmpty(productName)) {
			productName = intent.getStringExtra("title");
		}
		if (StringUtils.isEmpty(productName)) {
			productName = intent.getStringExtra("jiancheng");
		}
		// For example, with productName "X" and jiancheng "Y", productName stays "X" while the
		// title bar shows "Y"; with only jiancheng "Y", both become "Y".
		String title = intent.getStringExtra("jiancheng");
		if (StringUtils.isEmpty(title)) {
			title = productName;
		}

		textView_title = (TextView) findViewById(R.id.title);
		if (!StringUtils.isEmpty(title)) {
			textView_title.setText(title);
		}
		findViewById(R.id.imageView_productDetailBackId).setOnClickListener(this);
		findViewById(R.id.imageView_shareId).setOnClickListener(this);
		findViewById(R.id.relativelayout_baodanId).setOnClickListener(this);
		findViewById(R.id.relativelayoutOrderId).setOnClickListener(this);
		findViewById(R.id.relativelayoutSendMateriaId).setOnClickListener(this);
		findViewById(R.id.relativelayout_yulanMateriaId).setOnClickListener(this);
		findViewById(R.id.relativelayout_storeId).setOnClickListener(this);
		textView_order = (TextView) findViewById(R.id.textView_stopOrderId);
		textView_store = (TextView) findViewById(R.id.textView_ifStoreId);
		// 售罄(1)、暂停(2)的产品停止预约
		if (isOrderStopped()) {
			textView_order.setText("停止预约");
			textView_order.setTextColor(getResources().getColor(R.color.gray));
		}

		frameLayout_loading = (FrameLayout) findViewById(R.id.framelayout2Id);
		ImageView imageView_loading = (ImageView) findViewById(R.id.image1);
		((AnimationDrawable) imageView_loading.getDrawable()).start();
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The overlay is hidden when the first page finishes; later pages leave it hidden.
				frameLayout_loading.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				super.onReceivedTitle(view, pageTitle);
				// 推送、轮播图进来时没有产品名称，用详情页的标题
				if (StringUtils.isEmpty(productName)) {
					productName = pageTitle;
					textView_title.setText(pageTitle);
				}
			}
		});
		// linkUrl takes priority over the computed address. For example, type "2" with id "15" and
		// no linkUrl loads URL_ZGPDetail() + "/15".
		String url = StringUtils.isEmpty(linkUrl) ? getDetailUrl() : linkUrl;
		if (StringUtils.isEmpty(url)) {
			// 海外保险等没有详情页
			frameLayout_loading.setVisibility(View.GONE);
		} else {
			webView.loadUrl(url);
		}

		// memberId is read before the login check and stays 0 when nothing is stored.
		memberId = getSharedPreferences("login", MODE_PRIVATE).getInt("memberId", 0);
		if (isLogin()) {
			checkFavorite();
		}
	}

	/**
	 * 产品种类：信托 1、资管 2、私募股权 3、阳光私募 4，其它为 ""
	 */
	private String getType(String productType) {
		if ("信托".equals(productType)) {
			return "1";
		} else if ("资管".equals(productType)) {
			return "2";
		} else if ("私募股权".equals(productType)) {
			return "3";
		} else if ("阳光私募".equals(productType)) {
			return "4";
		}
		return "";
	}

	/**
	 * 详情页地址：产品种类的详情地址 + "/" + 产品id
	 */
	private String getDetailUrl() {
		if (type.equals("1")) {
			return ApiConfig.URL_Detail() + "/" + id;
		} else if (type.equals("2")) {
			return ApiConfig.URL_ZGPDetail() + "/" + id;
		} else if (type.equals("3")) {
			return ApiConfig.URL_GQPDetail() + "/" + id;
		} else if (type.equals("4")) {
			return ApiConfig.URL_SMPDetail() + "/" + id;
		}
		// null tells initView to skip loading and hide the overlay.
		return null;
	}

	/**
	 * 分享的页面：轮播图的 linkUrl，否则产品的微信详情页
	 */
	private String getShareUrl() {
		// Unlike getDetailUrl, an unknown type gives "" here, so the share text still concatenates
		// cleanly.
		if (!StringUtils.isEmpty(linkUrl)) {
			return linkUrl;
		} else if (type.equals("1")) {
			return ApiConfig.URL_Detail_Wechat() + "/" + id;
		} else if (type.equals("2")) {
			return ApiConfig.URL_ZGPDetail_Wechat() + "/" + id;
		} else if (type.equals("3")) {
			return ApiConfig.URL_GQPDetail_Wechat() + "/" + id;
		} else if (type.equals("4")) {
			return ApiConfig.URL_SMPDetail_Wechat() + "/" + id;
		}
		return "";
	}

	private boolean isOrderStopped() {
		return status == 1 || status == 2;
	}

	private boolean isLogin() {
		// LoginActivity writes "status" = "ok" here only on phone login; its WeChat path writes
		// just "wxLogin", so a WeChat-only session does not count as logged in on this screen.
		return getSharedPreferences("login", MODE_PRIVATE).getString("status", "").equals("ok");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The share panel's buttons also arrive here, because showShareBoard registers this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.imageView_productDetailBackId:
			finish();
			break;
		case R.id.imageView_shareId:
			showShareBoard();
			break;
		case R.id.relativelayout_baodanId:// 报单
			intent = new Intent(context, SubmitOrderActivity.class);
			intent.putExtra("type", "FromBaodan");
			intent.putExtra("productName", productName);
			intent.putExtra("productType", productType);
			intent.putExtra("productId", id);
			startActivity(intent);
			break;
		case R.id.relativelayoutOrderId:// 预约
			if (isOrderStopped()) {
				Toast.makeText(context, "该产品已停止预约！", Toast.LENGTH_SHORT).show();
				break;
			}
			intent = new Intent(context, OrderActivity.class);
			intent.putExtra("productId", id);
			intent.putExtra("productName", productName);
			intent.putExtra("productType", productType);
			intent.putExtra("source", 100);
			intent.putExtra("orderS", 1);
			startActivity(intent);
			break;
		case R.id.relativelayoutSendMateriaId:// 发送材料
			intent = new Intent(context, SendEmailActivity.class);
			intent.putExtra("productId", id);
			intent.putExtra("productType", productType);
			// Sending and previewing get the mapped type code, while declaring and reserving get
			// the raw productType name.
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.relativelayout_yulanMateriaId:// 预览材料
			intent = new Intent(context, ShowMaterialActivity.class);
			intent.putExtra("productId", id);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.relativelayout_storeId:// 收藏、取消收藏
			if (isLogin()) {
				updateFavorite();
			} else {
				intent = new Intent(context, LoginActivity.class);
				// Started for a result so onActivityResult can re-read memberId and query the
				// favorite state after login; the user must tap again to toggle it.
				startActivityForResult(intent, LOGINREQUEST);
			}
			break;
		case R.id.imageView_wechatShareId:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.imageView_wechatCircleId:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.imageView_qqShareId:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.imageView_qqZoneShareId:
			share(SHARE_MEDIA.QZONE);
			break;
		case R.id.cancel:
			sharePop.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录回来后查询收藏状态
		if (requestCode == LOGINREQUEST && resultCode == LoginActivity.LoginResult) {
			// Re-read because the value taken in initView was 0 before login.
			memberId = getSharedPreferences("login", MODE_PRIVATE).getInt("memberId", 0);
			checkFavorite();
		}
	}

	/**
	 * 分享面板
	 */
	private void showShareBoard() {
		// A new view and PopupWindow are built on each open; sharePop holds the latest one, which
		// share() and the cancel button dismiss.
		View view = LayoutInflater.from(context).inflate(R.layout.shareboard, null);
		view.findViewById(R.id.imageView_wechatShareId).setOnClickListener(this);
		view.findViewById(R.id.imageView_wechatCircleId).setOnClickListener(this);
		view.findViewById(R.id.imageView_qqShareId).setOnClickListener(this);
		view.findViewById(R.id.imageView_qqZoneShareId).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		sharePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background together with setOutsideTouchable lets a tap outside the
		// panel dismiss it.
		sharePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sharePop.setOutsideTouchable(true);
		sharePop.setAnimationStyle(R.style.AnimBottom);
		sharePop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 分享产品页面，成功后登录用户加积分
	 */
	private void share(SHARE_MEDIA platform) {
		sharePop.dismiss();
		// The share text is the displayed title, a space, then the share URL; title "T" and URL
		// "U" give "T U".
		mController.setShareContent(textView_title.getText().toString() + " " + getShareUrl());
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// On code 200, a logged-in user gets shareAddScore, whose server message takes the
				// place of the local success toast.
				if (eCode == 200) {
					if (isLogin()) {
						shareAddScore();
					} else {
						Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 查询是否已收藏
	 */
	private void checkFavorite() {
		RequestParams params = new RequestParams();
		// memberId is sent as a string, and the check uses the raw productType name rather than
		// the mapped code.
		params.put("memberID", memberId + "");
		params.put("productID", id);
		params.put("productType", productType);
		ApiClient.get(context, ApiConfig.URL_IsFavorite(), params, new ResponseHandler() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("ok")) {
						// The server's "data" is read as a boolean favorite flag.
						isFavorite = json.getBoolean("data");
						showFavorite();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed check leaves the label and flag unchanged.
			@Override
			public void onFailure(String error) {
			}
		});
	}

	/**
	 * 收藏或取消收藏
	 */
	private void updateFavorite() {
		if (!hasNetWork()) {
			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("memberID", memberId + "");
		params.put("productID", id);
		params.put("productType", productType);
		// 1 收藏，0 取消收藏
		params.put("isFavorite", isFavorite ? 0 : 1);
		ApiClient.post(ApiConfig.URL_Update(), params, new ResponseHandler() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("ok")) {
						// The new state comes from the server's "data" rather than from flipping
						// the local flag.
						isFavorite = json.getBoolean("data");
						showFavorite();
					}
					// The server message is toasted for any status, including failures.
					Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}

	private void showFavorite() {
		textView_store.setText(isFavorite ? "取消收藏" : "收藏");
	}

	/**
	 * 分享加积分
	 */
	private void shareAddScore() {
		RequestParams params = new RequestParams();
		// Sent as an int under "memberId", while the favorite calls use a string under "memberID".
		params.put("memberId", memberId);
		ApiClient.post(ApiConfig.URL_shareAddScore(), params, new ResponseHandler() {
			@Override
			public void onSuccess(String result) {
				try {
					Toast.makeText(context, new JSONObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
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
