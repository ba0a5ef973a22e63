/*
 * Fills ListView rows from a list of Order items, showing customer name, amount, creation time,
 * product name and a status icon. getView inflates a row only when none is recycled, keeps its
 * child views in a ListItemView tag, and then writes the order at the position into them.
 * sendRequest stands apart from row binding and posts to the API through ApiClient.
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
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.model.Order;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ListOrderAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	public List<Order> list;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	static class ListItemView { // 自定义控件集合
		public TextView tv_item_customer_name;// 客户姓名
		public TextView tv_item_customer_money;// 金额
		public TextView tv_item_customer_date;// 创建时间
		public TextView tv_item_customer_title;// 产品名称
		public ImageView iv_order_status;// 订单状态
	}

	public ListOrderAdapter(Context context, List<Order> dataList, int resource) {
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
			listItemView.tv_item_customer_money = (TextView) convertView
					.findViewById(R.id.tv_item_customer_money);
			listItemView.tv_item_customer_date = (TextView) convertView
					.findViewById(R.id.tv_item_customer_date);
			listItemView.tv_item_customer_title = (TextView) convertView
					.findViewById(R.id.tv_item_customer_title);
			// The status icon is the view with id iv_check in the row layout.
			listItemView.iv_order_status = (ImageView) convertView
					.findViewById(R.id.iv_check);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		/*** 设置文字和图片 **/
		Order e = list.get(position);
		listItemView.tv_item_customer_name.setText(e.getCustomerName());
		// The amount string is parsed as a float. Values of 10000 or more are divided by 10000 and
		// shown with 亿, so "25000" shows "2.5亿" and "10000" shows "1.0亿". Smaller amounts keep the
		// original text with 万, so "500" shows "500万". A null or non-numeric amount throws.
		if(Float.parseFloat(e.getMoney())>=10000){
			listItemView.tv_item_customer_money.setText(Float.parseFloat(e.getMoney())/10000+ "亿");
		}else{
			listItemView.tv_item_customer_money.setText(e.getMoney() + "万");
		}
		
		listItemView.tv_item_customer_date.setText(e.getCreateTime());
		listItemView.tv_item_customer_title.setText(e.getProductName());
		// Both branches set the image, so a recycled row never keeps the previous order's icon.
		if (e.isProcess()) {
			listItemView.iv_order_status
					.setImageResource(R.drawable.order_success_new);
		} else {
			listItemView.iv_order_status
					.setImageResource(R.drawable.ordering_new);
		}

		return convertView;
	}

	/**
	 * Posts params to path through ApiClient.post, with a ResponseHandler that receives either the
	 * reply text or an error text.
	 */
	public void sendRequest(String path, RequestParams params,
			final int APIFLAG) {
		ApiClient.post(path, params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onFailure(String error) {

			}

		});
	}
}
