/*
 * Loads a paged list of news items into a pull-to-refresh list and opens an item's text in
 * DetailZXInfoActivity. onResume builds the refresh listener, the item and back-to-top handlers
 * and a ListFindAdapter over datas. onCreateView schedules a pull-down refresh 300 ms later, which
 * clears datas and requests page 1. getData asks ApiConfig.URL_Find() for one page, appends the
 * parsed Data_find items to datas and switches the list to pull-down only when the server reports
 * no next page. The spinner is closed on failure, or one second after a success through
 * FinishRefresh.
 */
package com.elvaza.freefp.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListFindAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.LazyFragment;
import com.elvaza.freefp.model.Data_find;
import com.elvaza.freefp.ui.DetailZXInfoActivity;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * News list with pull-down reload and pull-up paging; the pageIndex field holds the last requested
 * page, or the one before it once that request fails.
 */
public class FindFragment extends LazyFragment implements OnClickListener {
	private View parentView;
	private PullToRefreshListView pullToRefreshListView;
	private ImageView imageView_toTop;
	private List<Data_find> datas;//定义一个新闻信息集合
	private ListFindAdapter adapter;
	/** 请求页码 */
	private int pageIndex = 1;
	/** 每页20条数据 */
	private int pageSize = 20;
	private boolean hasNextPage;
	private OnRefreshListener2<ListView> refreshListener;
	
	public FindFragment() {
		// The list belongs to the fragment instance, so every adapter made in onResume shares it
		// and loaded items stay across onResume calls.
		datas = new ArrayList<Data_find>(); //初始化集合变量
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//当碎片第一次加载时，创建View
		parentView = inflater.inflate(R.layout.fragment_find, null);
		initView();
		
		//延迟300ms后自动刷新
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// refreshListener is only assigned in onResume, so this call relies on
						// onResume having run within the 300 ms delay.
						PullRefreshUtils.refreshFromTop(pullToRefreshListView, refreshListener);
					}
				}, 300);
		
		return parentView;
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		imageView_toTop = (ImageView) parentView.findViewById(R.id.imageView_toTopzxId);
		pullToRefreshListView = (PullToRefreshListView) parentView.findViewById(R.id.pulltoRefreshlistView_id);
		
		
		
		
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshListener = new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				imageView_toTop.setVisibility(View.INVISIBLE);
				Log.i("tag", "========下拉=======");
				Log.i("tag", "======datas1========"+String.valueOf(datas));
				// Pull-down resets paging: the list is emptied and shown empty before page 1 is
				// requested, so the new page replaces the old rows instead of being added after
				// them.
				datas.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1; //重新从第一页开始
				getData(1);
								
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After page 2 has loaded this requests page 3; if that request fails, pageIndex
				// goes back to 2 and the next pull-up retries page 3.
				pageIndex++; //页码值加1
				getData(pageIndex); //调用数据加载动作
			}
		};
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		
		//设置listview条目点击事件
		pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DetailZXInfoActivity.class);
				Bundle bundle = new Bundle();
				// position - 1 because PullToRefreshListView places its loading header as the
				// list's first row, so the first item sits at position 1 but at datas index 0.
				bundle.putString("contents", datas.get(position - 1).getContents());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//设置点击事件
		this.imageView_toTop.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView_toTop.setVisibility(View.INVISIBLE);
				PullRefreshUtils.refreshFromTop(pullToRefreshListView, refreshListener);
			}

		});
		
		// A new adapter is made on every resume, but always over this.datas, so data already
		// loaded stays visible.
		this.adapter = new ListFindAdapter(this.datas,getActivity());
		this.pullToRefreshListView.setAdapter(adapter);
		
	}
	
	
	@Override
	protected void lazyLoad() {



	}
	/**
	 * 获取查询数据
	 * @param pageIndex 页码值
	 */
	private void getData(final int pageIndex) {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		
		if (pageIndex == 1) {
			this.imageView_toTop.setVisibility(View.GONE);
		} else {
			this.imageView_toTop.setVisibility(View.VISIBLE);
		}
		
		if (pageIndex == 1) {
			this.imageView_toTop.setVisibility(View.GONE);
		} else {
			this.imageView_toTop.setVisibility(View.VISIBLE);
		}	
		// Inside the callback, pageIndex is the page requested here, not the field; onFailure
		// writes back to the field through FindFragment.this.
		ApiClient.get(ApiConfig.URL_Find(), params, new ResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					String status = obj.getString("status");
					// Any status other than "ok" leaves datas unchanged and is handled as a failed
					// request.
					if (status.equals("ok")) {
					
						JSONObject obj2 = obj.getJSONObject("data");
						hasNextPage = obj2.getBoolean("hasNextPage");		
						String list2 = obj2.getString("list");

						List<Data_find> zxData = JSON.parseArray(list2, Data_find.class);
															
						// Items are appended, which is why a full reload depends on pull-down
						// clearing datas first.
						datas.addAll(zxData);
						
						if (datas.size()>pageSize) {
						}						
	
						if(!hasNextPage){
							pullToRefreshListView.onRefreshComplete();
							// With no next page the mode drops to pull-down only, so pull-up
							// paging stops until a later response reports more pages and restores
							// BOTH.
							pullToRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
												
						}else{
							pullToRefreshListView.setMode(Mode.BOTH);
						}	
												
						adapter.notifyDataSetChanged();
						new FinishRefresh().execute();
						}else{
							onFailure(response);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onFailure(String error) {
				// A page-1 failure sets the field to 0, so a following pull-up requests page 1
				// again.
				FindFragment.this.pageIndex = pageIndex - 1;
				pullToRefreshListView.onRefreshComplete();
			}
		}); 
	}
	
	
	/**
	 * 延迟一秒后结束刷新状态
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The sleep runs on a background thread, and onPostExecute then ends the refresh
				// on the UI thread, because the view must not be touched from doInBackground.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pullToRefreshListView.onRefreshComplete();
		}
	}
	
	
	
	

}
