/*
 * Base screen that inflates a shared header layout, hands it to SetTitleView, then wires the
 * header's title, back button and right-side text and image buttons. Subclasses change the title,
 * colours and back icon through the final setters and attach a listener to whichever right-side
 * control they use. The back button finishes the screen with a slide animation, and every subclass
 * must implement reLoad.
 */
package com.elvaza.freefp.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;

/**
 * 带公共标题栏的界面基类
 * 
 **/
public abstract class NormalActivity extends BaseActivity{
	
	
	//上下文对象
	public Context context;
	//控件ID
	TextView titileTextView;
	public TextView tv_setting;
	public ImageView btn_back;
	public ImageView img_setting;
	RelativeLayout rl_title;
	
	public View titleView;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Log.e("test","NormalActivity");
		NormalActivityinit();
	}
	/**
	 * 初始化全局公共常量和参数
	 * return void
	 */
	private final void NormalActivityinit(){
		Log.d(TAG, "initView()");
        context = this;
        inflater = LayoutInflater.from(this);
        titleView = inflater.inflate(R.layout.comment_head, null);
        SetTitleView(titleView);
        // findViewById searches the activity's window, so these lookups succeed only once
        // SetTitleView has put the header there; otherwise btn_back is null and the calls below
        // throw.
        initNormalCommen();
	}
	/**
	 * 初始化通用控件
	 * return void
	 */
	public final void initNormalCommen(){
		Log.d(TAG, "initNormalCommen()");
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		titileTextView = (TextView) findViewById(R.id.title);
		tv_setting = (TextView) findViewById(R.id.tv_title_setting);
		btn_back = (ImageView) findViewById(R.id.img_title_back);
		img_setting = (ImageView) findViewById(R.id.img_title_setting);
		btn_back.setImageResource(R.drawable.back_new);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls the overridable setBack, so a subclass can change what back does without
				// rewiring the button.
				setBack();
			}
		});
		
		// An invisible view gets no taps, so a subclass must show the settings image before it can
		// be used.
		img_setting.setVisibility(View.INVISIBLE);
	}
	/**
	 * 设置标题
	 * @param title
	 * void
	 */
	public final void setTitleText(String title){
		titileTextView.setText(title);
	}
	/**
	 * 设置标题的颜色
	 * @param color
	 * void
	 */
	public final void setTitleTextColor(int color){
		titileTextView.setTextColor(color);
	}
	/**
	 * 获取右上侧文字按钮
	 * @return
	 * TextView
	 */
	public final TextView getTv_setting() {
		return tv_setting;
	}
	/**
	 * 获取整个标题的view
	 * @return
	 * View
	 */
	public final View getTitleView() {
		return titleView;
	}
	/**
	 * 设置后退按钮的样式
	 * @param img
	 * void
	 */
	public final void setBackImageSource(int img){
		btn_back.setImageResource(img);
	}
	/**
	 * 设置标题背景色
	 * @param color
	 * void
	 */
	public final void setTitleBack(int color){
		rl_title.setBackgroundColor(color);
	}
	/**
	 * 隐藏标题栏
	 * void
	 */
	public final void setTitleGone(){
		titleView.setVisibility(View.GONE);
	}
	
	/**
	 * 编写公共点击返回按钮事件
	 * void
	 */
	public void setBack(){
		this.finish();
		// overridePendingTransition only takes effect when called right after finish; here the
		// slide-out animation replaces the default exit.
		overridePendingTransition(R.anim.train_in, R.anim.train_out_to_right);
	}
	/**
	 * 编写公共空数据时重新加载
	 * void
	 */
	@Deprecated
	public abstract void reLoad();
	
	 /**
     * 设置文本
     * @param title String
     */
    public final void setSettingText(String  title){
    	tv_setting.setText(title);
    }

    /**
     * 设置文本颜色
     * @param color int
     */
    public final void setSettingTextColor(int color){
    	tv_setting.setTextColor(color);
    }
    
    public void SettingOnClickListener(android.view.View.OnClickListener listener)
    {
    	// The choice uses the text at call time: blank or whitespace-only text sends the listener
    	// to img_setting. Call setSettingText first when the text button should get the listener.
    	if(tv_setting.getText().toString().trim().equals(""))
    	{
    		img_setting.setOnClickListener(listener);
    	}else
    		tv_setting.setOnClickListener(listener);
    }
	/**获取标题的高度*/
    public final int getTitleViewHeight()
    {
    	Rect frame = new Rect();
    	this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	int statusBarHeight = frame.top;
    	titleView.measure(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    	// Adds the visible frame's top, taken as the status bar height, to the header's measured
    	// height plus 3; for example, a top of 48 and a header of 96 give 147.
    	return statusBarHeight+titleView.getMeasuredHeight()+3;
    }
}
