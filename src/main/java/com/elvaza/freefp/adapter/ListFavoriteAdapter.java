/*
 * Fills ListView rows from a list of Favorite items, showing product type, name, profit and
 * commission range. getView inflates a row only when none is recycled, keeps its child views in a
 * ListItemView tag, and then writes the item at the position into them. The product type picks the
 * row's background drawable. Empty profit or commission values show the placeholder text "待定".
 */
package com.elvaza.freefp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.model.Favorite;
import com.elvaza.freefp.utils.StringUtils;

import java.util.List;

public class ListFavoriteAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	/**
	 * Read by reference on every getCount and getView call; must not be null.
	 */
	public List<Favorite> list;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	static class ListItemView { // 自定义控件集合
		public RelativeLayout relativeLayout_back;// 类型背景
		public TextView textView_type;// 产品类型
		public TextView textView_productName;// 产品名称
		public TextView textView_getIntrest;// 收益
		public TextView textView_proportionOfContract;// 返佣比例
	}

	public ListFavoriteAdapter(Context context, List<Favorite> dataList,
			int resource) {
		this.context = context;
		list = dataList;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;

	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for every position; getView reads elements straight from list by index.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * ListView Item设置
	 */
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;

		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			/*** 获取控件对象 **/
			listItemView.relativeLayout_back = (RelativeLayout) convertView.findViewById(R.id.relativelayout_typeBackGroundId);
			listItemView.textView_type = (TextView)convertView.findViewById(R.id.textView_typeId);
			listItemView.textView_productName = (TextView)convertView.findViewById(R.id.textView_productNameId);
			listItemView.textView_getIntrest = (TextView)convertView.findViewById(R.id.textView_getIntrestId);
			listItemView.textView_proportionOfContract = (TextView)convertView.findViewById(R.id.textView_fanyongBiliId);
			
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		/*** 设置文字和图片 **/
		Favorite f = list.get(position);
		// Five type strings each choose a background, and "私募股权" and "阳光私募" share bg_gq. For a
		// type matching none of them no background is set, so a recycled row keeps the one from
		// its previous item. setBackground needs API level 16, hence the NewApi suppression. A
		// null type throws here.
		if(f.getProductType().equals("信托")){
			listItemView.relativeLayout_back.setBackground(context.getResources().getDrawable(R.drawable.bg_xt));
			listItemView.textView_type.setText("信托");
		}else if(f.getProductType().equals("资管")){
			listItemView.relativeLayout_back.setBackground(context.getResources().getDrawable(R.drawable.bg_zg));
			listItemView.textView_type.setText("资管");
		}else if(f.getProductType().equals("私募股权")){
			listItemView.relativeLayout_back.setBackground(context.getResources().getDrawable(R.drawable.bg_gq));
			listItemView.textView_type.setText("私募股权");
		}
		else if(f.getProductType().equals("阳光私募")){
			listItemView.relativeLayout_back.setBackground(context.getResources().getDrawable(R.drawable.bg_gq));
			listItemView.textView_type.setText("阳光私募");
		}else if(f.getProductType().equals("海外保险")){
			listItemView.relativeLayout_back.setBackground(context.getResources().getDrawable(R.drawable.bg_hwbx));
			listItemView.textView_type.setText("海外保险");
		}
		
		// The label takes the raw type text here for matched and unmatched types alike, whatever
		// the chain above wrote.
		listItemView.textView_type.setText(f.getProductType());
		// Leading and trailing whitespace is dropped from the name; a null name throws.
		listItemView.textView_productName.setText(f.getProductName().trim());
		if (StringUtils.isEmpty(f.getProfit())) {
			listItemView.textView_getIntrest.setText("待定");
		} else {
			// For example a profit of "8.5" is shown as "8.5%".
			listItemView.textView_getIntrest.setText(f.getProfit() + "%");
		}
		if (StringUtils.isEmpty(f.getCommissionStart())) {
			listItemView.textView_proportionOfContract.setText("待定");
		} else {
			// Only the start value is tested; with start "1" and end "1.5" the row reads "1-1.5%".
			listItemView.textView_proportionOfContract.setText(f.getCommissionStart()+"-"
					+ f.getCommissionEnd() + "%");
		}

		return convertView;
	}

	
}
