/*
 * Builds the home screen: a banner carousel, a list of recommended products, a search box and a
 * pull-to-refresh scroll view, all inflated once in onCreate. The base class's lazyLoad hook first
 * wires up the views and then requests banners and recommendations. Both requests go through
 * sendRequest, which routes each response by its ApiFlag to the handler that parses it. Online
 * results are cached under "banner" and "recommend", and offline loads replay those caches. A
 * pull-down, or a "com.elvaza.freefp.refresh" broadcast, runs the same two loads again.
 */
package com.elvaza.freefp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListRecommendNewAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.LazyFragment;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.model.Banner;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.ui.BindPhoneNumber;
import com.elvaza.freefp.ui.NewsHint;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.elvaza.freefp.ui.SearchResultActivity;
import com.elvaza.freefp.view.BadgeView;
import com.elvaza.freefp.view.ImageCycleView;
import com.elvaza.freefp.view.SquareListView;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomeFragment extends LazyFragment {

	private EditText et_home_search;// 快速搜索
	private Drawable img_left;
	private SquareListView lvRecomments;
	LayoutInflater inflater = null;

	private ImageCycleView mAdView;// 轮播
	List<Banner> banList = null;
	private ArrayList<String> picUrls = null;
	private RelativeLayout layout_ad;// 轮播大的容器

	private ImageLoaderConfiguration config;
	private ImageLoader lorder;
	private DisplayImageOptions options;
	private Context context;
	private View contentView;

	private ImageView imageView_news;// 是否有新消息的图标
	private ImageView imageView_personCenter;//个人中心点击图片
	private int newsCount;

	/**
	 * One flag shared by both loaders, set by whichever ran last; the result handlers write the
	 * cache only when it is true, so replayed cache data is never written back.
	 */
	private boolean hasNetwork;// 是否有网络
	/**
	 * Never set false here, so every banner result replaces picUrls rather than appending to it.
	 */
	private boolean isReLoad = true;// 是否刷新
	private List<Recommend> lvRecommendData = null;// 推荐产品的数据集合
	private BadgeView badgeView;
	private int type;
	private SharedPreferences sharedPreferences;
	private String loginStatus;
	private int memberId;

	/**
	 * Runs before onCreateView and builds the whole view tree here, so the fields found in
	 * contentView exist before any view callback needs them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inflater = LayoutInflater.from(context);
		// Inflated with no parent; onCreateView returns this same instance every time.
		contentView = inflater.inflate(R.layout.fragment_home, null);

		imageView_news = (ImageView) contentView
				.findViewById(R.id.imageView_newsId);
		badgeView = new BadgeView(context, imageView_news);
		// 初始化图片加载器
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).delayBeforeLoading(0)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		// The shared loader draws each banner with the options built above: cached in memory and
		// on disk, RGB_565, loaded at once.
		lorder = ImageLoader.getInstance();

		// Registered on the activity context here and unregistered on the same context in
		// onDestroy, so refresh broadcasts reach this fragment for its whole life.
		registerBoradcastReceiver();
		((Activity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Re-reads the login preferences on every resume, so memberId follows logins made in other
	 * screens; it falls back to 0 when no id is stored.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "HomePage");
		sharedPreferences = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		loginStatus = sharedPreferences.getString("status", "");
		memberId = sharedPreferences.getInt("memberId", 0);
		/* 消息的点击 */
		imageView_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsHint.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Ignores the given inflater and container and hands back the view inflated in onCreate.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载主页
		return contentView;
	}

	PullToRefreshScrollView scv_home;// 可滑动的视图
	/**
	 * position indexes banList, and picUrls is built from banList in the same order, so the tapped
	 * image and the banner used here match.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {

			Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
			// The banner's relative link is joined to the base URL with a single slash.
			String linkUrl = ApiConfig.BaseUrl + "/"
					+ banList.get(position).getLinkUrl();
			i.putExtra("linkUrl", linkUrl);
			i.putExtra("productType", "信托");
			i.putExtra("id", banList.get(position).getId() + "");
			startActivity(i);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			lorder.displayImage(imageURL, imageView, options);
		}
	};

	/**
	 * 初始化视图并拿数据
	 */
	private void initView() {
		// 下拉刷新控件
		scv_home = (PullToRefreshScrollView) contentView
				.findViewById(R.id.scv_home);
		// Must run before getBanners and getRecommend, whose result handlers use scv_home,
		// picUrls, mAdView and lvRecomments; lazyLoad keeps that order.
		scv_home.setOnRefreshListener(listener);
		// 轮播
		layout_ad = (RelativeLayout) contentView.findViewById(R.id.layout_ad);
		LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams) layout_ad
				.getLayoutParams();
		paramTest.width = MainApplication.SCREEN_WIDTH;
		// SCREEN_WIDTH is an integer here, so the division truncates first: a width of 1080 gives
		// 72 * 6 = 432, and 1000 gives 66 * 6 = 396 rather than 400, keeping the box near 15:6.
		float h = MainApplication.SCREEN_WIDTH / 15 * 6;
		paramTest.height = (int) h;
		picUrls = new ArrayList<String>();
		mAdView = (ImageCycleView) contentView.findViewById(R.id.ad_view);
		// 推荐产品
		lvRecomments = (SquareListView) contentView
				.findViewById(R.id.lv_home_products);
		imageView_personCenter = (ImageView) contentView.findViewById(R.id.imageView_person_center_id);
		// arg2 is used directly as an index into lvRecommendData, the same list the current
		// adapter was built from.
		lvRecomments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(getActivity(),
						ProductDetailsActivity.class);
				String id = (lvRecommendData.get(arg2).getId())+"";
				i.putExtra("id", id);
				i.putExtra("type", "1");
				i.putExtra("productType", "信托");
				i.putExtra("source", 100);
				i.putExtra("orderS", 1);
				i.putExtra("productName", lvRecommendData.get(arg2).getTitle());
				i.putExtra("status", lvRecommendData.get(arg2).getStatus());
				i.putExtra("title", lvRecommendData.get(arg2).getTitle());
				// Passes the whole item as a fastjson string next to the single fields.
				i.putExtra("json", JSON.toJSONString(lvRecommendData.get(arg2)));

				i.putExtra("title", lvRecommendData.get(arg2).getTitle());
				i.putExtra("jiancheng", lvRecommendData.get(arg2).getJianCheng());

				startActivity(i);
			}
		});
		// 搜索框
		img_left = getResources().getDrawable(R.drawable.home_search);
		et_home_search = (EditText) contentView
				.findViewById(R.id.et_home_search);
		et_home_search.setOnKeyListener(onKey);
		et_home_search.setFocusable(true);
		et_home_search.setFocusableInTouchMode(true);
		// Takes focus at once; onCreate's SOFT_INPUT_STATE_HIDDEN keeps the keyboard from opening
		// because of it.
		et_home_search.requestFocus();
		et_home_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search icon shows while the box is empty or holds the "搜索产品" text, and hides
				// once real text is typed.
				if (et_home_search.getEditableText().toString().length() > 0
						&& !et_home_search.getText().toString()
								.equals("搜索产品")) {
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first; without bounds the icon would draw at zero size.
					img_left.setBounds(0, 0, img_left.getMinimumWidth(),
							img_left.getMinimumHeight());
					et_home_search.setCompoundDrawables(null, null, null, null);
				} else {
					img_left.setBounds(0, 0, img_left.getMinimumWidth(),
							img_left.getMinimumHeight());
					et_home_search.setCompoundDrawables(img_left, null, null,
							null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/* 点击空白处，隐藏键盘 */
		scv_home.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v
									.getApplicationWindowToken(), 0);
						}
						// Returning false lets the scroll view still handle the touch, so hiding
						// the keyboard doesn't block scrolling.
						return false;
					}

				});
	}

	/**
	 * dialog
	 */
	private void dialogHint() {
		// The "返回" button only closes the dialog; "立即认证" opens BindPhoneNumber.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("您还未认证联系方式，无法进行此操作");
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setPositiveButton("立即认证",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(getActivity(),
								BindPhoneNumber.class);
						startActivity(intent);
					}
				}).create().show();
	}

	// 键盘的返回键
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter (once, on its key-down) hides the keyboard and opens the search with the
			// trimmed text. Returning true consumes the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {// 在点击IMM的enter时执行的功能
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;// 只在按下时执行一次
				}
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				Intent i = new Intent(getActivity(), SearchResultActivity.class);
				i.putExtra("name", et_home_search.getText().toString().trim());
				startActivity(i);
				return true;

			}
			return false;
		}
	};

	/**
	 * Sends the stored memberId and the given type to the click-entry endpoint; nothing in the
	 * response changes this fragment.
	 */
	private void clickSomeEntryToChageStatus(final int type) {
		RequestParams params2 = new RequestParams();
		params2.put("memberId", memberId);
		params2.put("type", type);
		ApiClient.get(context, ApiConfig.URL_clickEntry(), params2,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jObj = new JSONObject(response);
							// The message is read and dropped; a reply with no "msg" only prints a
							// JSONException.
							jObj.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
					}
				});
	}

	/**
	 * Called by LazyFragment; wires the views before the two loads so their callbacks find them
	 * ready.
	 */
	@Override
	protected void lazyLoad() {
		initView();
		getBanners();
		getRecommend();
	}

	/**
	 * 推荐产品
	 */
	private void getRecommend() {
		// Online, the request's result handler ends the refresh header; offline, it is ended here
		// before the cached list is replayed.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			sendRequest(ApiConfig.URL_Recommend(), params, ApiFlag.recommend);
		} else {
			scv_home.onRefreshComplete();
			Toast.makeText(context,
					getActivity().getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			// 读取缓存的数据
			String result = getMyActivity().getCacheStr("recommend");
			if (result != null) {
				getRecommendResult(result);
			}
		}

	}

	/**
	 * 轮播
	 */
	private void getBanners() {
		// Unlike getRecommend, the offline branch doesn't end the refresh header itself;
		// getBannerResult or getRecommend's offline branch does.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			sendRequest(ApiConfig.URL_Banners(), params, ApiFlag.banners);
		} else {
			Toast.makeText(context,
					getActivity().getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			// 读取缓存的数据
			String result = getMyActivity().getCacheStr("banner");
			if (result != null) {
				getBannerResult(result);
			}
		}
	}

	/**
	 * 处理banner成功返回的数据
	 */
	private void getBannerResult(String response) {
		// Each result handler ends the refresh, so the first of the two loads to finish hides the
		// header.
		scv_home.onRefreshComplete();
		if (hasNetwork) {
			getMyActivity().setCacheStr("banner", response);
		}
		try {
			JSONObject jObj = new JSONObject(response);
			// No status check here: "data" must be present and parse as an array of Banner, or the
			// exception leaves the carousel as it was.
			String data = jObj.getString("data");
			banList = JSON.parseArray(data, Banner.class);
			if (isReLoad) {
				// removeAll with the list itself empties it, so the new URLs replace the old ones.
				picUrls.removeAll(picUrls);
			}
			// The ad view always takes the new list, so an empty one leaves no old image to tap.
			if (banList.size() > 0) {
				for (int i = 0; i < banList.size(); i++) {
					// Each image URL is the resource host plus the banner's path, in banList
					// order.
					picUrls.add(ApiConfig.ResUrl
							+ banList.get(i).getPath());
				}
			}
			mAdView.setImageResources(picUrls, mAdCycleViewListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理推荐产品网络返回的数据
	 * 
	 * @param response
	 */
	private void getRecommendResult(String response) {
		// Also reached from the offline cache path, where hasNetwork is false and the cache is
		// left as is.
		scv_home.onRefreshComplete();
		if (hasNetwork) {
			getMyActivity().setCacheStr("recommend", response);
		}
		try {
			JSONObject jObj = new JSONObject(response);
			String status = jObj.getString("status");
			// Read before the status check, so a reply without "msg" fails as a JSONException even
			// when the status is "ok".
			String msg = jObj.getString("msg");
			if (status.equals("ok")) {
				String data = jObj.getString("data");
				lvRecommendData = JSON.parseArray(data, Recommend.class);
				ListRecommendNewAdapter adapter = new ListRecommendNewAdapter(
						context, lvRecommendData, R.layout.item_product);
				// An empty result empties the list too, so its rows always match lvRecommendData.
				lvRecomments.setAdapter(adapter);
			} else if (status.equals("fail")) {
				// Any status other than "ok" or "fail" changes nothing.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新实现的监听器
	 */
	PullToRefreshBase.OnRefreshListener2<ScrollView> listener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		// Reloads both sections; each result handler ends the header when its reply arrives.
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			isReLoad = true;
			getBanners();
			getRecommend();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		}
	};

	/**
	 * APIFLAG picks the result handler, so a response is parsed by getBannerResult or
	 * getRecommendResult only when its flag matches.
	 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// A reply that arrives after the fragment is detached is dropped before anything
				// touches getMyActivity or the views.
				if (!isAdded()) {
					return;// 页面已关闭
				}
				if (APIFLAG == ApiFlag.banners) {
					getBannerResult(response);
				}
				if (APIFLAG == ApiFlag.recommend) {
					getRecommendResult(response);
				}
			}

			@Override
			public void onFailure(String error) {
				// Shows the error text and ends the header; cached data is not used on a failed
				// request.
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				scv_home.onRefreshComplete();
			}
		});
	}

	/**
	 * Listens for one custom action; see mBroadcastReceiver for what a broadcast triggers.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elvaza.freefp.refresh");
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// setRefreshing only shows the header (the library calls the listener for a pull by
			// hand), so the listener reloads banners and recommendations.
			PullRefreshUtils.refreshFromTop(scv_home, listener);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate on the same context.
		context.unregisterReceiver(mBroadcastReceiver);
	}
}
