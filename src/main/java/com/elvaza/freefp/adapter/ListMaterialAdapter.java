/*
 * Fills ListView rows from a list of Material items, each row showing only the item's name.
 * getView inflates a row only when none is recycled and keeps its single TextView in a
 * ListItemView tag, so recycled rows skip the lookup.
 */
package com.elvaza.freefp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.model.Material;

import java.util.List;

public class ListMaterialAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	/**
	 * Read by reference on each getCount and getView call; must not be null.
	 */
	public List<Material> list;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	static class ListItemView { // 自定义控件集合
		public TextView tv_item_material_name;// 资料名称
	}

	public ListMaterialAdapter(Context context, List<Material> dataList,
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
	 * Returns null for every position; rows read elements straight from list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;

		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			/*** 获取控件对象 **/
			listItemView.tv_item_material_name = (TextView) convertView
					.findViewById(R.id.tv_item_material_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		/*** 设置文字和图片 **/
		Material m = list.get(position);
		// Overwritten on every bind, so recycled rows never show a stale name.
		listItemView.tv_item_material_name.setText(m.getName());

		return convertView;
	}
}
