/*
 * Shows a grid of management tiles and sends each tap to a screen that needs a signed-in user.
 * initView looks up the six tiles and sets each height to a third of MainApplication.SCREEN_WIDTH.
 * clickListerner then gives five of them a handler that logs a MobclickAgent event and checks
 * MainApplication.status. When that status is not "ok", a stored "wxloginStatus" of "ok" sends the
 * user to BindPhoneNumber; otherwise LoginActivity is started for a result under the tile's own
 * request code. onActivityResult maps that code back to the tile's screen once login reports
 * LoginActivity.LoginResult.
 */
package com.elvaza.freefp.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.ui.BaodanManageActivity;
import com.elvaza.freefp.ui.BindPhoneNumber;
import com.elvaza.freefp.ui.CountAnalysisActivity;
import com.elvaza.freefp.ui.CustomerActivity;
import com.elvaza.freefp.ui.HavingManageActivity;
import com.elvaza.freefp.ui.LoginActivity;
import com.elvaza.freefp.ui.OrderManageActivity;
import com.umeng.analytics.MobclickAgent;

public class DealFragment extends Fragment {
	private View rootView;
	/**
	 * Tile views found in initView; only the first five get click handlers in clickListerner.
	 */
	private RelativeLayout relativeLayout_clientManage, relativeLayout_appointManage, relativeLayout_orderManage,relativeLayout_holdManage,relativeLayout_countAnalysis,relativelayout_more;
	
	/**
	 * Request codes, one per tile, passed to startActivityForResult. They must stay distinct
	 * because onActivityResult uses only the code to decide which screen to open after login, e.g.
	 * 0x13 leads to HavingManageActivity.
	 */
	private final int CustomerRequest = 0x10;
	private final int OrderRequest = 0x11;
	private final int BaodanRequest = 0x12;
	private final int HoldRequest = 0x13;
	private final int AnalysisRequest = 0x14;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_deal_new, null);
		// initView has to run before clickListerner, since the listeners are attached to the tile
		// fields that initView assigns; in the reverse order the first setOnClickListener would be
		// called on a null field.
		initView();
		clickListerner();
		return rootView;
	}
	/**
	 * 点击事件
	 */
	private void clickListerner() {
		relativeLayout_clientManage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			relativeLayout_clientManage.setSelected(true);
				MobclickAgent.onEvent(getActivity(),"ClientManage");
				// Signed-in check shared by all five tiles: status "ok" opens the target at once,
				// so the stored login flag and the login screen are consulted only when it is
				// anything else.
				if(MainApplication.status.equals("ok")){
					Intent i = new Intent(getActivity(), CustomerActivity.class);
					startActivity(i);
				}else{
					// The private "wxLogin" preferences hold a "wxloginStatus" flag, and a missing
					// key reads as an empty string, which is not "ok". An "ok" flag goes to phone
					// binding with no result expected, so no tile screen opens afterwards from
					// this fragment.
					SharedPreferences preferences_WX = getActivity().getSharedPreferences("wxLogin", Context.MODE_PRIVATE); 
					String wxloginStatus = preferences_WX.getString("wxloginStatus", "");
					if(wxloginStatus.equals("ok")){
						Intent intent = new Intent(getActivity(), BindPhoneNumber.class);
						startActivity(intent);
					}else{
						Intent i = new Intent(getActivity(), LoginActivity.class);
						// Login is awaited under CustomerRequest so onActivityResult can continue
						// into CustomerActivity.
						startActivityForResult(i, CustomerRequest);
					}
				}
			}
		});
		// The appointment tile opens OrderManageActivity and uses OrderRequest.
		relativeLayout_appointManage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				relativeLayout_appointManage.setSelected(true);
				MobclickAgent.onEvent(getActivity(),"AppointmentManage");
				if(MainApplication.status.equals("ok")){
					Intent i = new Intent(getActivity(), OrderManageActivity.class);
					startActivity(i);
				}else{
					SharedPreferences preferences_WX = getActivity().getSharedPreferences("wxLogin", Context.MODE_PRIVATE); 
					String wxloginStatus = preferences_WX.getString("wxloginStatus", "");
					if(wxloginStatus.equals("ok")){
						Intent intent = new Intent(getActivity(), BindPhoneNumber.class);
						startActivity(intent);
					}else{
						Intent i = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(i, OrderRequest);
					}
				}
			}
		});
		// The order tile opens BaodanManageActivity with BaodanRequest, so tile names and target
		// classes do not line up one to one; keep each request code and its target in step with
		// onActivityResult when changing either.
		relativeLayout_orderManage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						relativeLayout_orderManage.setSelected(true);
						MobclickAgent.onEvent(getActivity(),"OrderManage");
						if(MainApplication.status.equals("ok")){
							Intent i = new Intent(getActivity(), BaodanManageActivity.class);
							startActivity(i);
						}else{
							SharedPreferences preferences_WX = getActivity().getSharedPreferences("wxLogin", Context.MODE_PRIVATE); 
							String wxloginStatus = preferences_WX.getString("wxloginStatus", "");
							if(wxloginStatus.equals("ok")){
								Intent intent = new Intent(getActivity(), BindPhoneNumber.class);
								startActivity(intent);
							}else{
								Intent i = new Intent(getActivity(), LoginActivity.class);
								startActivityForResult(i, BaodanRequest);
							}
						}
					}
				});
		// The hold tile opens HavingManageActivity under HoldRequest.
		relativeLayout_holdManage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				relativeLayout_holdManage.setSelected(true);
				MobclickAgent.onEvent(getActivity(),"HoldManage");
				if(MainApplication.status.equals("ok")){
					Intent i = new Intent(getActivity(), HavingManageActivity.class);
					startActivity(i);
				}else{
					SharedPreferences preferences_WX = getActivity().getSharedPreferences("wxLogin", Context.MODE_PRIVATE); 
					String wxloginStatus = preferences_WX.getString("wxloginStatus", "");
					if(wxloginStatus.equals("ok")){
						Intent intent = new Intent(getActivity(), BindPhoneNumber.class);
						startActivity(intent);
					}else{
						Intent i = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(i, HoldRequest);
					}
				}
			}
		});
		// The analysis tile opens CountAnalysisActivity under AnalysisRequest.
		relativeLayout_countAnalysis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayout_countAnalysis.setSelected(true);
				MobclickAgent.onEvent(getActivity(),"CountAnalysis");
				if(MainApplication.status.equals("ok")){
					Intent intent = new Intent(getActivity(), CountAnalysisActivity.class);
					startActivity(intent);
				}else{
					SharedPreferences preferences_WX = getActivity().getSharedPreferences("wxLogin", Context.MODE_PRIVATE); 
					String wxloginStatus = preferences_WX.getString("wxloginStatus", "");
					if(wxloginStatus.equals("ok")){
						Intent intent = new Intent(getActivity(), BindPhoneNumber.class);
						startActivity(intent);
					}else{
						Intent i = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(i, AnalysisRequest);
					}
				}
			}
		});
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		relativeLayout_clientManage = (RelativeLayout) rootView.findViewById(R.id.relativelayout_clientManageId);
		relativeLayout_orderManage = (RelativeLayout) rootView.findViewById(R.id.relativelayout_orderId);
		relativeLayout_appointManage = (RelativeLayout) rootView.findViewById(R.id.relativelayout_appointmentManageId);
		relativeLayout_holdManage = (RelativeLayout)rootView.findViewById(R.id.relativelayout_holderManageId);
		relativeLayout_countAnalysis = (RelativeLayout)rootView.findViewById(R.id.relativelayout_countAnalysisId);
		// relativelayout_more is looked up only to be sized with the others; clickListerner gives
		// it no handler.
		relativelayout_more = (RelativeLayout)rootView.findViewById(R.id.relativelayout_more);
		
		LinearLayout.LayoutParams linearParams1,linearParams2,linearParams3,linearParams4,linearParams5,linearParams6;
		// Each cast assumes the tile's parent in fragment_deal_new is a LinearLayout, otherwise
		// getLayoutParams returns another type and the cast throws. The height uses integer
		// division, so a SCREEN_WIDTH of 1080 gives 360 px and 1081 also gives 360.
		linearParams1 = (LinearLayout.LayoutParams)relativeLayout_clientManage.getLayoutParams();//获取控件的布局参数
		linearParams1.height=MainApplication.SCREEN_WIDTH /3;
		
		linearParams2 = (LinearLayout.LayoutParams) relativeLayout_orderManage
				.getLayoutParams();
		linearParams2.height = MainApplication.SCREEN_WIDTH / 3;
		
		linearParams3 = (LinearLayout.LayoutParams) relativeLayout_appointManage
				.getLayoutParams();
		linearParams3.height = MainApplication.SCREEN_WIDTH / 3;
		
		linearParams4 = (LinearLayout.LayoutParams) relativeLayout_holdManage
				.getLayoutParams();
		linearParams4.height = MainApplication.SCREEN_WIDTH / 3;
		
		linearParams5 = (LinearLayout.LayoutParams) relativeLayout_countAnalysis
				.getLayoutParams();
		linearParams5.height = MainApplication.SCREEN_WIDTH / 3;
		
		linearParams6 = (LinearLayout.LayoutParams) relativelayout_more
				.getLayoutParams();
		linearParams6.height = MainApplication.SCREEN_WIDTH / 3;
		
		// Passing the edited params back through setLayoutParams requests a new layout so the new
		// heights take effect.
		relativeLayout_clientManage.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件relativeLayout_clientManage
		relativeLayout_orderManage.setLayoutParams(linearParams2); 
		relativeLayout_appointManage.setLayoutParams(linearParams3); 
		relativeLayout_holdManage.setLayoutParams(linearParams4); 
		relativeLayout_countAnalysis.setLayoutParams(linearParams5); 
		relativelayout_more.setLayoutParams(linearParams6);
	}
	
	private void dialogHint(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("您还未认证联系方式，无法进行此操作");
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}

		}).setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(getActivity(), BindPhoneNumber.class);
				startActivity(intent);
			}

		}).create().show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result equal to LoginActivity.LoginResult opens the tile's screen. Any other
		// result code, or a request code not among the five, falls through and does nothing,
		// leaving the user on this grid.
		if(requestCode ==CustomerRequest && resultCode==LoginActivity.LoginResult){
			Intent i = new Intent(getActivity(), CustomerActivity.class);
			startActivity(i);
		}else if(requestCode==OrderRequest && resultCode==LoginActivity.LoginResult){
			Intent i = new Intent(getActivity(), OrderManageActivity.class);
			startActivity(i);
		}else if(requestCode==BaodanRequest && resultCode==LoginActivity.LoginResult){
			Intent i = new Intent(getActivity(), BaodanManageActivity.class);
			startActivity(i);
		}else if(requestCode==HoldRequest && resultCode==LoginActivity.LoginResult){
			Intent i = new Intent(getActivity(), HavingManageActivity.class);
			startActivity(i);
		}else if(requestCode==AnalysisRequest && resultCode==LoginActivity.LoginResult){
			Intent intent = new Intent(getActivity(), CountAnalysisActivity.class);
			startActivity(intent);
		}
	}
}
