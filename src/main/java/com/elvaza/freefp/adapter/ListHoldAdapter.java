/*
 * Fills ListView rows from a list of Submit records, showing customer name, amount, creation time
 * and product title, plus two status icons. getView inflates a row only when none is recycled,
 * keeps its child views in a ListItemView tag, and then writes the record at the position into
 * them. The will-status decides whether and how the iv_px icon shows. A customer id of 0 shows the
 * iv_no_value icon.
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
import com.elvaza.freefp.model.Submit;

import java.util.List;

public class ListHoldAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	/**
	 * Read by reference on every getCount and getView call; must not be null.
	 */
	public List<Submit> list;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	static class ListItemView { // 自定义控件集合

		public TextView tv_item_customer_name;// 客户姓名

		public TextView tv_item_customer_money;// 金额

		public TextView tv_item_customer_date;// 创建时间

		public TextView tv_item_customer_title;// 产品名称

		public ImageView iv_px;

		public ImageView iv_select;

		public ImageView iv_no_value;

	}

	public ListHoldAdapter(Context context, List<Submit> dataList, int resource) {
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

	/**
	 * The position doubles as the row id, so ids follow list order rather than the records
	 * themselves.
	 */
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
			listItemView.tv_item_customer_name = (TextView) convertView.findViewById(R.id.tv_item_customer_name);
			listItemView.tv_item_customer_money = (TextView) convertView.findViewById(R.id.tv_item_customer_money);
			listItemView.tv_item_customer_date = (TextView) convertView.findViewById(R.id.tv_item_customer_date);
			listItemView.tv_item_customer_title = (TextView) convertView.findViewById(R.id.tv_item_customer_title);
			listItemView.iv_px = (ImageView) convertView.findViewById(R.id.iv_px);
			listItemView.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			listItemView.iv_no_value = (ImageView) convertView.findViewById(R.id.iv_no_value);

			// The tag lets later calls with a recycled view skip the findViewById lookups.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		/*** 设置文字和图片 **/
		Submit e = list.get(position);
		listItemView.tv_item_customer_name.setText(e.getCustomerName());
		// The amount is followed by the unit 万 with no formatting, so 50 becomes "50万".
		listItemView.tv_item_customer_money.setText(e.getJinE() + "万");
		listItemView.tv_item_customer_date.setText(e.getCreateTime());
		listItemView.tv_item_customer_title.setText(e.getProductTitle());

		// Status 0 hides the icon, and 1 and 2 show it with one of two backgrounds. Any other value
		// leaves the view as the previous binding set it.
		if (e.getWillStatus() == 0) {
			listItemView.iv_px.setVisibility(View.INVISIBLE);
		} else if (e.getWillStatus() == 1) {
			listItemView.iv_px.setVisibility(View.VISIBLE);
			listItemView.iv_px.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.jjpx));
		} else if (e.getWillStatus() == 2) {
			listItemView.iv_px.setVisibility(View.VISIBLE);
			listItemView.iv_px.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.jjdq));
		}

		// Both branches set visibility, so a recycled row never keeps the icon state of its
		// previous record.
		if (e.getCustomerId() == 0) {
			listItemView.iv_no_value.setVisibility(View.VISIBLE);
		} else {
			listItemView.iv_no_value.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
