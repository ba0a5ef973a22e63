/*
 * Binds a list of Columns to tab-like rows in which at most one item carries isSelect. getView
 * inflates the row layout only for a new view, keeps its TextView and LinearLayout in a
 * ListItemView stored as the view's tag, and paints the row from the item's isSelect flag. A click
 * edits the flags directly on the shared list and calls notifyDataSetChanged, so every visible row
 * is rebound and its colours follow the new state. The caller reads the choice back from the
 * isSelect flags in its own list.
 */
package com.elvaza.freefp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.model.Columns;

import java.util.List;

@SuppressLint("NewApi") public class ListSelectAdapter extends BaseAdapter {
	/**
	 * Public and held by reference: the adapter reads and writes isSelect on the caller's Columns
	 * objects, so each click also changes the caller's list.
	 */
	public List<Columns> list;	
	public int parentType = 0;
	public OnOperateListener onOperateListener =null;
	
	private Context context;
	private int itemViewResource;
	private LayoutInflater listContainer;

	private int selPosition = -1;

	boolean bool = false;
	boolean isSel = false;
	

	

	static class ListItemView {
		TextView tv_item_tab;
		LinearLayout ll_item_tab;

	}

	public ListSelectAdapter(Context context, List<Columns> list,
			int itemview,int parentType) {
		this.context = context;
		this.list = list;
		listContainer = LayoutInflater.from(context);
		this.itemViewResource = itemview;
		this.parentType = parentType;
	}
	public ListSelectAdapter(Context context, List<Columns> list,
			int itemview,int parentType,OnOperateListener onOperateListener) {
		this.context = context;
		this.list = list;
		listContainer = LayoutInflater.from(context);
		this.itemViewResource = itemview;
		this.parentType = parentType;
		this.onOperateListener = onOperateListener;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for every position, so callers must read items from list, not through the
	 * adapter.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		// A final copy lets the click listener reach the position. The listener is replaced on
		// every bind, so a recycled row always acts on the item it currently shows.
		final int clickPosition = position; 
		if (null == convertView) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();

			listItemView.tv_item_tab = (TextView) convertView
					.findViewById(R.id.tv_item_tab);
			listItemView.ll_item_tab = (LinearLayout) convertView
					.findViewById(R.id.ll_item_tab);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final LinearLayout ll_item_tab = listItemView.ll_item_tab;
		final TextView  tv_item_tab= listItemView.tv_item_tab;	
		tv_item_tab.setText(list.get(position).getColumn());
		
		// Both branches set the background and the text colour, so a recycled row never keeps the
		// look of the item it showed before.
		if(list.get(position).isSelect){
			ll_item_tab.setBackground(context.getResources().getDrawable(R.drawable.shaixuan_selected_back));
			tv_item_tab.setTextColor(context.getResources().getColor(R.color.white));
		}
		else{
			ll_item_tab.setBackground(context.getResources().getDrawable(R.drawable.shaixuan_back));
			tv_item_tab.setTextColor(context.getResources().getColor(R.color.not_read));
		}

		// Single selection: selecting an item clears the others, clicking a selected item deselects it
		ll_item_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(list.get(clickPosition).isSelect == false){
					for(int i = 0 ; i < list.size();i++){
						list.get(i).isSelect = false;
					}
					list.get(clickPosition).isSelect = true;
				}else{
					list.get(clickPosition).isSelect = false;
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	/**
	 * Callback type that the second constructor stores in onOperateListener.
	 */
	public interface OnOperateListener{
		public void  Operate(int task,String sign);
	}

	
}
