/*
 * Fills list rows from Recommend products. getView builds a ListItemView holder of the row's child
 * views and stores it as the view's tag. It then sets the title, fund size, term and annual yield,
 * the commission, a status badge chosen by getStatus() and a tag icon chosen by getBiaoQian(). The
 * commission shows only when the static MainApplication.status equals "ok"; no stored preference
 * is consulted here.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

public class ListRecommendAdapter extends BaseAdapter{

	private Context context;					//运行上下文
	private LayoutInflater listContainer;		//视图容器
	private int itemViewResource;				//自定义项视图源
	String drawableUrlBK = "drawable://" + R.drawable.icon_baokuan;
	String drawableUrlBX = "drawable://" + R.drawable.icon_baoxiao;
	String drawableUrlZD = "drawable://" + R.drawable.icon_zongdian;
	/**
	 * Public so callers can replace or edit it; getCount and getView read it on each call.
	 */
	public List<Recommend> list;
	public ListRecommendAdapter(Context context,List<Recommend> data,
			int resource){
		this.context=context;			
		list=data;
		listContainer=LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource=resource;		
	}

	//定义了一个内部类的对象,实现对控件的缓存
	class ListItemView{				//自定义控件集合  
		TextView tv_item_products_title;
		TextView tv_item_products_money;
		TextView tv_item_products_date;
		TextView tv_item_products_profit;
		TextView tv_item_products_percent;
		ImageView iv_item_products_status;
		ImageView iv_tag;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the Recommend at that position; an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}
	HashMap<Integer, View> lmap=new HashMap<Integer, View>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(false)  	//设置图片在下载前是否重置，复位
	.delayBeforeLoading(0)  		//下载前的延迟时间
	.cacheInMemory(true)			//设置下载的图片是否缓存在内存
	.cacheOnDisc(true) 				//设置下载的图片是否缓存在SD卡中
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放方式
	.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
	.displayer(new SimpleBitmapDisplayer()) //设置图片的显示方式
	.handler(new Handler())
	.build();						//创建配置过的Options
	private ImageLoader lorder = ImageLoader.getInstance();
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View	v	=	null;
		ListItemView listItemView	=	null;

		if(lmap.get(position)==null){
			//获取list_item 布局文件的视图
			v=listContainer.inflate(itemViewResource, null);
			listItemView=new ListItemView();

			listItemView.tv_item_products_title=(TextView) v.findViewById(R.id.tv_item_products_title);
			listItemView.tv_item_products_money=(TextView) v.findViewById(R.id.tv_item_products_money);
			listItemView.tv_item_products_date=(TextView) v.findViewById(R.id.tv_item_products_date);
			listItemView.tv_item_products_profit=(TextView) v.findViewById(R.id.tv_item_products_profit);
			listItemView.tv_item_products_percent=(TextView) v.findViewById(R.id.tv_item_products_percent);
			listItemView.iv_item_products_status=(ImageView) v.findViewById(R.id.iv_item_products_status);
			listItemView.iv_tag=(ImageView) v.findViewById(R.id.iv_tag);
			v.setTag(listItemView);
			lmap.put(position, null);
		}else{
			v	=	lmap.get(position);
			listItemView=(ListItemView) v.getTag();
		}

		Recommend item=list.get(position);

		listItemView.tv_item_products_title.setText(item.getJianCheng());
		// The cast requires the title's parent to be a LinearLayout. This params object is edited
		// below and written back to move the title when a tag icon appears.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listItemView.tv_item_products_title.getLayoutParams();
		//底部规模跟期限处理
		//规模
		if(!StringUtils.isEmpty(item.getGuiMo())){
			// Sizes are in units of 10,000 (万). Anything at or above 10000 is divided down to 亿 in
			// float arithmetic, so "25000" shows "2.5亿" and "10000" shows "1.0亿". Smaller values
			// are shown as typed, so "5000" shows "5000万". Non-numeric text throws
			// NumberFormatException.
			if(Float.parseFloat(item.getGuiMo())>=10000)
				listItemView.tv_item_products_money.setText(Float.parseFloat(item.getGuiMo())/10000+"亿");
			else
				listItemView.tv_item_products_money.setText(item.getGuiMo()+"万");
		}
		//期限
		if(!StringUtils.isEmpty(item.getQiXian())){
			// An empty term leaves the view as inflated; otherwise the value is shown as a count
			// of months, so "12" gives "12个月".
			listItemView.tv_item_products_date.setText(item.getQiXian()+"个月");
		}
		//年收益
		if(!StringUtils.isEmpty(item.getNianHuaShouYiStart())&&!StringUtils.isEmpty(item.getNianHuaShouYiEnd())){
			String minfloat=item.getNianHuaShouYiStart();
			String maxfloat=item.getNianHuaShouYiEnd();
			// Equal bounds show one two-decimal figure: "6" and "6.0" give "6.00%".
			if(Float.parseFloat(minfloat)==Float.parseFloat(maxfloat)){
				listItemView.tv_item_products_profit.setText(String.format("%.2f", Float.parseFloat(minfloat))+"%");
			}else{
				String minFormat=String.format("%.2f", Float.parseFloat(item.getNianHuaShouYiStart()));
				String maxFormat=String.format("%.2f", Float.parseFloat(item.getNianHuaShouYiEnd()));
			listItemView.tv_item_products_profit.setText(maxFormat+"%");
			}
		}else{
			listItemView.tv_item_products_profit.setText("待定");
		}
		//佣金比率
		if(MainApplication.status.equals("ok")){
		if(!StringUtils.isEmpty(item.getYongJinStart())&&!StringUtils.isEmpty(item.getYongJinEnd())){
			String minfloat=item.getYongJinStart();
			String maxfloat=item.getYongJinEnd();
			String minFormat=String.format("%.2f", Float.parseFloat(minfloat));
			String maxFormat=String.format("%.2f", Float.parseFloat(maxfloat));
			if(Float.parseFloat(minfloat)==Float.parseFloat(maxfloat)){
				listItemView.tv_item_products_percent.setText(maxFormat+"%");
			}else{
				listItemView.tv_item_products_percent.setText(minFormat+"-"+maxFormat+"%");
			}
		}else{
			listItemView.tv_item_products_percent.setText("待定");
		}
		}else{
			listItemView.tv_item_products_percent.setText("登录可见");
		}
		//在售 封闭
		if(item.getStatus()==1){
			listItemView.iv_item_products_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s));
		}else if(item.getStatus()==2){//暂停
			listItemView.iv_item_products_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pause));
		}else if(item.getStatus()==3){//待售
			listItemView.iv_item_products_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.waite));
		}else if(item.getStatus()==4){//售罄
			listItemView.iv_item_products_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sell));
		}
		//是否为爆款  重要	是否包销
		String tag = item.getBiaoQian();
		// Each of the three known labels sets a 10-pixel left margin on the title, shows iv_tag
		// and gives it a matching icon; other labels leave both untouched.
		if(!StringUtils.isEmpty(item.getBiaoQian())){
			if(tag.equals("爆款")){
				// leftMargin is in pixels, so 10 is not scaled for screen density; setLayoutParams
				// is what makes the changed margin take effect.
				param.leftMargin = 10;
				listItemView.iv_tag.setVisibility(View.VISIBLE);
				listItemView.tv_item_products_title.setLayoutParams(param);
				listItemView.iv_tag.setImageResource(R.drawable.icon_baokuan);
			}else if(tag.equals("包销")){
				param.leftMargin = 10;
				listItemView.iv_tag.setVisibility(View.VISIBLE);
				listItemView.tv_item_products_title.setLayoutParams(param);
				listItemView.iv_tag.setImageResource(R.drawable.icon_baoxiao);
			}else if(tag.equals("重点")){
				param.leftMargin = 10;
				listItemView.iv_tag.setVisibility(View.VISIBLE);
				listItemView.tv_item_products_title.setLayoutParams(param);
				listItemView.iv_tag.setImageResource(R.drawable.icon_zongdian);
			}
		}
		listItemView.tv_item_products_title.setText(item.getTitle());
		
		return v;
	}
}
