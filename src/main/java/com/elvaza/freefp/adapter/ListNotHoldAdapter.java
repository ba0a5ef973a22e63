/*
 * Fills ListView rows from a list of NotHold customers, each row showing a name and an order
 * button. getView inflates a row only when none is recycled and keeps its two TextViews in a
 * ListItemView tag. Tapping the button opens OrderActivity with the customer's details passed as
 * string extras.
 */
package com.elvaza.freefp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.model.NotHold;
import com.elvaza.freefp.ui.OrderActivity;

import java.util.List;

public class ListNotHoldAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	/**
	 * Read by reference on each getCount, getView and click; must not be null.
	 */
	public List<NotHold> list;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	static class ListItemView { // 自定义控件集合
		public TextView tv_item_customer_name;// 客户姓名
		public TextView tv_item_customer_order;// 我要下单
	}

	public ListNotHoldAdapter(Context context, List<NotHold> dataList,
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
			listItemView.tv_item_customer_name = (TextView) convertView
					.findViewById(R.id.tv_item_customer_name);
			listItemView.tv_item_customer_order = (TextView) convertView
					.findViewById(R.id.tv_item_customer_order);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 每次绑定都重设监听，复用的视图也指向当前位置
		final int index = position;
		listItemView.tv_item_customer_order
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The element is looked up when the tap happens, so it is whatever list
						// holds at index by then. Both "id" and "customerId" carry getId(). The +
						// "" turns each value into a string, so a null name becomes "null".
						Intent intent = new Intent();
						intent.setClass(context, OrderActivity.class);
						intent.putExtra("id", list.get(index).getId() + "");
						intent.putExtra("customerName", list.get(index)
								.getCustomerName() + "");
						intent.putExtra("customerId", list.get(index)
								.getId() + "");
						context.startActivity(intent);
					}
				});

		/*** 设置文字和图片 **/
		NotHold e = list.get(position);
		listItemView.tv_item_customer_name.setText(e.getCustomerName());
		return convertView;
	}
}
