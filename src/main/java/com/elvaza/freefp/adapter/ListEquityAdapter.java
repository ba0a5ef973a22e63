/*
 * Fills ListView rows from a list of Equity items, each row showing a title and a picture loaded
 * over the network. The caller passes the list and a row layout id. getView inflates a row only
 * when the ListView has none to recycle, keeps the row's child views in a ListItemView stored as
 * the view tag, and then writes the item at the given position into them. Pictures load through
 * the shared ImageLoader singleton, with one set of display options per adapter.
 */
package com.elvaza.freefp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.model.Equity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ListEquityAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so it must not be
	 * null.
	 */
	public List<Equity> list;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	/** 异步图片加载 **/
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches each picture in memory and on disk and decodes it as RGB_565 (two bytes per pixel, no
	 * alpha). A recycled view keeps its old picture until the new one is shown.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(0)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
			.build();

	static class ListItemView { // 自定义控件集合
		public ImageView iv_item_equity_picture;// 产品图片
		public TextView tv_item_equity_title;// 产品标题
		
	}

	public ListEquityAdapter(Context context, List<Equity> dataList,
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
			listItemView.tv_item_equity_title = (TextView) convertView.findViewById(R.id.tv_item_equity_title);
			listItemView.iv_item_equity_picture = (ImageView) convertView.findViewById(R.id.iv_item_equity_picture);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		/*** 设置文字和图片 **/
		Equity e = list.get(position);
		listItemView.tv_item_equity_title.setText(e.getTitle());
		// The URL is ApiConfig.ResUrl with the item's picture path appended directly, with no
		// separator added.
		imageLoader.displayImage(ApiConfig.ResUrl + e.getMobilePic(),
				listItemView.iv_item_equity_picture, options);
		
		return convertView;
	}
}
