/*
 * Fills list rows from Recommend products, reusing recycled rows through a ListItemView holder
 * kept in each row's tag. getView sets the title, the minimum investment and a RoundProgressBar
 * whose progress and colours follow getMuJiJinDuNumFormat(). It also sets the investment period,
 * annual yield and commission, the status and tag labels, and the getFuXiFangShi text. Commission
 * figures appear only when the static MainApplication.status or the wxloginStatus entry in the
 * wxLogin preferences equals "ok".
 */
package com.elvaza.freefp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.RoundProgressBar;

import java.util.List;

public class ListRecommendNewAdapter extends BaseAdapter{

	private Context context;					//运行上下文
	private LayoutInflater listContainer;		//视图容器
	private int itemViewResource;				//自定义项视图源
	/**
	 * Public and read on each getCount and getView call, so callers can swap or edit it and then
	 * call notifyDataSetChanged.
	 */
	public List<Recommend> list;
	public ListRecommendNewAdapter(Context context,List<Recommend> data,
			int resource){
		this.context=context;			
		list=data;
		listContainer=LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource=resource;		
	}

	//定义了一个内部类的对象,实现对控件的缓存
	static class ListItemView{				//自定义控件集合  
	    TextView tv_item_products_title;
	    TextView tv_item_products_profit_type;
	    RoundProgressBar rpb_item_products;
	    TextView tv_item_products_money;
	    TextView tv_item_products_date;
	    TextView tv_item_products_profit;
	    TextView tv_item_products_percent;
	    TextView tv_item_products_type;
	    TextView tv_item_products_type_1;
	    TextView tv_item_products_type_2;
	    TextView tv_item_products_type_3;
		
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for every position; rows are bound from list directly.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView	=	null;

		// Only a null convertView is inflated. A recycled row keeps the text, colours and
		// visibility set for its previous item, so every field is set again below.
		if(convertView==null){
			//获取list_item 布局文件的视图
		convertView=listContainer.inflate(itemViewResource, null);
		// The holder is built once per inflated row and kept in the tag, so later calls skip every
		// findViewById.
		listItemView=new ListItemView();
		listItemView.tv_item_products_title=(TextView) convertView.findViewById(R.id.tv_item_products_title);
		listItemView.tv_item_products_profit_type=(TextView) convertView.findViewById(R.id.tv_item_products_profit_type);
		listItemView.rpb_item_products=(RoundProgressBar) convertView.findViewById(R.id.rpb_item_products);
		listItemView.tv_item_products_money=(TextView) convertView.findViewById(R.id.tv_item_products_money);
		listItemView.tv_item_products_date=(TextView) convertView.findViewById(R.id.tv_item_products_date);
		listItemView.tv_item_products_profit=(TextView) convertView.findViewById(R.id.tv_item_products_profit);
		listItemView.tv_item_products_percent=(TextView) convertView.findViewById(R.id.tv_item_products_percent);
		listItemView.tv_item_products_type=(TextView) convertView.findViewById(R.id.tv_item_products_type);
		listItemView.tv_item_products_type_1=(TextView) convertView.findViewById(R.id.tv_item_products_type_1);
		listItemView.tv_item_products_type_2=(TextView) convertView.findViewById(R.id.tv_item_products_type_2);
		listItemView.tv_item_products_type_3=(TextView) convertView.findViewById(R.id.tv_item_products_type_3);
		
		//设置控件集到convertView
			convertView.setTag(listItemView);
			
		}else{
			listItemView=(ListItemView) convertView.getTag();
		}

		Recommend item=list.get(position);

		listItemView.tv_item_products_title.setText(item.getJianCheng());
		//底部起投金额跟期限处理
		//起投金额
		if(!StringUtils.isEmpty(item.getTouZiMenKan())){
			// The amount is appended as given, with no formatting; the empty-string branch below
			// clears a recycled row's amount.
			listItemView.tv_item_products_money.setText("起投金额"+item.getTouZiMenKan());
		}else{
			listItemView.tv_item_products_money.setText("");
		}
		//募集百分比
		listItemView.rpb_item_products.setProgress(item.getMuJiJinDuNumFormat());
		//期限
		if(!StringUtils.isEmpty(item.getDuration())){
			// getDuration takes precedence over getQiXian, and both are shown as months; with
			// neither, the text is cleared.
			listItemView.tv_item_products_date.setText("投资周期"+item.getDuration()+"个月");
		}else if(!StringUtils.isEmpty(item.getQiXian())){
			listItemView.tv_item_products_date.setText("投资周期"+item.getQiXian()+"个月");
		}else{
			listItemView.tv_item_products_date.setText("");
		}
		
		// Ring and text share one colour per band: up to 50 green, above 50 and below 80
		// very_blue, 80 up to but not including 100 very_red, and 100 and above gray. For example,
		// 65 is very_blue. The bands meet without a gap, so each value replaces a recycled row's
		// colour.
		if(item.getMuJiJinDuNumFormat()<=50){
			listItemView.rpb_item_products.setCricleProgressColor(context.getResources().getColor(R.color.green));
			listItemView.rpb_item_products.setTextColor(context.getResources().getColor(R.color.green));
		}else if(item.getMuJiJinDuNumFormat()>50&&item.getMuJiJinDuNumFormat()<80){
			listItemView.rpb_item_products.setCricleProgressColor(context.getResources().getColor(R.color.very_blue));
			listItemView.rpb_item_products.setTextColor(context.getResources().getColor(R.color.very_blue));
		}else if(item.getMuJiJinDuNumFormat()<100&&item.getMuJiJinDuNumFormat()>=80){
			listItemView.rpb_item_products.setCricleProgressColor(context.getResources().getColor(R.color.very_red));
			listItemView.rpb_item_products.setTextColor(context.getResources().getColor(R.color.very_red));
		}else if(item.getMuJiJinDuNumFormat()>=100){
			listItemView.rpb_item_products.setCricleProgressColor(context.getResources().getColor(R.color.gray));
			listItemView.rpb_item_products.setTextColor(context.getResources().getColor(R.color.gray));
		}
		//年收益
		if(!StringUtils.isEmpty(item.getNianHuaShouYiStart())&&!StringUtils.isEmpty(item.getNianHuaShouYiEnd())){
			// Yield is shown without a percent sign. Equal bounds such as "5" and "5.00" parse
			// equal and show "5.00"; non-numeric text throws NumberFormatException.
			String minfloat=item.getNianHuaShouYiStart();
			String maxfloat=item.getNianHuaShouYiEnd();

			if(Float.parseFloat(minfloat)==Float.parseFloat(maxfloat)){
				listItemView.tv_item_products_profit.setText(String.format("%.2f", Float.parseFloat(minfloat)));
			}else{
			String minFormat=String.format("%.2f", Float.parseFloat(item.getNianHuaShouYiStart()));
				String maxFormat=String.format("%.2f", Float.parseFloat(item.getNianHuaShouYiEnd()));
			listItemView.tv_item_products_profit.setText(maxFormat);
			}
		}else{
			listItemView.tv_item_products_profit.setText("待定");
		}
		//佣金比率
		if(MainApplication.status.equals("ok")||context.getSharedPreferences("wxLogin", Context.MODE_PRIVATE).getString("wxloginStatus", "").equals("ok")){
		if(!StringUtils.isEmpty(item.getYongJinStart())&&!StringUtils.isEmpty(item.getYongJinEnd())){
			String minfloat=item.getYongJinStart();
			String maxfloat=item.getYongJinEnd();
			// Every text variant here starts with two spaces. Example: bounds "0.5" and "1" give "
			// 0.50-1.00%"; equal bounds give one value, and a missing bound gives "  待定".
			String minFormat=String.format("%.2f", Float.parseFloat(minfloat));
			String maxFormat=String.format("%.2f", Float.parseFloat(maxfloat));
			if(Float.parseFloat(minfloat)==Float.parseFloat(maxfloat)){
				listItemView.tv_item_products_percent.setText("  "+maxFormat+"%");
			}else{
				listItemView.tv_item_products_percent.setText("  "+minFormat+"-"+maxFormat+"%");
			}
		}else{
			listItemView.tv_item_products_percent.setText("  待定");
		}
		}else{
			listItemView.tv_item_products_percent.setText("  登录可见");
		}
		// Status 1 and 2 style type_2 and hide type_1. Status 3 styles type_2 and sets type_1 from
		// the tag. Status 4 hides type_2. type_1 shows only for a known tag.
		listItemView.tv_item_products_type_1.setVisibility(View.GONE);
		// Without this reset, a row recycled from a status-4 product would keep type_2 hidden,
		// since only status 4 sets it GONE and the other branches never show it again.
		listItemView.tv_item_products_type_2.setVisibility(View.VISIBLE);
		if(item.getStatus()==1){
			listItemView.tv_item_products_type_2.setText("售罄");
			listItemView.tv_item_products_type_2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_type_shouqin));
			listItemView.tv_item_products_type_1.setVisibility(View.GONE);
			// Each of the four status branches shows or hides type_3 from isBaoXiao, so within
			// those statuses its state never carries over from a recycled row.
			if(item.isBaoXiao()){
				listItemView.tv_item_products_type_3.setVisibility(View.VISIBLE);
				listItemView.tv_item_products_type_3.setText("包销");
			}else{
				listItemView.tv_item_products_type_3.setVisibility(View.GONE);
			}
		}else if(item.getStatus()==2){//暂停
			listItemView.tv_item_products_type_2.setText("暂停");
			listItemView.tv_item_products_type_2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_type_pause));
			listItemView.tv_item_products_type_1.setVisibility(View.GONE);
			if(item.isBaoXiao()){
				listItemView.tv_item_products_type_3.setVisibility(View.VISIBLE);
				listItemView.tv_item_products_type_3.setText("包销");
			}else{
				listItemView.tv_item_products_type_3.setVisibility(View.GONE);
			}
		}else if(item.getStatus()==3){//预热
			listItemView.tv_item_products_type_2.setText("预热");
			listItemView.tv_item_products_type_2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_type_yure));
			// A blank or unrecognised tag leaves type_1 hidden.
			if(!StringUtils.isEmpty(item.getBiaoQian())){
				// Text, visibility and background are set together because a recycled type_1 may
				// still carry the other tag's text and background.
				if(item.getBiaoQian().equals("爆款")){
					listItemView.tv_item_products_type_1.setText("爆款");
					listItemView.tv_item_products_type_1.setVisibility(View.VISIBLE);
					listItemView.tv_item_products_type_1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_type_baokuan));
					
				}else if(item.getBiaoQian().equals("重点")){
					listItemView.tv_item_products_type_1.setText("重点");
					listItemView.tv_item_products_type_1.setVisibility(View.VISIBLE);
					listItemView.tv_item_products_type_1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_type_zhongdian));
				}else{
					listItemView.tv_item_products_type_1.setVisibility(View.GONE);
				}
			}
			if(item.isBaoXiao()){
				listItemView.tv_item_products_type_3.setVisibility(View.VISIBLE);
				listItemView.tv_item_products_type_3.setText("包销");
			}else{
				listItemView.tv_item_products_type_3.setVisibility(View.GONE);
			}
		}else if(item.getStatus()==4){
			// Status 4 hides the status label entirely; the tag and 包销 labels are handled exactly
			// as for status 3.
			listItemView.tv_item_products_type_2.setVisibility(View.GONE);
			if(!StringUtils.isEmpty(item.getBiaoQian())){
				if(item.getBiaoQian().equals("爆款")){
					listItemView.tv_item_products_type_1.setText("爆款");
					listItemView.tv_item_products_type_1.setVisibility(View.VISIBLE);
					listItemView.tv_item_products_type_1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_type_baokuan));
					
				}else if(item.getBiaoQian().equals("重点")){
					listItemView.tv_item_products_type_1.setText("重点");
					listItemView.tv_item_products_type_1.setVisibility(View.VISIBLE);
					listItemView.tv_item_products_type_1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_type_zhongdian));
				}else{
					listItemView.tv_item_products_type_1.setVisibility(View.GONE);
				}
			}
			if(item.isBaoXiao()){
				listItemView.tv_item_products_type_3.setVisibility(View.VISIBLE);
				listItemView.tv_item_products_type_3.setText("包销");
			}else{
				listItemView.tv_item_products_type_3.setVisibility(View.GONE);
			}
		}
		//付息方式
		if(!StringUtils.isEmpty(item.getFuXiFangShi())){
			// The payment method is prefixed with "+", and empty text clears the line.
			listItemView.tv_item_products_profit_type.setText("+"+item.getFuXiFangShi());
		}else{
			listItemView.tv_item_products_profit_type.setText("");
		}
		return convertView;
	}


}
