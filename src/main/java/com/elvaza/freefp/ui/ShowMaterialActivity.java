/*
 * Lists the material files of one product and opens a detail screen for the tapped file. On
 * creation it configures the list and sends a GET with productId, type and memberId. A reply with
 * status "ok" gives attachPath, and unless that is the string "null", getShowFiles POSTs it
 * URL-encoded. getShowFilesResult filters the returned materials, appends them to lvMaterialData,
 * which the adapter shares, and shows the empty label when the list holds nothing. Offline,
 * getShowFiles hands a page-based cache key to getCacheStr instead. A back-to-top button appears
 * once the estimated scroll offset passes two screen heights.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListMaterialAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Material;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMaterialActivity extends NormalActivity implements
		View.OnClickListener {
	private final int PAGESIZE = 20;
	ListMaterialAdapter lvMaterialAdapter;
	private int memberId;
	/**
	 * Used only to build the offline cache key; nothing here changes it from 1.
	 */
	private int currentPage = 1;
	private boolean isReload = false;
	/**
	 * The adapter reads this same list, so every change must be followed by notifyDataSetChanged.
	 */
	private List<Material> lvMaterialData = new ArrayList<Material>();
	private ImageView imageView_back, iv_top;
	/**
	 * Records the outcome of the last network check made in getShowFiles.
	 */
	private boolean hasNetwork;
	private PullToRefreshListView refreshView;
	private TextView tv_no_material;
	private String attachPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_material);
		initView();
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initView() {
		memberId = context.getSharedPreferences("login", MODE_PRIVATE).getInt("memberId",
				0);
		tv_no_material=(TextView) findViewById(R.id.tv_no_material);
		imageView_back = (ImageView) findViewById(R.id.imageView_showMateriaBackId);
		iv_top = (ImageView) findViewById(R.id.iv_show_material_top);
		iv_top.setOnClickListener(this);
		lvMaterialAdapter = new ListMaterialAdapter(context, lvMaterialData,
				R.layout.item_material);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_show_material);
		// Pull gestures are off; the loading labels below apply to the end (footer) layout only.
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshView.setDividerDrawable(null);
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		refreshView.setAdapter(lvMaterialAdapter);
		refreshView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent i = new Intent();
						i.setClass(context, ShowMaterialDetailsActivity.class);
						i.putExtra("path",
								lvMaterialData.get(arg2 - 1).getPath());
						startActivity(i);
					}
				});

		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Checked on each scroll-state change; with a 1920 px screen the button shows once
				// the offset exceeds 3840 px.
				int scrollY = getScrollY();
				if (scrollY > MainApplication.SCREEN_HEIGHT * 2) {
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		filePath();
	}

	/**
	 * 获取展示文件详情
	 */
	private void getShowFiles() {
		try {
			if (hasNetWork()) {
				hasNetwork = true;	
				RequestParams params = new RequestParams();
				// The path is URL-encoded as UTF-8 before it becomes a request parameter; any
				// exception here is caught below.
				params.put("path", URLEncoder.encode(attachPath, "UTF-8"));
				sendRequest(ApiConfig.URL_ShowFiles(), params, ApiFlag.showFiles, 1);
			} else {
				Toast.makeText(context, getString(R.string.network_disconnect),
						Toast.LENGTH_LONG).show();
				hasNetwork = false;
				refreshView.onRefreshComplete();
				// The key is built from currentPage, e.g. "showFiles1", and passed to getCacheStr.
				String url = "showFiles" + currentPage;
				getCacheStr(url);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getShowFilesResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString("status").equals("ok")) {
				String jsonData = json.getString("data");
				List<Material> mlist = new ArrayList<Material>();
				List<Material> list = JSON.parseArray(jsonData, Material.class);
				for (int i = 0; i < list.size(); i++) {
					Material m = list.get(i);
					// A material is dropped only when its path is empty and its name is also the
					// string "null"; either value alone keeps it.
					if (!StringUtils.isEmpty(m.getPath()) || !m.getName().equals("null")) {
						mlist.add(m);
					}
				}
				// Appends rather than replaces, so repeated calls accumulate entries.
				lvMaterialData.addAll(mlist);
				lvMaterialAdapter.notifyDataSetChanged();
			}
			// The empty label follows the list's current size even when the status is not "ok".
			if (lvMaterialData.size() > 0) {
				tv_no_material.setVisibility(View.INVISIBLE);
			} else {
				tv_no_material.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendRequest(String url, RequestParams params, final int APIFLAG,
			final int mode) {
		// Mode 0 sends a GET; every other mode sends a POST.
		if (mode == 0) {
			ApiClient.get(context, url, params, new ResponseHandler() {
				@Override
				public void onSuccess(String response) {
					JSONObject json;
					// The GET handler acts only for the filePath flag; replies for other flags are
					// ignored.
					if (APIFLAG == ApiFlag.filePath) {
						String url = "" + getRequestURI();
						Log.d("url", url);
						try {
							json = new JSONObject(response);
							if (json.getString("status").equals("ok")) {
								JSONObject jsonData = new JSONObject(json
										.getString("data"));
								attachPath = jsonData.getString("path");
								// The server can send the literal string "null", and then no file
								// request is made.
								if (!attachPath.equals("null")) {
								getShowFiles();
								} 
							} else {
								Toast.makeText(context, "获取路径失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(String error) {
					// A failed GET ends any refresh indicator.
					refreshView.onRefreshComplete();
				}
			});
		} else {
			ApiClient.post(url, params, new ResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (APIFLAG == ApiFlag.showFiles) {
						String url = "" + getRequestURI();
						Log.d("url", url);
						getShowFilesResult(response);
					}
				}

				@Override
				public void onFailure(String error) {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show_material_top:
			// The button is hidden here directly, because the jump to row 0 may not trigger a
			// scroll-state change.
			refreshView.getRefreshableView().setSelection(0);
			iv_top.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public int getScrollY() {
		int scrollY = 0;
		View c = refreshView.getRefreshableView().getChildAt(0); // this is the first visible row
		if (c != null) {
			int firstVisiblePosition = refreshView.getRefreshableView()
					.getFirstVisiblePosition();
			// Assumes every row is as tall as the first visible one. With row 3 first visible, 200
			// px tall and its top at -50, this gives 50 + 600 = 650.
			scrollY = -c.getTop() + firstVisiblePosition * c.getHeight();
		}
		return scrollY;
	}

	@Override
	@Deprecated
	public void reLoad() {
	};

	/**
	 * 获取材料路径
	 */
	private void filePath() {
		if (hasNetWork()) {
			RequestParams params = new RequestParams();
			params.put("productId", getIntent().getStringExtra("productId"));
			params.put("type", getIntent().getStringExtra("type"));
			params.put("memberId", memberId);
			// Mode 0 routes this request through the GET branch.
			sendRequest(ApiConfig.URL_FilePath(), params, ApiFlag.filePath, 0);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
		}
	}
}
