/*
 * Shows a member's notification messages in a paged pull-to-refresh list. Pulling down clears the
 * list and loads page 1, pulling up loads the next page, and each reply is appended to one shared
 * list behind the adapter. The server's hasNextPage flag decides whether pulling up stays enabled.
 * A failed or unparseable page moves the page counter back so the same page is asked for again.
 * The first load starts itself 300 ms after the view is created.
 */
package com.elvaza.freefp.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.MyNewsAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.model.NewsModel;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提醒
 *
 */
@SuppressLint("NewApi")
public class OrderHintFragment extends Fragment {
    
	private View parentView;
	private  PullToRefreshListView pullToRefreshListView;
	private ImageView imageView_noContents;
	private int totalCount;//订单的数量
	/**
	 * Owned here and handed to each new adapter, so the loaded pages survive the adapter being
	 * rebuilt in onResume.
	 */
	private List<NewsModel> datas = new ArrayList<NewsModel>();
	private MyNewsAdapter adapter;
	private ImageView imageView_toTop;//点击返回到第一项
	private SharedPreferences sharedPreferences;
	private int memberId;
	/**
	 * pageIndex is 1-based; each request asks for pageSize (20) items.
	 */
	private int pageIndex=1,pageSize=20,leftCount;
	private boolean hasNextPage = false;
	/**
	 * Null until onResume assigns it.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_orderhint, null);
		initView();
		// Starts the push service for this screen.
		PushAgent mPushAgent = PushAgent.getInstance(getActivity());
		mPushAgent.onAppStart();
		sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);		
		// Falls back to 0 when no member id is stored; every page request sends this value.
		memberId = sharedPreferences.getInt("memberId",0);
		Log.i("tag", "=======我的memberId=========="+memberId);
		// setRefreshing(true) only shows the header; the pull-down listener set in onResume then
		// loads the first page through the same path as a manual pull.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(pullToRefreshListView, refreshListener);// 当第一次加载的时候显示下拉刷新
			}
		}, 300);
		return parentView;
	}
	/**
	 * Rebuilds the listener and adapter on every resume; both work on the same datas list, so
	 * earlier pages stay shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(getActivity());
		//获取分页数据
		refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {//有上啦也有下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				imageView_toTop.setVisibility(View.INVISIBLE);
				Log.i("tag", "========下拉=======");
				Log.i("tag", "======datas1========"+String.valueOf(datas));
				// Emptied before page 1 is requested, so the fresh first page is not appended
				// after stale items.
				datas.clear();
				adapter.notifyDataSetChanged();
				Log.i("tag", "======datas2========"+String.valueOf(datas));
				pageIndex = 1;
				getData(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("tag", "========上拉=======");
				Log.i("tag", "=======是否还有下一页======="+hasNextPage);
				// pageIndex advances before the request. A failed request sets it back.
				pageIndex++;
				getData(pageIndex);
			}
		};
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		//返回到第一页
		imageView_toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView_toTop.setVisibility(View.INVISIBLE);
				PullRefreshUtils.refreshFromTop(pullToRefreshListView, refreshListener);
			}
		});
		adapter = new MyNewsAdapter(datas, getActivity());
		pullToRefreshListView.setAdapter(adapter);
	}
	
	/**
	 * 拿消息通知的列表
	 * @param pageIndex
	 */
	private void getData(final int pageIndex){
		// The parameter shadows the field; the request sends this value and onFailure uses it to
		// reset the field.
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("memberId", memberId);
		// The back-to-top button hides on the first page and shows once later pages are loaded.
		if(pageIndex==1){
			imageView_toTop.setVisibility(View.GONE);
		}else{
			imageView_toTop.setVisibility(View.VISIBLE);
		}
		ApiClient.post(ApiConfig.URL_newsTable(), params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					JSONObject object = jObj.getJSONObject("data");
					// "data" must be an object holding totalCount, hasNextPage and list; anything
					// missing goes to the catch and onFailure.
					totalCount = object.getInt("totalCount");
					hasNextPage = object.getBoolean("hasNextPage");
					String list2 = object.getString("list");
					totalCount = object.getInt("totalCount");
					Log.i("tag", "========消息数量==========="+object.getInt("totalCount"));
					List<NewsModel> list =JSON.parseArray(list2, NewsModel.class);
					Log.i("tag", "=======还有下一页吗，从json里获得的=========="+hasNextPage);
					// Pages are appended in the order their replies arrive.
					datas.addAll(list);
					// The empty-state image is judged on all loaded items, not on this page alone.
					if(datas.size()==0){
						imageView_noContents.setVisibility(View.VISIBLE);
					}else{
						imageView_noContents.setVisibility(View.GONE);
					}
					Log.i("tag", "=========list.size()========="+datas.size());
					Log.i("tag", "==========totalCount========"+totalCount);
					// Items still unloaded after this page: e.g. totalCount 45 at page 2 gives 45
					// - 20 * 2 = 5.
					leftCount = totalCount - pageSize * (pageIndex);
					// On the last page pulling up is turned off and only pull-down stays;
					// otherwise both directions work.
					if(!hasNextPage){
						pullToRefreshListView.onRefreshComplete();
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						}else{
							pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					Log.i("tag", "=======leftCount======="+leftCount);
					adapter.notifyDataSetChanged();
					// Ends the header about a second after the list updates.
					new FinishRefresh().execute();
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that won't parse is treated like a failed request, so the page
					// counter rolls back.
					onFailure(response);
				}
			}
			
			@Override
			public void onFailure(String error) {
				// Sets the counter to the page before the one asked for: a failed page 3 leaves it
				// at 2, so the next pull-up asks for page 3 again.
				OrderHintFragment.this.pageIndex = pageIndex - 1;
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); 
		MobclickAgent.onPause(getActivity());	
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) parentView.findViewById(R.id.newsTablepullToRefreshListViewId);
		imageView_toTop = (ImageView) parentView.findViewById(R.id.imageView_topId);
		imageView_noContents = (ImageView) parentView.findViewById(R.id.imageView_noContentsId);
	}
	/**
	 * Waits one second on a worker thread, then ends the refresh on the main thread in
	 * onPostExecute.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupt only cuts the wait short; the header is still ended afterwards.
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
