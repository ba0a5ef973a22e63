/*
 * Turns a list of Private records into list rows, reusing recycled rows through a ListItemView
 * holder stored as each row's tag. getView inflates the row layout only when no recycled view is
 * passed and looks up its child views once. It then fills the title, the raise size, the
 * getJiJinJingLi text, the yield and the commission range. Last, it starts an asynchronous load of
 * the getJiJinJingLiPic image through the shared ImageLoader. The commission range appears only
 * when the static MainApplication.status or the wxloginStatus entry in the wxLogin preferences
 * equals "ok".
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
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ListPrivateNewAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	
	public ListPrivateNewAdapter(Context context,List<Private> data,int resource){
		this.context=context;
		this.list=data;
		listContainer=LayoutInflater.from(context);
		this.itemViewResource=resource;
	}
	
	 //定义了一个内部类的对象,实现对控件的缓存
	 static class ListItemView{				//自定义控件集合
	    	TextView tv_item_private_title;
	        TextView tv_item_private_money;
	        TextView tv_item_private_person;
	        TextView tv_item_private_profit;
	        TextView tv_item_private_percent;
	        ImageView iv_item_private_person;
	 }
	 
	 /**
	  * getCount and getView read this field on every call, so after callers change or replace it,
	  * notifyDataSetChanged redraws from the current contents.
	  */
	 public List<Private> list;
	 
	 public int getCount() {
			return list.size();
		}
		/**
		 * Returns null for every position; getView takes the record straight from list by
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * One option set shared by every row: the user icon shows while loading, for an empty URI
		 * and on failure, and results are cached in memory and on disk. new Handler() binds to the
		 * Looper of the thread building the adapter, so construction needs a thread with a Looper.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_private_user) 	//设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.icon_private_user)	//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_private_user)	//设置图片加载或解码过程中发生错误显示的图片	
		.resetViewBeforeLoading(false)  //设置图片在下载前是否重置，复位
		.delayBeforeLoading(0)  //下载前的延迟时间
		.cacheInMemory(true)//设置下载的图片是否缓存在内存
		.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.displayer(new SimpleBitmapDisplayer()) //设置图片的显示方式
		.handler(new Handler())
		.build();							//创建配置过的Options
		/**
		 * Process-wide singleton; displayImage needs it configured through init before the first
		 * row is drawn.
		 */
		private ImageLoader lorder = ImageLoader.getInstance();
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView=null;
			// A recycled row already carries its holder in the tag, so findViewById runs only for
			// newly inflated rows.
			if(convertView==null){
				convertView=listContainer.inflate(itemViewResource, null);
				
				listItemView=new ListItemView();
				
				listItemView.tv_item_private_title=(TextView) convertView.findViewById(R.id.tv_item_private_title);
				listItemView.tv_item_private_money=(TextView) convertView.findViewById(R.id.tv_item_private_money);
				listItemView.tv_item_private_person=(TextView) convertView.findViewById(R.id.tv_item_private_person);
				listItemView.tv_item_private_profit=(TextView) convertView.findViewById(R.id.tv_item_private_profit);
				listItemView.tv_item_private_percent=(TextView) convertView.findViewById(R.id.tv_item_private_percent);
				listItemView.iv_item_private_person=(ImageView) convertView.findViewById(R.id.iv_item_private_person);
				//设置控件集到convertView
				convertView.setTag(listItemView);
			}else{
				listItemView=(ListItemView) convertView.getTag();
			}
			
			Private item=list.get(position);

			listItemView.tv_item_private_title.setText(item.getJianCheng());	//基金名称
			listItemView.tv_item_private_money.setText("募集规模"+item.getMuJiJinEFormat());	//募集规模
			// Appending an empty string turns a null value into the text "null".
			listItemView.tv_item_private_person.setText(item.getJiJinJingLi()+"");	//基金经理
			if(!StringUtils.isEmpty(item.getJinYiNianShouYi())){
				listItemView.tv_item_private_profit.setText("预期收益"+item.getJinYiNianShouYi()+"%");//近一年收益
			}else{
				listItemView.tv_item_private_profit.setText("待定");//近一年收益
			}
			// Either login flag set to "ok" reveals the commission; otherwise the row shows the
			// 登录可见 prompt. MainApplication.status must not be null, or equals throws.
			if(MainApplication.status.equals("ok")|| context.getSharedPreferences("wxLogin", Context.MODE_PRIVATE).getString("wxloginStatus", "").equals("ok")){
				if(!StringUtils.isEmpty(item.getYongJinStart())&&!StringUtils.isEmpty(item.getYongJinEnd())){
					String minfloat=item.getYongJinStart();
					String maxfloat=item.getYongJinEnd();
					// Float.parseFloat throws NumberFormatException on non-numeric text. Example:
					// "1.5" and "2" give "1.50-2.00%", while "2" and "2.0" parse equal and give
					// "2.00%".
					String minFormat=String.format("%.2f", Float.parseFloat(minfloat));
					String maxFormat=String.format("%.2f", Float.parseFloat(maxfloat));
					if(Float.parseFloat(minfloat)==Float.parseFloat(maxfloat)){
						listItemView.tv_item_private_percent.setText(maxFormat+"%");		//佣金比例
					}else
						listItemView.tv_item_private_percent.setText(minFormat+"-"+maxFormat+"%");		//佣金比例
				}else{
					listItemView.tv_item_private_percent.setText("待定");		//佣金比例
				}
			}else{
				listItemView.tv_item_private_percent.setText("登录可见");
			}
			//图片加载
			lorder.displayImage(ApiConfig.ResUrl+item.getJiJinJingLiPic(),listItemView.iv_item_private_person,options );
			return convertView;
		}
}
