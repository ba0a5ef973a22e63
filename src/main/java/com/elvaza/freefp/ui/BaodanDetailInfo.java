/*
 * Shows one submitted order record and, when it has been rejected, lets the user edit it and
 * resubmit it. onCreate parses the Submit passed as JSON, and every onResume rebinds the views
 * through initView and fetches the record's detail from the server. processStatus picks the mode:
 * -1 and 1 lock the form, while 0 wires six photo slots, the date picker and the resubmit button.
 * Each photo slot opens PopUpWindowBaodan with its own request code (777–782), and
 * onActivityResult uploads the returned picture, either through postPicture or, for a camera
 * receipt, a multi-image upload. The per-slot paths and the flag/isFirstComeFlag switches are
 * static, so they outlive this instance; onDestroy clears them only when flag marks a real exit
 * rather than a picker trip.
 */
package com.elvaza.freefp.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.BaodanDetailInfoData;
import com.elvaza.freefp.model.Submit;
import com.elvaza.freefp.photodealactivity.GalleryActivity;
import com.elvaza.freefp.utils.Bimp;
import com.elvaza.freefp.utils.ImageItem;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaodanDetailInfo extends NormalActivity{
	
	private ImageView imageView_back;
	/**
	 * Filled from submit in initView; clicking it opens the product page only once the detail
	 * response has arrived.
	 */
	private RelativeLayout relativeLayout_productName;//产品名称
	private TextView textView_productName,textView_customerName;
	private String productName,customerName;
	/**
	 * Parsed from the "json" extra in onCreate. Its id keys both the detail GET and the update
	 * POST, and its processStatus chooses the screen mode.
	 */
	private Submit submit;
	private RelativeLayout relativeLayout_investName;
	private EditText editText_money,editText_beizhu;//金额
	/**
	 * Reset to 0.0 on every resubmit click, and 0.0 is treated as "no amount", so an entered zero
	 * is rejected just like empty or unparsable text.
	 */
	private double jinE=0.0;
	/**
	 * Taken verbatim from the date TextView at submit time, so it carries whatever format that
	 * view shows (yyyy-MM-dd from either the server or updateDateDisplay).
	 */
	private String daKuanRiQi;//打款时间
	private String beiZhu;
	private ImageView imageView_sign1,imageView_sign2;
	private TextView textView_addMateria;//点击添加资料按钮
	private ImageView imageView_idcardFront,imageView_idcardBack,imageView_print,imageView_bankCard;
	/**
	 * Semicolon-separated list of every receipt path, sent whole as the daKuanPingTiao parameter
	 * on resubmit. It comes from the server on first entry and is rebuilt with
	 * Bimp.joinMultipleString after receipt changes.
	 */
	private String dakuangpingtiaoPaths;//所有打款凭条的路径
	/**
	 * Copy of the receipt list that clickPrint reads to choose between opening the gallery of
	 * existing receipts and opening the picker for a first one.
	 */
	private String dakuangpingtiaoPaths2;
	private RelativeLayout relativeLayout_submit, relativelayout_statusOfBaodan,relativeLayout_bankCard; // 重新提交
	private RelativeLayout relativeLayout_sign1,relativeLayout_sign2,relativeLayout_idcardFront,relativeLayout_idCardBack,relativeLayout_pint;
	private ProgressBar progressBar_baodanDetailInfo;
	/**
	 * SHOW_DATAPICK is the Handler message code; DATE_DIALOG_ID is the id passed to showDialog and
	 * matched in onCreateDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_TIMEPICK = 2;
    private static final int TIME_DIALOG_ID = 3;
    
    /**
     * Sent as the "key" extra to PopUpWindowBaodan to name the slot being picked. The result is
     * routed by the separate request codes 777–782, not by these values.
     */
    private static final int KEY_HETONGQIANZIYE1=12;  
    private static final int KEY_HETONGQIANZIYE2=15;  
    private static final int KEY_SHENFENZHENG1=13;  
    private static final int KEY_SHENFENZHENG2=14;  
    private static final int KEY_PRINT=11;  
    private static final int KEY_YINGHANGKA=16;  
    
    /**
     * Static so it survives across instances. A slot click sets it false before the picker opens,
     * and back, the back key or resubmit set it true. onResume reloads receipts from Bimp only
     * while it is false, onActivityResult redraws all images only while it is false, and onDestroy
     * clears the static paths only while it is true.
     */
    private static boolean flag=true;//为false表示正在选择图片，为true表示离开页面
    private static boolean firstCome=true;
	private String imgPath;//用于显示选择的图片
	private BaodanDetailInfoData baodanData;
	/**
	 * Latest server-side path for each slot, loaded from the detail response or replaced by an
	 * upload; daKuanPingTiao is the first receipt only, and null means none, which blocks
	 * resubmission.
	 */
	private static String heTongQianZiYe1;
	private static String heTongQianZiYe2;
	private static String shenFenZheng1;
	private static String shenFenZheng2;
	private static String daKuanPingTiao;
	private static String yinHangKaPic;
	/**
	 * Mirrors of the slot paths; these are the values sent on resubmit and the ones
	 * displayAllImage checks before redrawing.
	 */
	private static String imgPath_hetong1;
	private static String imgPath_hetong2;
	private static String imgPath_shenfenzheng1;
	private static String imgPath_shenfenzheng2;
	private static String imgPath_daKuangpingtiao;
	private static String imgPath_yinhangka;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog2;
	/**
	 * True on a fresh entry and after leaving. While true, the detail response overwrites the form
	 * and photos and the date is reset to today. Slot clicks set it false, so returning from a
	 * picker keeps local edits instead of reloading server values.
	 */
	private static boolean isFirstComeFlag=true;//是否是第一次进来加载图片，默认是
	/**
	 * Kept in fields because postPicture's asynchronous callback has no direct access to
	 * onActivityResult's arguments, and it uses them to decide which slot the returned path
	 * belongs to.
	 */
	private  int requestCode2;//选择图片是的请求码
	private int resultCode2;// 选择图片返回的结果码
	private TextView textVieww_dateOfMoney;//选择打款日期
	private int memberId;
	private int statusOfBaodan;
	private int customerId;
	private int yuYueId;
	/**
	 * Date shown in the date field and offered by the picker. mMonth is zero-based as in Calendar,
	 * and only the display adds one.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Posting a message defers showDialog to the main loop. showDialog(DATE_DIALOG_ID) reaches
     * onCreateDialog, which builds the picker from mYear, mMonth and mDay.
     */
    Handler dateandtimeHandler=new Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg){
			switch(msg.what){
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;	
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;	
			default:break;
			}
		}
	};
	/* 定义一个日期监听器 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// The picker's zero-based month is stored unchanged, and updateDateDisplay adds one when
		// it writes the text.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// 点了设置日期按钮后，更新mYear，mMonth和mDay以及打款日期的显示
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}

	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the record is parsed here. View binding, listeners and the detail request all run
		// from onResume through initView, so no view field is usable before the first onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailinfo_baodan);
		String json=getIntent().getStringExtra("json");
		submit=JSON.parseObject(json,Submit.class);
		Log.i("tag","=======submit======="+submit.getCustomerName());
		Log.i("tag","=====submit.getCustomerId()========"+submit.getCustomerId());
		PushAgent.getInstance(this).onAppStart();
		
	}
	
	// 点击返回按钮
		private void clickBack() {
			// Sets both switches to true before finish so that onDestroy clears the static slot
			// paths and the next entry reloads from the server. It also empties the Bimp selection
			// and resets Bimp.max.
			imageView_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					flag=true;
					isFirstComeFlag=true;
					overridePendingTransition(R.anim.train_in,R.anim.train_out_to_right);
					Bimp.tempSelectBitmap.clear();
					Bimp.max=0;
					finish();
				}
			});
		}

		//添加资料 
		private void clickAddMateria() {
			textView_addMateria.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Hands the whole Submit to AddMeteria as an extra, without changing this
					// screen's state.
					Intent intent =new Intent(BaodanDetailInfo.this,AddMeteria.class);
					intent.putExtra("submit", submit);
					startActivity(intent);
				}
			});
			
		}
		
		// 点击投资人名字，跳转到投资人详情页面
		private void clickInvestorName(){
	 		relativeLayout_investName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Records without a positive customer id do nothing on tap. Otherwise the id
					// goes out as a string under both "id" and "customerId", with orderSource
					// fixed at 1.
					if(submit.getCustomerId()>0){
					Intent intent=new Intent(BaodanDetailInfo.this,CustomerDetailsActivity.class);
					intent.putExtra("id",submit.getCustomerId()+"");
					intent.putExtra("customerId", submit.getCustomerId() +"");
					intent.putExtra("customerName", submit.getCustomerName());
					intent.putExtra("orderSource", 1);
					startActivity(intent);
					}
				}
			});
	 		
	 	}
		
		@Override
		protected void onResume() {
			// Everything below runs on every return to the front, not just the first one, so the
			// detail request and all listeners are set up again each time.
			super.onResume();
			MobclickAgent.onPageStart("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
			MobclickAgent.onResume(this); // 友盟
			
			initView();
			clickInvestorName(); // 点击投资人名字，跳转到投资人详情页面
			clickAddMateria();
			clickBack();
			Bimp.setResultToNull();
			Log.i("tag","------Bimp.list_imgPth.size()----"+Bimp.list_imgPth.size());
			Log.i("tag","====dakuangpingtiaoPaths=啦啦啦===="+dakuangpingtiaoPaths);
			
			// statusOfBaodan has just been set by initView above, so this test sees the current
			// record. Only a rejected record coming back from a picker trip takes receipts from
			// Bimp.
			if(statusOfBaodan==0&&!flag){//若处于被驳状态
			dakuangpingtiaoPaths=Bimp.joinMultipleString();
			dakuangpingtiaoPaths2=dakuangpingtiaoPaths;//将所有的换掉打款凭条的路径都存放到dakuangpingtiaoPaths2
			Log.i("tag","=====dakuangpingtiaoPaths======="+dakuangpingtiaoPaths);
			// A non-empty joined list makes its first entry the shown receipt. An empty list
			// clears the receipt only if Bimp reports a deletion; otherwise the previous receipt
			// stays.
			if(dakuangpingtiaoPaths!=null&&dakuangpingtiaoPaths!="null"&&dakuangpingtiaoPaths!=""){
			daKuanPingTiao=Bimp.getFirstImgPath();
			}else if(Bimp.isDelete){//删除了全部图片
				daKuanPingTiao=null;
			}
			Log.i("tag","--------打款凭条------"+daKuanPingTiao);
			Log.i("tag","====daKuanPingTiao======"+daKuanPingTiao);
			}
			
			// A null receipt falls back to the placeholder drawable, so a removed receipt does not
			// leave a stale picture behind.
			if(daKuanPingTiao!=null){//更换选则框适返回的图片
				displayImage(imageView_print,daKuanPingTiao);
		    }else{
		    	//若选择框没有选择图片，则显示默认图片
		    	imageView_print.setImageResource(R.drawable.print_paper2);
		    }
			
			// Wired after initView so it runs on every resume; the click handler itself checks the
			// status.
			clickPrint();
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
			MobclickAgent.onPause(this); // 友盟
		}

		// 进入产品详情页
		private void clickProductName() {
			// Reads baodanData, which is why it is wired only inside the successful detail
			// response. type 2 and orderSource 1 are fixed values sent to ProductDetailsActivity.
			relativeLayout_productName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(BaodanDetailInfo.this,ProductDetailsActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("productType", baodanData.getProductType());
					intent.putExtra("id",baodanData.getProductId()+"");
					intent.putExtra("title", baodanData.getProductTitle());
					intent.putExtra("orderSource", 1);
					intent.putExtra("jiancheng", baodanData.getProductTitle());
					startActivity(intent);
				}
			});
		}
		
		// 点击选择打款日期
		private void clickDateOfMoney() {
			textVieww_dateOfMoney.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goes through dateandtimeHandler instead of calling showDialog directly, so
					// the dialog opens on a later pass of the main loop.
					Message msg = new Message();
					msg.what = SHOW_DATAPICK;
					dateandtimeHandler.sendMessage(msg);
				}
			});
		}
		
		private void submit2(){//重新提交
			relativeLayout_submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Both switches go true before validation, so even a rejected attempt counts
					// as leaving: a later exit clears the static paths.
					relativeLayout_submit.setSelected(true);
					flag = true;//返回时，所有的图片都清空
					isFirstComeFlag=true;//返回时，所有的图片都清空
					
					jinE=0.0;
					if(editText_money.getText().toString().length()>0){
						// Examples: "1500" gives 1500.0 and passes; "." throws, jinE stays 0.0,
						// and the amount toast appears.
						try{
							jinE=Double.parseDouble(editText_money.getText().toString());//金额选择金额的
						}catch(NumberFormatException e){//只有小数点等，按没有输入金额处理
						}
					}
					daKuanRiQi=textVieww_dateOfMoney.getText().toString();//打款时间
					beiZhu=editText_beizhu.getText().toString();//报单备注
					 
					Log.i("tag","========imgPath_daKuangpingtiao========"+imgPath_daKuangpingtiao);
					Log.i("tag","========imgPath_hetong1========"+imgPath_hetong1);
					Log.i("tag","========imgPath_hetong2========"+imgPath_hetong2);
					Log.i("tag","========imgPath_shenfenzheng1========"+imgPath_shenfenzheng1);
					Log.i("tag","========imgPath_shenfenzheng2========"+imgPath_shenfenzheng2);
					Log.i("tag","========imgPath_yinhangka========"+imgPath_yinhangka);
					
					// Checked in order: the amount first, then the first receipt. Nothing is
					// posted until both pass.
					if(jinE==0.0||editText_money.getText().toString()==null){
						Toast.makeText(BaodanDetailInfo.this, "请输入打款金额", Toast.LENGTH_SHORT).show();
					}else if(daKuanPingTiao==null||daKuanPingTiao=="null"){
						Toast.makeText(getApplicationContext(), "请上传打款凭条照片", Toast.LENGTH_SHORT).show();
					}else{
					Log.i("tag","====进到if语句中来了========");
					// Photos are sent as the server paths held in the imgPath_ mirrors, not as
					// files. Receipts are sent as the full semicolon list, not only the first one.
					RequestParams params=new RequestParams();
					params.put("jinE", jinE);//打款金额
					params.put("daKuanRiQi", daKuanRiQi);//打款时间
					params.put("shenFenZheng1", imgPath_shenfenzheng1);//身份正面
					params.put("shenFenZheng2", imgPath_shenfenzheng2);//身份反面
					params.put("yinHangKaPic", imgPath_yinhangka);//银行卡
					params.put("daKuanPingTiao", dakuangpingtiaoPaths);//所有打款凭条的文件路径
					params.put("heTongQianZiYe1", imgPath_hetong1);//合同签字页第一页
					params.put("heTongQianZiYe2", imgPath_hetong2);//合同签字页第二页
					params.put("beiZhu", beiZhu);//备注
					// The record id is appended to the update URL as a path segment.
					ApiClient.post(ApiConfig.URL_baodanDetailInfoUpdate()+"/"+submit.getId(), params,new ResponseHandler(){

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String status = obj.getString("status");
								String msg = obj.getString("msg");
								// "ok" closes the screen. Any parsed status still shows the
								// server's msg as a toast, and a "fail" keeps the form open for
								// another try.
								if (status.equals("ok")) {
									BaodanDetailInfo.this.finish();//提交成功之后直接销毁本页面
								} else if (status.equals("fail")) {
								}
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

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
			});
			
		}
		
		private void clickBackCard(){
			// Bank-card slot: request code 782. flag goes false so that the trip to the picker
			// does not count as leaving.
			relativeLayout_bankCard.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BaodanDetailInfo.this,PopUpWindowBaodan.class);
					intent.putExtra("key", KEY_YINGHANGKA);
					startActivityForResult(intent, 782);
					flag = false;//从拍照中获取图片
					isFirstComeFlag=false;
				}
			});
		}
		
		@SuppressWarnings("deprecation")
		private void clickPrint(){//跳转到打款凭条详情页面，查看打款凭证
			// Does nothing unless the record is rejected. An existing receipt list opens
			// GalleryActivity at position "1" with ID 0; with none, the picker opens with request
			// code 781. Either way flag goes false, so the next onResume rebuilds the receipt from
			// Bimp.
			relativeLayout_pint.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("tag","---点击打款凭条时的daKuanPingTiao--------"+daKuanPingTiao);
					if(statusOfBaodan==0){//若处于被驳状态
					if(dakuangpingtiaoPaths2!=null&&dakuangpingtiaoPaths2!="null"&&dakuangpingtiaoPaths2!=""){
						Intent intent=new Intent(BaodanDetailInfo.this,GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", 0);
						startActivity(intent);
						}else{
						Intent intent=new Intent(BaodanDetailInfo.this,PopUpWindowBaodan.class);
						intent.putExtra("key", KEY_PRINT);
						startActivityForResult(intent, 781);
						}
				     flag = false;//从拍照中获取图片
				     isFirstComeFlag=false;
					}
				}
			});
		}

		private void clickIdcardBack() {//读取身份证反面照片
			// ID-back slot: request code 780; its upload lands in shenFenZheng2 and
			// imgPath_shenfenzheng2.
			relativeLayout_idCardBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BaodanDetailInfo.this,PopUpWindowBaodan.class);
					intent.putExtra("key", KEY_SHENFENZHENG2);
					startActivityForResult(intent, 780);
					flag = false;//从拍照中获取图片
					isFirstComeFlag=false;
				}
			});
		}
		
		private void clickIdcardFront(){//读取身份证正面照片
			// ID-front slot: request code 779; its upload lands in shenFenZheng1 and
			// imgPath_shenfenzheng1.
			relativeLayout_idcardFront.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BaodanDetailInfo.this,PopUpWindowBaodan.class);
					intent.putExtra("key", KEY_SHENFENZHENG1);
					startActivityForResult(intent, 779);
					flag = false;//从拍照中获取图片
					isFirstComeFlag=false;
				}
			});
		}

		private void clickContractSign2(){//读取合同签字页第二页照片
			// Second contract page: request code 778; its upload lands in heTongQianZiYe2 and
			// imgPath_hetong2.
			relativeLayout_sign2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BaodanDetailInfo.this,PopUpWindowBaodan.class);
					intent.putExtra("key", KEY_HETONGQIANZIYE2);
					startActivityForResult(intent,778);
					flag = false;//从拍照中获取图片
					isFirstComeFlag=false;
				}
			});
		}
		
		private void clickContractSign1(){//读取合同签字页第一页照片
			// First contract page: request code 777. postPicture stores its upload only when the
			// result code is 828 or 829.
			relativeLayout_sign1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BaodanDetailInfo.this,PopUpWindowBaodan.class);
					intent.putExtra("key", KEY_HETONGQIANZIYE1);
					startActivityForResult(intent,777);
					flag = false;//从拍照中获取图片
					isFirstComeFlag=false;
				}
			});
		}
		
		
		@SuppressLint("ResourceAsColor")
		private void initView() {
			// Sets the title bar and binds every view again on each resume; the listeners attached
			// later depend on these fresh references.
			setTitleTextColor(getResources().getColor(R.color.white));//顶部文字颜色为白色
			setTitleText("报单详情");
			setTitleBack(this.getResources().getColor(R.color.tab_select));//顶部背景颜色为主题色
			setBackImageSource(R.drawable.arrowleft_white);//返回箭头为白色
			progressDialog = new ProgressDialog(this);
			
			textView_addMateria = (TextView) findViewById(R.id.textView_addMateriaId);
			progressBar_baodanDetailInfo=(ProgressBar)findViewById(R.id.progressBarBaodanDetailInfoId);
			imageView_back = (ImageView) findViewById(R.id.imageView_baodanDetailInfoBackId);
			
			relativelayout_statusOfBaodan=(RelativeLayout) findViewById(R.id.relativelayout_stutasOfCheckingId);
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) relativelayout_statusOfBaodan.getLayoutParams();
			layoutParams.width = MainApplication.SCREEN_WIDTH;
			// The integer division happens before the float conversion, so the remainder is
			// dropped first. Width 1080 gives 1080/8=135, times 3 is 405; width 1085 also gives
			// 405.
			float h=MainApplication.SCREEN_WIDTH/8*3;
			layoutParams.height=(int) h;
			
			relativeLayout_submit = (RelativeLayout) findViewById(R.id.relativelayout_baodandetailInfo_submit_id);
			relativeLayout_sign1=(RelativeLayout)findViewById(R.id.relativelayout_baodanDetailInfocontractSign1);
			relativeLayout_sign2=(RelativeLayout)findViewById(R.id.relativelayout_baodanDetailInfocontractSign2);
			relativeLayout_idcardFront=(RelativeLayout)findViewById(R.id.relativelayout_baodanDetailInfoidCardFrontId);
			relativeLayout_idCardBack=(RelativeLayout)findViewById(R.id.relativelayout_baodanDetailInfoidCardBack_id);
			relativeLayout_pint=(RelativeLayout)findViewById(R.id.relativelayout_baodanDetailInfoprintpingzhengId);
			relativeLayout_bankCard=(RelativeLayout)findViewById(R.id.relativelayout_baodanDetailInfobankCard);
			
			imageView_sign1=(ImageView)findViewById(R.id.imageView_baodanDetailInfocontract1);
			imageView_sign2=(ImageView)findViewById(R.id.imageView_baodanDetailInfocontract2);
			imageView_idcardFront=(ImageView)findViewById(R.id.imageView_baodanDetailInfoidCardFront_id);
			imageView_idcardBack=(ImageView)findViewById(R.id.imageView_baodanDetailInfoidCardBack_id);
			imageView_print=(ImageView)findViewById(R.id.imageView_baodanDetailInfoprint_id);
			imageView_bankCard=(ImageView)findViewById(R.id.imageView_baodanDetailInfobankCard_id);

			relativeLayout_productName = (RelativeLayout) findViewById(R.id.relativelayout_baodanDetailInfo_productName_id);
			relativeLayout_investName = (RelativeLayout)findViewById(R.id.relativelayout_investNameId);
			textView_productName = (TextView) findViewById(R.id.textView_baodanDetailInfo_productNameId);
			textView_customerName= (TextView) findViewById(R.id.textView_baodanDetailInfo_invester_whoId);
			
			textVieww_dateOfMoney=(TextView)findViewById(R.id.textView_baodanDetailInfoDate__id);
			editText_money=(EditText)findViewById(R.id.editText_baodanDetailInfo_sumOfMoney_id);
			editText_beizhu = (EditText) findViewById(R.id.editText_baodanDetailInfo_beizhu_id);
			
			// The header names come from the Submit at once, before the detail response arrives.
			productName=submit.getProductTitle();
			customerName=submit.getCustomerName();
			textView_productName.setText(productName);
			textView_customerName.setText(customerName);
			customerId=submit.getCustomerId();
			
			// The detail request is asynchronous, so the status handling below runs before its
			// response does.
			ApiClient.get(getApplicationContext(),ApiConfig.URL_BaoDan()+"/" +submit.getId(), new ResponseHandler(){

				@Override
				public void onSuccess(String response) {
					try {
						// Every field except productType is read with a strict getter, so one
						// missing key throws JSONException and skips the whole fill, leaving the
						// form as it was.
						JSONObject obj = new JSONObject(response);
						String status = obj.getString("status");
						String msg = obj.getString("msg");
						JSONObject obj2=obj.getJSONObject("data");
						 baodanData=new BaodanDetailInfoData();
						 baodanData.setBeiZhu(obj2.getString("beiZhu"));
						 baodanData.setCustomerName(obj2.getString("customerName"));
						 baodanData.setDaKuanPingTiao(obj2.getString("daKuanPingTiao"));
						 // daKuanRiQi arrives as epoch milliseconds and is formatted in the
						 // device's default time zone as yyyy-MM-dd.
						 Date date = new Date(obj2.getLong("daKuanRiQi"));
			    	     String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
						 baodanData.setDaKuanRiQi(dateStr);
						 baodanData.setHeTongQianZiYe1(obj2.getString("heTongQianZiYe1"));
						 baodanData.setHeTongQianZiYe2(obj2.getString("heTongQianZiYe2"));
						 baodanData.setId(obj2.getInt("id"));
						 baodanData.setJinE(obj2.getDouble("jinE"));
						 baodanData.setMemberId(obj2.getInt("memberId"));
						 baodanData.setProductId(obj2.getInt("productId"));
						 baodanData.setProductTitle(obj2.getString("productTitle"));
						 baodanData.setShenFenZheng1(obj2.getString("shenFenZheng1"));
						 baodanData.setShenFenZheng2(obj2.getString("shenFenZheng2"));
						 baodanData.setYinHangKaPic(obj2.getString("yinHangKaPic"));
						 Log.i("tag","========baodanData.getProductType()========"+baodanData.getProductType());
						 // productType is optional: a missing key is swallowed here and leaves the
						 // model's value unset.
						 try{
						 baodanData.setProductType(obj2.getString("productType"));
						 }catch(Exception e){
							 
						 }
						 memberId=baodanData.getMemberId();
						 
						 if(status.equals("ok")){
							 
							 // Server values fill the form only on a fresh entry. On later resumes
							 // this block is skipped, so values picked in this session are not
							 // overwritten.
							 if(isFirstComeFlag){//若是第一次进来，则加载所有的图片
							 heTongQianZiYe1=baodanData.getHeTongQianZiYe1();//合同签字页第一页
							 heTongQianZiYe2=baodanData.getHeTongQianZiYe2();//合同签字页第二页
							 shenFenZheng1=baodanData.getShenFenZheng1();//身份正面
							 shenFenZheng2=baodanData.getShenFenZheng2();//身份反面
							 dakuangpingtiaoPaths=baodanData.getDaKuanPingTiao();//所有打款凭条的路径
							 // The stored list is split on ";" and its first entry becomes the
							 // shown receipt; for example "a.jpg;b.jpg" gives "a.jpg".
							 String[] s = dakuangpingtiaoPaths.split(";");
				             if(s!=null){
				               daKuanPingTiao=s[0];//打款凭条取其中的一个
				             }
				             Log.i("tag","=====标志=flag======="+flag);
				             Log.i("tag","====报单详情中的打款凭条===daKuanPingTiao======="+daKuanPingTiao);
							 yinHangKaPic=baodanData.getYinHangKaPic();//银行卡
							 // For each photo slot that has a stored path, the path is copied into
							 // its imgPath_ mirror (the value later resubmitted) and loaded into
							 // its view.
							 if(heTongQianZiYe1!=null&&heTongQianZiYe1!="null"){
								 imgPath_hetong1=heTongQianZiYe1;
								 displayImage(imageView_sign1,baodanData.getHeTongQianZiYe1());//合同签字页第一页
								 Log.i("tag","=====heTongQianZiYe1进来了======");
							 }
							 if(heTongQianZiYe2!=null&&heTongQianZiYe2!="null"){
								 imgPath_hetong2=heTongQianZiYe2;
							     displayImage(imageView_sign2,baodanData.getHeTongQianZiYe2());//合同签字页第二页
							     Log.i("tag","=====heTongQianZiYe2进来了======");
							 }
							 if(shenFenZheng1!=null&&shenFenZheng1!="null"){
								 imgPath_shenfenzheng1=shenFenZheng1;
								 displayImage(imageView_idcardFront,baodanData.getShenFenZheng1());//身份证正面
							     Log.i("tag","=====shenFenZheng1进来了======");
							 }
							 if(shenFenZheng2!=null&&shenFenZheng2!="null"){
								 imgPath_shenfenzheng2=shenFenZheng2;
								 displayImage(imageView_idcardBack,baodanData.getShenFenZheng2());//身份证反面
							     Log.i("tag","=====shenFenZheng2进来了======");
							 }
						    if(daKuanPingTiao!=null&&daKuanPingTiao!="null"){
							     imgPath_daKuangpingtiao=daKuanPingTiao;
							     displayImage(imageView_print,daKuanPingTiao);//进来的是第一张打款凭证
							     Log.i("tag","=====daKuanPingTiao进来了======");
							 }
							 if(yinHangKaPic!=null&&yinHangKaPic!="null"){
								 imgPath_yinhangka=yinHangKaPic;
								 displayImage(imageView_bankCard,baodanData.getYinHangKaPic());//银行卡
							     Log.i("tag","=====yinHangKaPic进来了======");
							 }
							 textVieww_dateOfMoney.setText(baodanData.getDaKuanRiQi());
							 // The amount is shown through double-to-string conversion, so 1500
							 // appears as "1500.0", which Double.parseDouble reads back on
							 // resubmit.
							 editText_money.setText(baodanData.getJinE()+"");
							 if(baodanData.getBeiZhu()!=null&&baodanData.getBeiZhu()!=""&&baodanData.getBeiZhu()!="null"){
								 editText_beizhu.setText(baodanData.getBeiZhu());
							 }
							 }
							 // Wired whenever the response status is "ok", even on later resumes,
							 // because it needs baodanData.
							 clickProductName();
						 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}

				@Override
				public void onFailure(String error) {
				
				}
			});
			
			// Any status other than -1, 0 or 1 matches no branch, so the views keep their layout
			// defaults.
			statusOfBaodan=submit.getProcessStatus();
			
			 // The under-review and approved branches disable the inputs and hide resubmit.
			 // clickPrint is still wired later in onResume, and setOnClickListener makes a view
			 // clickable again, so its own status check is what keeps the receipt slot inert.
			 if(statusOfBaodan==-1){//审核中,所有操作全部禁用
				 relativelayout_statusOfBaodan.setBackgroundResource(R.drawable.baodandetail_checking_new);
				 relativeLayout_submit.setClickable(false);//重新提交
				 editText_money.setClickable(false);//可修改
				 editText_money.setEnabled(false);
				 editText_money.setFocusable(false);
				 textVieww_dateOfMoney.setClickable(false);//打款日期
				 editText_beizhu.setClickable(false);//可修改
				 editText_money.setCursorVisible(false);//可修改
				 editText_beizhu.setCursorVisible(false);//可修改
				 
				 editText_beizhu.setEnabled(false);
				 editText_beizhu.setFocusable(false);
				 relativeLayout_sign1.setClickable(false);
				 relativeLayout_sign1.setFocusable(false);
				 relativeLayout_sign2.setClickable(false);
				 relativeLayout_idcardFront.setClickable(false);
				 relativeLayout_idCardBack.setClickable(false);
				 relativeLayout_pint.setClickable(false);
				 relativeLayout_bankCard.setClickable(false);
				 relativeLayout_submit.setVisibility(View.GONE);//只有被驳回的状态才显示
			 }else if(statusOfBaodan==0){//已经被驳回,可以进行修改,点击重新提交，更改报单的照片信息，照片默认显示以前的
				 relativelayout_statusOfBaodan.setBackgroundResource(R.drawable.baodandetail_bohui_new);
				 relativeLayout_submit.setClickable(true);//重新提交
				 editText_money.setClickable(true);//可修改
				 textVieww_dateOfMoney.setClickable(true);//打款日期
				 editText_beizhu.setClickable(true);//可修改
				 relativeLayout_sign1.setClickable(true);
				 relativeLayout_sign2.setClickable(true);
				 relativeLayout_idcardFront.setClickable(true);
				 relativeLayout_idCardBack.setClickable(true);
				 relativeLayout_pint.setClickable(true);
				 relativeLayout_bankCard.setClickable(true);
				 relativeLayout_submit.setVisibility(View.VISIBLE);//只有被驳回的状态才显示
				 
				 // Slot listeners are attached only for a rejected record, so the other states
				 // never open the picker.
				 clickContractSign1();//读取合同签字页第一页照片
				 clickContractSign2();//读取合同签字页第二页照片
				 clickIdcardFront();//读取身份证正面照片
				 clickIdcardBack();//读取身份证反面照片
				 clickBackCard();//读取银行卡照片
				 clickDateOfMoney();//处理打款日期
				 submit2();//重新提交
				 
				 // On a fresh entry the date field starts at today. The detail response arrives
				 // later and, when it succeeds, replaces this with the stored date.
				 if(isFirstComeFlag){
				 Calendar c = Calendar.getInstance();// 初始化day
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					setDateTime();//显示系统当前的日期
				 }

			 }else if(statusOfBaodan==1){//审核成功-没有提交的权限
				 relativelayout_statusOfBaodan.setBackgroundResource(R.drawable.baodandetail_success_new);
				 relativeLayout_submit.setClickable(false);//重新提交
				 editText_money.setClickable(false);//可修改
				 textVieww_dateOfMoney.setClickable(false);//打款日期
				 editText_beizhu.setClickable(false);//可修改
				 editText_money.setCursorVisible(false);//可修改
				 editText_beizhu.setCursorVisible(false);//可修改
				 editText_beizhu.setEnabled(false);
				 editText_beizhu.setFocusable(false);
				 editText_money.setEnabled(false);
				 editText_money.setFocusable(false);
				 relativeLayout_sign1.setClickable(false);
				 relativeLayout_sign1.setFocusable(false);
				 relativeLayout_sign2.setClickable(false);
				 relativeLayout_idcardFront.setClickable(false);
				 relativeLayout_idCardBack.setClickable(false);
				 relativeLayout_pint.setClickable(false);
				 relativeLayout_bankCard.setClickable(false);
				 relativeLayout_submit.setVisibility(View.GONE);//只有被驳回的状态才显示
			 }
	}
		
		
		@Override
		@Deprecated
		public void reLoad() {
			
		}
		
		// 获得系统当前的时间和日期
		private void setDateTime() {
			// Writes today's date into the fields, then renders it; this is the same state the
			// picker reads when it is created.
			final Calendar c = Calendar.getInstance();// 初始化day
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();
		}

		// 更新打款日期的显示
		private void updateDateDisplay() {
			// Month and day are padded to two digits, and the month is shifted from zero-based:
			// mMonth 2 with mDay 7 renders "-03-07" after the year.
			textVieww_dateOfMoney.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
					.append("-")
					.append((mDay < 10) ? ("0" + mDay) : mDay));
		}
		
		@Override
		protected Dialog onCreateDialog(int id) {
			// Only the date dialog is built, from the current fields; any other id gets null.
			switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
						mDay);
			}
			return null;

		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Saved before any upload starts, because postPicture's callback reads these fields
			// later to choose the slot.
			resultCode2=resultCode;//将类内全局变量设为参数中的
			requestCode2=requestCode;//将类内全局变量设为参数中的
			
			
			//选择图片返回时，重新显示以前保存的图片
			if(!flag){
		    displayAllImage();
			}
			
		//返回结果不为空说明是从相册中传来的，将图片上传到服务器，并得到相应的路径，在固定的位置显示所选择的图片，	
	    if(data!=null){                                                                             //同时将返回的路径赋值给全局变量
		    
		    if(requestCode2 ==778){//上传合同签字页第二页
		    	
		    imgPath=data.getStringExtra("imgUrl");
		    Log.i("tag","======从相册中传来的imgPath======"+imgPath);
		    
		    File file=new File(imgPath);
		    RequestParams params=new RequestParams();
		    try {
				params.put("imgFiles", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		    postPicture(params,imageView_sign2);
		    
		    }else if(requestCode2 ==777){//上传合同签字页第一页
		    	
		     imgPath=data.getStringExtra("imgUrl");
			 Log.i("tag","======从相册中传来的imgPath======"+imgPath);
			 
			 File file=new File(imgPath);
			 RequestParams params=new RequestParams();
			 try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			 postPicture(params,imageView_sign1);
		    
		    }else if(requestCode2 ==780){//上传身份证反面
		    	
		     imgPath=data.getStringExtra("imgUrl");
			 Log.i("tag","======从相册中传来的imgPath======"+imgPath);
			
			 File file=new File(imgPath);
			 RequestParams params=new RequestParams();
			 try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			 postPicture(params,imageView_idcardBack);
		     
		    
		    }else if(requestCode2 ==779){//上传身份证正面
		    	
		     imgPath=data.getStringExtra("imgUrl");
			 Log.i("tag","======从相册中传来的imgPath======"+imgPath);
			
			 File file=new File(imgPath);
			 RequestParams params=new RequestParams();
			 try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			 postPicture(params,imageView_idcardFront);
		   
		    
		    }else if(requestCode2 ==781){//上传第一张打款凭条
		    	
		     imgPath=data.getStringExtra("imgUrl");
			 Log.i("tag","======从相册中传来的imgPath======"+imgPath);
			
			 File file=new File(imgPath);
			 RequestParams params=new RequestParams();
			 try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			 postPicture(params,imageView_print);
		   
		    
		    }else if(requestCode2 ==782){//上传银行卡
		    	
		     imgPath=data.getStringExtra("imgUrl");
			 Log.i("tag","======从相册中传来的imgPath======"+imgPath);
			
			 File file=new File(imgPath);
			 RequestParams params=new RequestParams();
			 try {
					params.put("imgFiles", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			 postPicture(params,imageView_bankCard);
		   
		    }
	    }
	    
	    // Checked apart from the data branch above: a camera receipt (code 781, result 999) is
	    // uploaded from Bimp.localImgPath as imgFiles_0 with count 1 to the multi-image endpoint,
	    // under a progress dialog that cannot be dismissed by touching outside it.
	    if(requestCode2 ==781&&resultCode2==999) {// 确定拍照
			progressDialog2 = new ProgressDialog(this);
			progressDialog2.setMessage("正在上传照片，请稍后...");
			progressDialog2.setCanceledOnTouchOutside(false);
			progressDialog2.show();
			
			//将拍照返回的图片存放到tempSelectBitmap
			ImageItem takePhoto=new ImageItem();
			String imgPath_dakuangpingtiao=Bimp.localImgPath;//上传拍照的照片
			takePhoto.setImagePath(imgPath_dakuangpingtiao);
			
			File dakuangpingtiaoFile = new File(imgPath_dakuangpingtiao);
			// Added to Bimp's selection before the upload answers, so it stays in that selection
			// even if the upload fails.
			Bimp.tempSelectBitmap.add(takePhoto);
			RequestParams params = new RequestParams();
			try {
				params.put("imgFiles_0", dakuangpingtiaoFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			params.put("count", 1);
			ApiClient.post(ApiConfig.URL_uploadMultipleImage(), params,new ResponseHandler(){
				
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String status = obj.getString("status");
						String msg = obj.getString("msg");
						if(status.equals("ok")){
						progressDialog2.dismiss();
						Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
						
						// The server's data string goes into Bimp's list, and then the shown
						// receipt, the joined list and the list copy used by clickPrint are all
						// rebuilt from Bimp so the three agree.
						String data=obj.getString("data");
						Bimp.putImgIntoList(data);//将从服务器得到的字符串 data 解析
						overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
						daKuanPingTiao=Bimp.getFirstImgPath();
						dakuangpingtiaoPaths=Bimp.joinMultipleString();
						dakuangpingtiaoPaths2=dakuangpingtiaoPaths;
						Log.i("tag","==Bimp.getFirstImgPath()==daKuanPingTiao======"+daKuanPingTiao);
						displayImage(imageView_print,daKuanPingTiao);//更换选则框适返回的图片
					      
						}else if(status.equals("fail")){
							progressDialog2.dismiss();
							Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String error) {
					// A transport failure shows the error text and dismisses the dialog; an
					// unparsable body goes only to the stack trace, and the dialog stays open.
					progressDialog2.dismiss();
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	}

		/**
		 * Posts one file to the single-image endpoint. The returned data path is assigned by
		 * requestCode2 to both the slot's value field and its imgPath_ mirror, so later resubmits
		 * use the server path, not the local file.
		 */
		private void postPicture(RequestParams params, final ImageView imageView) {
			
			ApiClient.post(ApiConfig.URL_uploadImage_Baodan(), params, new ResponseHandler() {
				
				@Override
				public void onSuccess(String response) {
					JSONObject obj;
					try {
						obj = new JSONObject(response);
						String status = obj.getString("status");
						String data = obj.getString("data");//上传完成后服务器返回的路径
						
						// Only the first contract slot also checks the result code (828 or 829);
						// the other slots match on the request code alone.
						if(requestCode2 ==777&&(resultCode2==828||resultCode2==829)) {// 上传合同签字页第一页
							heTongQianZiYe1=data;//将自己选中的要上传照片的路径变为服务器返回的路径
							imgPath_hetong1=data;
							}else if(requestCode2==778){//上传合同签字页第二页
				    	    heTongQianZiYe2=data;
				    	    imgPath_hetong2=data;
				        }else if(requestCode2==779){//上传身份证正面
				        	shenFenZheng1=data;
				        	imgPath_shenfenzheng1=data;
				        }else if(requestCode2==780){//上传身份证反面
				        	shenFenZheng2=data;
				        	imgPath_shenfenzheng2=data;
				        }else if(requestCode2==781){//上传第一张打款凭条
				        	daKuanPingTiao=data;
				        	imgPath_daKuangpingtiao=data;
				        }else if(requestCode2==782){//上传银行卡
				        	yinHangKaPic=data;
				        	imgPath_yinhangka=data;
				        }

						// On "ok" every slot is redrawn from its mirror, not just the slot that
						// was uploaded.
						if(status.equals("ok")){
						
							//所有图片都显示出来
							displayAllImage();
							
						try {
							Thread.sleep(1000);//主线程休眠
							Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						}
						Log.i("tag","=======返回的路径======"+data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String msg) {
							
				}
			});
		}
		
		private void displayImage(ImageView imageView,String imgPath){	
			
			
			// Images are cached in memory and on disk, decoded with sampling, and stored as
			// RGB_565, which takes 2 bytes per pixel instead of ARGB_8888's 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
					.delayBeforeLoading(0).cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer())// 显示其它组件，如dialog和popupwindow，可能不适合
					.handler(new Handler())
					.build();

			
			// The stored value is a path relative to ApiConfig.ResUrl, and the full URL is the
			// plain concatenation of the two.
			ImageLoader.getInstance().displayImage(ApiConfig.ResUrl+imgPath, imageView, options, new SimpleImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							super.onLoadingStarted(imageUri, view);
							// One progress bar serves every image view, so the first load to
							// finish, fail or be cancelled hides it while other loads may still be
							// running.
							progressBar_baodanDetailInfo.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							progressBar_baodanDetailInfo.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
							progressBar_baodanDetailInfo.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							try {
								Thread.sleep(200);//主线程休眠
								progressBar_baodanDetailInfo.setVisibility(View.GONE);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
			        	
			        });
			
			Log.i("tag","=======ApiConfig.ResUrl+imgPath======"+ApiConfig.ResUrl+imgPath);
		
		}		
		
		//重新加载所有图片
		public void displayAllImage(){
			// Each slot is drawn only when its mirror is set. The receipt slot is gated by its
			// mirror but draws daKuanPingTiao, the current first receipt.
			if(imgPath_hetong1!=null){
		          displayImage(imageView_sign1,imgPath_hetong1);//更新照片
		        }
		        if(imgPath_hetong2!=null){
		          displayImage(imageView_sign2,imgPath_hetong2);//更新照片
		        }
		        if(imgPath_shenfenzheng1!=null){
		          displayImage(imageView_idcardFront,imgPath_shenfenzheng1);//更新照片
		        }
		        if(imgPath_shenfenzheng2!=null){
		          displayImage(imageView_idcardBack,imgPath_shenfenzheng2);//更新照片
		        }
		        if(imgPath_daKuangpingtiao!=null){
		          displayImage(imageView_print,daKuanPingTiao);//更新照片
		        }
		        if(imgPath_yinhangka!=null){
		          displayImage(imageView_bankCard,imgPath_yinhangka);//更新照片
		        }
		}
		
		 @Override
		 protected void onDestroy() {
		  super.onDestroy();
		  // When flag is false the activity is going away during a picker trip, so the static
		  // paths are kept for the instance that shows the result. Only a real exit wipes them
		  // along with Bimp's images and selection.
		  if(flag){//离开页面时清空所有图片路径
		  heTongQianZiYe1=null;imgPath_hetong1=null;
		  heTongQianZiYe2=null;imgPath_hetong2=null;
		  shenFenZheng1=null;imgPath_shenfenzheng1=null;
		  shenFenZheng2=null;imgPath_shenfenzheng2=null;
		  daKuanPingTiao=null;imgPath_daKuangpingtiao=null;
		  yinHangKaPic=null;imgPath_yinhangka=null;
		  
		  Bimp.deleteAllImage();//释放所有存储的图片
		  Bimp.tempSelectBitmap.clear();//拍照后将历史预览图片清空
		  } 
		 }

		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event) {	
			 boolean flag2=true;
		  // The back key does the same reset as the on-screen back arrow, minus the Bimp cleanup
		  // and the transition. It returns true, so the event is not passed on.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  flag=true;
			  isFirstComeFlag=true;
			  finish();
			  return flag2;
		  }else{
		  
		  // Every key other than back is left to the default handling.
		  return super.onKeyDown(keyCode, event);
		  }
		 }
	
}
