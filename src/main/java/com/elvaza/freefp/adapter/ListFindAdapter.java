/*
 * Feeds a ListView with Data_find items, or items of any subtype, and shows each one's HTML
 * contents as plain text. getView inflates item_find only when it has no row to recycle. The
 * TextView is kept in a ViewHolder tag, so recycled rows skip findViewById.
 */
package com.elvaza.freefp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.model.Data_find;

import java.util.List;

/**
 * 发现（资讯）及系统公告列表的适配器：每行显示内容的文字开头
 */
public class ListFindAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, not copied, so callers must call notifyDataSetChanged after
	 * changing it. A null list makes getCount throw.
	 */
	private List<? extends Data_find> list = null;

	public ListFindAdapter(List<? extends Data_find> list, Context context) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay tied to an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// convertView is null only when the ListView has no row to recycle; otherwise its tag
		// already holds the holder set in this branch.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find, null);
			viewHolder.textView_find = (TextView) convertView.findViewById(R.id.textView_item_find_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//资讯内容（HTML）的文字
		viewHolder.textView_find.setText(Html.fromHtml(list.get(position).getContents()).toString().trim());
		return convertView;
	}

	class ViewHolder {
		TextView textView_find;
	}
}
