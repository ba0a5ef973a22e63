/*
 * Shows a fixed page titled "股权" with the white title bar and not_read text colour; it sends no
 * requests, and reLoad does nothing.
 */
package com.elvaza.freefp.ui;

import android.os.Bundle;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.NormalActivity;

public class EquityActivity extends NormalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_equity);
		showContentView();
		initView();
	}

	private void initView() {
		setTitleText("股权");
		setTitleBack(getResources().getColor(R.color.white));
		setTitleTextColor(getResources().getColor(R.color.not_read));
	}

	@Override
	@Deprecated
	public void reLoad() {
	}

}
