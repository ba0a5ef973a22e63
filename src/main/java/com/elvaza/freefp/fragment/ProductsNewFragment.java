/*
 * Builds a product menu screen with five category tiles and a search banner, each of which opens
 * its own activity when tapped. The layout is inflated once in onCreate and kept in contentView.
 * onCreateView then wires the click listener, sizes each view from MainApplication.SCREEN_WIDTH
 * and returns that same view. One onClick handler serves all six views and picks the target
 * activity by view id.
 */
package com.elvaza.freefp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.LazyFragment;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.ui.EquityActivity;
import com.elvaza.freefp.ui.ManagerActivity;
import com.elvaza.freefp.ui.OverInsuranceActivity;
import com.elvaza.freefp.ui.PrivatePlacementActivity;
import com.elvaza.freefp.ui.SearchProductsActivity;
import com.elvaza.freefp.ui.TrustActivity;

public class ProductsNewFragment extends LazyFragment implements View.OnClickListener {
	/**
	 * Inflated in onCreate with no parent and returned unchanged by onCreateView, so initView
	 * relies on onCreate having run first.
	 */
	private View contentView;
    LayoutInflater inflater = null;
    private Context context;
    private RelativeLayout rl_product_trust ,rl_product_manager,rl_product_ygsm,rl_product_smgq,rl_product_hwbx;
    private ImageView iv_product_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.fragment_product_new, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView();
		return contentView;
	}
	
	
	/**
	 * Registers this fragment as the listener of all six views, then overrides their heights. The
	 * casts to LinearLayout.LayoutParams assume each view's parent in fragment_product_new is a
	 * LinearLayout; any other parent type throws ClassCastException.
	 */
	private void initView() {
		rl_product_trust = (RelativeLayout) contentView.findViewById(R.id.rl_product_trust);
		rl_product_manager = (RelativeLayout) contentView.findViewById(R.id.rl_product_manager);
		rl_product_ygsm = (RelativeLayout) contentView.findViewById(R.id.rl_product_ygsm);
		rl_product_smgq = (RelativeLayout) contentView.findViewById(R.id.rl_product_smgq);
		rl_product_hwbx = (RelativeLayout) contentView.findViewById(R.id.rl_product_hwbx);
		
		iv_product_search = (ImageView) contentView.findViewById(R.id.iv_product_search);
		
		
		
		rl_product_trust.setOnClickListener(this);
		rl_product_manager.setOnClickListener(this);
		rl_product_ygsm.setOnClickListener(this);
		rl_product_smgq.setOnClickListener(this);
		rl_product_hwbx.setOnClickListener(this);
		
		iv_product_search.setOnClickListener(this);
		
		
		// 设置比例
		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams)rl_product_trust.getLayoutParams(); 
		// The two top tiles are half the screen width tall, e.g. 540 px on a 1080 px screen, while
		// the three below get a third, 360 px.
		linearParams1.height = MainApplication.SCREEN_WIDTH/2;
		
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams)rl_product_manager.getLayoutParams();
		linearParams2.height = MainApplication.SCREEN_WIDTH/2;
		
		LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams)rl_product_ygsm.getLayoutParams();
		linearParams3.height = MainApplication.SCREEN_WIDTH/3;
		
		LinearLayout.LayoutParams linearParams4 = (LinearLayout.LayoutParams)rl_product_smgq.getLayoutParams();
		linearParams4.height = MainApplication.SCREEN_WIDTH/3;
		
		LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams)rl_product_hwbx.getLayoutParams();
		linearParams5.height = MainApplication.SCREEN_WIDTH/3;
		
		LinearLayout.LayoutParams linearParams6 = (LinearLayout.LayoutParams)iv_product_search.getLayoutParams();
		// Integer division runs before the multiply, so the height is floor(width / 15) * 6: 1080
		// gives 72 * 6 = 432, and 1085 also gives 432 rather than 434.
		linearParams6.height = MainApplication.SCREEN_WIDTH/15*6;
		
		// Setting the params back makes each view request a new layout, so the changed heights
		// take effect.
		rl_product_trust.setLayoutParams(linearParams1);
		rl_product_manager.setLayoutParams(linearParams2);
		rl_product_ygsm.setLayoutParams(linearParams3);
		rl_product_smgq.setLayoutParams(linearParams4);
		rl_product_hwbx.setLayoutParams(linearParams5);
		iv_product_search.setLayoutParams(linearParams6);
		
	}

	@Override
	public void onClick(View v) {
		// One Intent gets the activity class that matches the tapped view's id in the switch, and
		// is launched once after it.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.rl_product_trust:
			// 信托
			i.setClass(getActivity(), TrustActivity.class);
			break;
		
		case R.id.rl_product_manager:
			//资管产品
			i.setClass(getActivity(), ManagerActivity.class);
			break;
			
		case R.id.rl_product_ygsm:
			//阳光私募
			i.setClass(getActivity(), PrivatePlacementActivity.class);
			break;
		
		case R.id.rl_product_smgq:
			//私募股权
			i.setClass(getActivity(), EquityActivity.class);
			break;
		
		case R.id.rl_product_hwbx:
			//海外保险
			i.setClass(getActivity(), OverInsuranceActivity.class);
			break;
		
		case R.id.iv_product_search:
			// 搜索页面
			i.setClass(getActivity(), SearchProductsActivity.class);
			break;

		default:
			break;
		}
		startActivity(i);
	}
	
	
	/**
	 * Left empty because everything this screen shows is built in onCreate and onCreateView.
	 */
	@Override
	protected void lazyLoad() {
		
	}

	
}
