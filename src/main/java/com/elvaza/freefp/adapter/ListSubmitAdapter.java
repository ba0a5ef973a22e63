/*
 * Shows Submit records as rows with customer name, amount, creation time, product title and a
 * status badge. getView reuses recycled rows through a ListItemView holder kept in the view's tag,
 * so findViewById runs only when a row is first inflated. The list field is the caller's own list,
 * and getCount reads its size on each call. Changes to that list therefore appear after
 * notifyDataSetChanged.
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

public class ListSubmitAdapter extends BaseAdapter{ 
		public  List<Submit> list;
		
		private Context context;			
		private int itemViewResource;	
		private LayoutInflater listContainer;
											
	/**
	 * Holds the child views of one row so that rebinding skips the view lookups. It is attached
	 * with setTag and read back with getTag.
	 */
	static class ListItemView{				
		TextView tv_item_customer_name;
		TextView tv_item_customer_money;
		TextView tv_item_customer_date;
		TextView tv_item_customer_title;
		ImageView iv_check;
		ImageView iv_select;
	}
	 public ListSubmitAdapter(Context context, List<Submit> data,int resource) { 
		this.context = context;			
		this.list=data;
		this.listContainer = LayoutInflater.from(context);	
		this.itemViewResource = resource;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers reach the data through the public list field.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItemView  listItemView;	
		if (null == convertView) {
			convertView = listContainer.inflate(this.itemViewResource, null);	
			listItemView = new ListItemView();	
			listItemView.tv_item_customer_name=(TextView) convertView.findViewById(R.id.tv_item_customer_name);
			listItemView.tv_item_customer_money=(TextView) convertView.findViewById(R.id.tv_item_customer_money);
			listItemView.tv_item_customer_date=(TextView) convertView.findViewById(R.id.tv_item_customer_date);
			listItemView.tv_item_customer_title=(TextView) convertView.findViewById(R.id.tv_item_customer_title);
			listItemView.iv_check=(ImageView) convertView.findViewById(R.id.iv_check);
			listItemView.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(listItemView);				
		}else { 
			listItemView = (ListItemView)convertView.getTag();	
		}
		
	// Fetched once per bind. A processStatus outside -1, 1 and 0 sets no badge, so the row keeps
	// whatever drawable the recycled view last held.
	Submit submit = list.get(position);
	
		// Status badge: -1 checking, 1 success, 0 rejected
		if (submit.getProcessStatus() == -1) {
			listItemView.iv_check.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.checking_baodan_new));

		} else if (submit.getProcessStatus() == 1) {
			listItemView.iv_check.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.baodan_success_new));

		} else if (submit.getProcessStatus() == 0) {
			listItemView.iv_check.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.baodan_bohui_new));

		}
		
		
	
		listItemView.tv_item_customer_name.setText(submit.getCustomerName());
		// The amount is shown as stored with the 万 suffix and no scaling. For example, a getJinE()
		// of 50 is shown as "50万".
		listItemView.tv_item_customer_money.setText(submit.getJinE()+"万");
		listItemView.tv_item_customer_date.setText(submit.getCreateTime());
		listItemView.tv_item_customer_title.setText(submit.getProductTitle());
		return convertView;
	}

	
}
