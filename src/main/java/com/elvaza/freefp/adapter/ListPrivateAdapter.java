/*
 * Fills ListView rows from a list of Private products. Each row shows the title, a preformatted
 * amount text, a manager value, a profit percentage and a commission range. getView inflates a row
 * only when none is recycled, keeps its child views in a ListItemView tag, and then writes the
 * product at the position into them.
 */
package com.elvaza.freefp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.utils.StringUtils;

import java.util.List;

public class ListPrivateAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	/**
	 * Read by reference on every getCount and getView call; must not be null.
	 */
	public List<Private> list;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	static class ListItemView { // 自定义控件集合
		public TextView tv_item_products_title;// 产品名称
		public TextView tv_item_products_money;// 募集金额
		public TextView tv_item_products_date;// 基金经理
		public TextView tv_item_products_profit;// 近一年收益
		public TextView tv_item_products_percent;// 佣金比例
		public ImageView iv_item_products_status;
		public ImageView iv_tag;
	}

	public ListPrivateAdapter(Context context, List<Private> dataList,
			int resource) {
		this.context = context;
		list = dataList;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;

		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			/*** 获取控件对象 **/
			listItemView.tv_item_products_title = (TextView) convertView.findViewById(R.id.tv_item_products_title);
			listItemView.tv_item_products_money = (TextView) convertView.findViewById(R.id.tv_item_products_money);
			listItemView.tv_item_products_date = (TextView) convertView.findViewById(R.id.tv_item_products_date);
			listItemView.tv_item_products_profit = (TextView) convertView.findViewById(R.id.tv_item_products_profit);
			listItemView.tv_item_products_percent = (TextView) convertView.findViewById(R.id.tv_item_products_percent);
			listItemView.iv_item_products_status = (ImageView) convertView
					.findViewById(R.id.iv_item_products_status);
			listItemView.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		/*** 设置文字和图片 **/
		Private e = list.get(position);
		listItemView.tv_item_products_title.setText(e.getTitle());
		// The amount arrives already formatted by the model and is shown as given.
		listItemView.tv_item_products_money.setText(e.getMuJiJinEFormat());
		// The + "" turns the value into a String for setText, so a null value shows as "null".
		listItemView.tv_item_products_date.setText(e.getJiJinJingLi() + "");
		// A non-empty value gets a % sign, so "12.3" shows "12.3%"; an empty one shows "待定".
		if (!StringUtils.isEmpty(e.getJinYiNianShouYi())) {
			listItemView.tv_item_products_profit.setText(e.getJinYiNianShouYi() + "%");
		} else {
			listItemView.tv_item_products_profit.setText("待定");
		}
		// Start and end are joined as given, so 1 and 2 read "1-2%".
		listItemView.tv_item_products_percent.setText(e.getYongJinStart() + "-"
				+ e.getYongJinEnd() + "%");
		listItemView.tv_item_products_title.setText(e.getTitle());


		return convertView;
	}
}
