/*
 * Lists the logged-in member's customers, loaded from the server and grouped under heading rows.
 * onCreate sets up the title bar, reads memberId from the "login" preferences and sends one GET
 * request. The success callback clears the LinearLayout and rebuilds it from the JSON "data"
 * array: one heading per group, then one row per NotHold entry. Tapping a row opens
 * CustomerDetailsActivity, and touching its order label opens OrderActivity. Coming back from
 * AddNewCustomerActivity with ADDRESULT sends the request again, so the list refreshes.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.NotHold;
import com.elvaza.freefp.view.Toast;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivity extends NormalActivity implements View.OnClickListener {
	/**
	 * Request code for the details screen; onActivityResult only reacts to ADDREQUEST, so coming
	 * back from details does not reload the list.
	 */
	private int ORDERREQUEST = 2;
	Handler handler = new Handler();
	private LinearLayout ll_customer_parent;
	private TextView tv_meaasge;

	private int memberId;

	private boolean hasNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_customer);
		showContentView();
		initView();
	}

	private void initView() {
		findViewById(R.id.tv_add_customer).setOnClickListener(this);
		// Falls back to 0 when no "memberId" was stored, and that 0 is still sent as the request
		// parameter.
		memberId = getSharedPreferences("login", MODE_PRIVATE).getInt("memberId", 0);
		setTitleText("客户管理");
		setTitleBack(getResources().getColor(R.color.white));
		setTitleTextColor(getResources().getColor(R.color.not_read));
		img_setting.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.add_customer));
		img_setting.setVisibility(View.VISIBLE);
		img_setting.setOnClickListener(this);
		tv_meaasge = (TextView) findViewById(R.id.tv_customer_no_content);
		ll_customer_parent = (LinearLayout) findViewById(R.id.ll_customer_parent);
		// 判断是有客户，没有客户就设置无内容的显示
		getNotHave();
	}

	private void getNotHave() {
		// Offline, only a toast is shown and the current rows stay as they are.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_NotHold(), params, ApiFlag.notHold);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
		}

	}

	private void getNotHaveResult(String response) {
		// Clearing first means a reload after adding a customer replaces the rows instead of
		// appending a second copy.
		ll_customer_parent.removeAllViews();
		// 解析出客户列表的数据，更新页面

		try {
			JSONObject json = new JSONObject(response);
			// A missing "data" key throws JSONException, which is caught below, so the page is
			// left empty and the no-content text keeps its previous visibility.
			JSONArray ja = json.getJSONArray("data");

			// An empty array, for example {"data":[]}, shows the no-content text instead of rows.
			if (ja.length() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
				for (int k = 0; k < ja.length(); k++) {
					JSONObject j = ja.getJSONObject(k);
					JSONObject jsonobj = new JSONObject(j.toString());
					// getString throws if a group has no "name", which ends the whole loop; rows
					// added before that point stay on screen.
					String name = jsonobj.getString("name");
					View charView = getLayoutInflater().inflate(
							R.layout.item_char, null);
					TextView tv = (TextView) charView
							.findViewById(R.id.tv_item_char);
					tv.setText(name);
					ll_customer_parent.addView(charView);
					List<NotHold> list = JSON.parseArray(
							jsonobj.getString("list"), NotHold.class);

					for (int i = 0; i < list.size(); i++) {
						View item = getLayoutInflater().inflate(
								R.layout.item_nothave, null);
						TextView tv_item_customer_name = (TextView) item
								.findViewById(R.id.tv_item_customer_name);
						TextView tv_item_customer_order = (TextView) item
								.findViewById(R.id.tv_item_customer_order);
						TextView tv_item_id = (TextView) item
								.findViewById(R.id.tv_item_id);
						tv_item_customer_name.setText(list.get(i)
								.getCustomerName());
						tv_item_id.setText(list.get(i).getId());

						// These finals are captured per iteration, so each row's listeners open
						// the entry that row was built from.
						final String id = list.get(i).getId();
						final NotHold notHold = list.get(i);
						// 点击客户，进入客户的详情
						item.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Intent i = new Intent();
								i.setClass(context, CustomerDetailsActivity.class);
								// The same id is passed under both "id" and "customerId".
								i.putExtra("id", id);
								i.putExtra("customerId", id);
								i.putExtra("customerName", notHold.getCustomerName());
								startActivityForResult(i, ORDERREQUEST);
							}

						});
						// 点击下单
						tv_item_customer_order
								.setOnTouchListener(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View arg0,
											MotionEvent arg1) {
										// Only ACTION_UP opens the order screen. Returning true
										// consumes every touch on the label, so it never reaches
										// the row's click listener and does not also open the
										// details screen.
										switch (arg1.getAction()) {
										case MotionEvent.ACTION_UP:

											Intent intent = new Intent();
											intent.setClass(context,
													OrderActivity.class);
											// Concatenating with "" turns a null id or name into
											// the text "null" rather than a null extra.
											intent.putExtra("id",
													notHold.getId() + "");
											intent.putExtra("customerName",
													notHold.getCustomerName() + "");
											intent.putExtra("customerId",
													notHold.getId() + "");

											startActivity(intent);
											break;

										default:
											break;
										}

										return true;
									}
								});

						ll_customer_parent.addView(item);

					}

				}
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GET wrapper whose APIFLAG chooses how the reply is handled; only ApiFlag.notHold is handled,
	 * and failures are ignored.
	 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {

			@Override
			public void onFailure(String response) {
			}

			@Override
			public void onSuccess(String response) {
				if (APIFLAG == ApiFlag.notHold) {
					getNotHaveResult(response);
					String u = getRequestURI() + "";
					Log.d("notHold", u + "");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title-bar image and the in-page add label both open the add screen.
		case R.id.img_title_setting:
		case R.id.tv_add_customer:
			Intent i = new Intent(context, AddNewCustomerActivity.class);

			startActivityForResult(i, ADDREQUEST);
			break;

		default:
			break;
		}
	}

	/**
	 * Field initializers run before onCreate, so this is already 1 when onClick uses it.
	 */
	private int ADDREQUEST = 1;

	@Override
	@Deprecated
	public void reLoad() {
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// 有客户添加会走的方法，判断现在是否有客户
		if (arg0 == ADDREQUEST && arg1 == AddNewCustomerActivity.ADDRESULT) {
			// Reloads only when the add screen returns ADDRESULT for request code 1; any other
			// result leaves the list unchanged.
			getNotHave();
		}

	}

}
