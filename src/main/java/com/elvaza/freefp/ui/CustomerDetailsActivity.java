/*
 * Shows one customer's details fetched from the server and lets the user start a reservation for
 * that customer. initView reads the extras, binds the five text views, hides the reserve button
 * when "orderSource" is 1, then calls getDetail, whose response fills the views and replaces
 * customerName with the server's value. Clicking the reserve button opens OrderActivity for a
 * result. When OrderActivity comes back with ORDERSUCCESS, this screen passes the same code to its
 * own caller and closes, so a success travels back through both screens.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.view.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情
 */
public class CustomerDetailsActivity extends NormalActivity implements View.OnClickListener {
	/**
	 * Request code that tags the OrderActivity launch so onActivityResult can recognise its
	 * result.
	 */
	private int ORDERREQUEST = 2;
	private String id;
	/**
	 * Starts as the "customerName" extra and is overwritten once the detail request succeeds; this
	 * is the value forwarded to OrderActivity.
	 */
	private String customerName;
	private TextView tv_name, tv_phone, tv_email, tv_idcard, tv_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_customer_details);
		showContentView();
		initView();
	}

	private void initView() {
		setTitleText("客户详情");
		setTitleBack(getResources().getColor(R.color.white));
		setTitleTextColor(getResources().getColor(R.color.not_read));
		// id is appended to the detail URL as a path segment; if the extra is absent, string
		// concatenation puts the text "null" there.
		id = getIntent().getStringExtra("id");
		customerName = getIntent().getStringExtra("customerName");
		tv_name = (TextView) findViewById(R.id.et_new_customer_name);
		tv_phone = (TextView) findViewById(R.id.et_new_customer_phone);
		tv_email = (TextView) findViewById(R.id.et_new_customer_email);
		tv_idcard = (TextView) findViewById(R.id.et_new_customer_idcard);
		tv_comment = (TextView) findViewById(R.id.et_new_customer_comment);
		findViewById(R.id.tv_accept).setOnClickListener(this);
		// 从预约详情或报单详情进入时不再预约
		if (getIntent().getIntExtra("orderSource", 0) == 1) {
			findViewById(R.id.tv_accept).setVisibility(View.GONE);
		}
		// Runs after the views are bound because the success callback writes into them.
		getDetail();
	}

	private void getDetail() {
		// Without a network no request is sent; only a long toast is shown, and the views keep
		// their layout defaults.
		if (hasNetWork()) {
			ApiClient.get(context, ApiConfig.URL_getClientDetailInfo() + "/" + id, new ResponseHandler() {
				@Override
				public void onSuccess(String result) {
					try {
						// Each getString throws JSONException if its key is missing, which stops
						// filling at that field while earlier fields stay set.
						JSONObject data = new JSONObject(result).getJSONObject("data");
						customerName = data.getString("customerName");
						tv_name.setText(customerName);
						tv_phone.setText(data.getString("phone"));
						tv_email.setText(data.getString("email"));
						tv_idcard.setText(data.getString("identityCard"));
						tv_comment.setText(data.getString("comment"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A failed request leaves the views unfilled and shows nothing.
				@Override
				public void onFailure(String error) {
				}
			});
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_accept:
			// 为该客户预约
			Intent i = new Intent(context, OrderActivity.class);
			// The same customer id is sent under both "id" and "customerId".
			i.putExtra("id", id);
			i.putExtra("customerId", id);
			i.putExtra("customerName", customerName);
			startActivityForResult(i, ORDERREQUEST);
			break;

		default:
			break;
		}
	}

	@Override
	@Deprecated
	public void reLoad() {
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// 预约成功，告知上一个页面
		if (arg0 == ORDERREQUEST && arg1 == OrderActivity.ORDERSUCCESS) {
			// Only the result code is passed back, with no data Intent, so the caller receives
			// ORDERSUCCESS as its own resultCode.
			setResult(OrderActivity.ORDERSUCCESS);
			finish();
		}
	}

}
