/*
 * Shows a paged pull-to-refresh list of public notices from the server and opens a notice's
 * contents in a detail screen when tapped. onCreateView inflates the views and schedules the first
 * refresh. onResume attaches the listeners and a new adapter over the shared datas list. Pull-down
 * clears datas and requests page 1, while pull-up requests the next page. getData appends each
 * successful page, switches the pull mode by hasNextPage and rolls pageIndex back on failure.
 */
package com.elvaza.freefp.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.MyPublicNoticeAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.model.PublicNoticeModel;
import com.elvaza.freefp.ui.DetailZXInfoActivity;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PublicNoticeFragment extends Fragment {
	private View parentView;
	private ImageView imageView_noContents, imageView_toTop;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Shared by reference with every adapter made in onResume, so its contents survive a resume;
	 * only pull-down clears it.
	 */
	private List<PublicNoticeModel> datas = new ArrayList<PublicNoticeModel>();
	private MyPublicNoticeAdapter pulicNoticeAdapter;
	/**
	 * Last page requested: it is raised before a pull-up request and lowered again in onFailure,
	 * so a failed page is asked for again on the next pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 20, leftCount;
	private boolean hasNextPage;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_publicnotice, null);
		initView();
		// setRefreshing(true) only shows the header; the first load runs through the refresh
		// listener, which is only registered in onResume; the 300 ms delay lets that happen first.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(pullToRefreshListView, refreshListener);
			}
		}, 300);
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pull-down also uses pulicNoticeAdapter, which is created further down in this method, so
		// the delayed first refresh needs onResume to have run.
		refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						imageView_toTop.setVisibility(View.INVISIBLE);
						Log.i("tag", "========下拉=======");
						Log.i("tag", "======datas1========"
								+ String.valueOf(datas));
						datas.clear();
						pulicNoticeAdapter.notifyDataSetChanged();
						// restart paging from the first page
						pageIndex = 1;
						getData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						pageIndex++;
						getData(pageIndex);
					}

				};
		pullToRefreshListView.setOnRefreshListener(refreshListener);

		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								DetailZXInfoActivity.class);
						Bundle bundle = new Bundle();
						// The list position is one ahead of the data index, so position 1 reads
						// datas.get(0).
						bundle.putString("contents",
								datas.get(position - 1).getContents());
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});

		imageView_toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView_toTop.setVisibility(View.INVISIBLE);
				PullRefreshUtils.refreshFromTop(pullToRefreshListView, refreshListener);
			}
		});

		pulicNoticeAdapter = new MyPublicNoticeAdapter(datas, getActivity());
		pullToRefreshListView.setAdapter(pulicNoticeAdapter);

	}

	/**
	 * The parameter shadows the field: the request uses the parameter, while onFailure writes the
	 * field. For example, with the field at 2, a pull-up sets it to 3 and calls getData(3); if
	 * that fails, the field is set back to 3 - 1 = 2.
	 */
	private void getData(final int pageIndex) {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		// The scroll-to-top button is removed for a first-page load and shown while a later page
		// is fetched.
		if (pageIndex == 1) {
			imageView_toTop.setVisibility(View.GONE);
		} else {
			imageView_toTop.setVisibility(View.VISIBLE);

		}
		ApiClient.get(ApiConfig.URL_getAllpublicNotice(), params,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							List<PublicNoticeModel> pulicNoticeDatas;
							JSONObject obj = new JSONObject(response);
							// Only status "ok" updates the list. Other statuses are handled as a
							// failed request, and a JSONException is only logged.
							if (obj.getString("status").equals("ok")) {

								JSONObject data = obj.getJSONObject("data");
								hasNextPage = data.getBoolean("hasNextPage");
								String list3 = data.getString("list");

								pulicNoticeDatas = JSON.parseArray(
										list3,
										com.elvaza.freefp.model.PublicNoticeModel.class);
								datas.addAll(pulicNoticeDatas);
								// This check runs after appending, so the empty image appears only
								// when the whole list is empty, not when just this page is.
								if (datas.size() == 0) {
									imageView_noContents.setVisibility(View.VISIBLE);
								} else {
									imageView_noContents.setVisibility(View.GONE);
								}

								// On the last page the indicator closes at once and pull-up is
								// turned off; otherwise both directions stay enabled.
								if (!hasNextPage) {
									pullToRefreshListView.onRefreshComplete();
									pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								} else {
									pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								pulicNoticeAdapter.notifyDataSetChanged();

								new FinishRefresh().execute();
							} else {
								onFailure(response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error) {
						PublicNoticeFragment.this.pageIndex = pageIndex - 1;
						pullToRefreshListView.onRefreshComplete();
					}

				});
	}

	private void initView() {
		imageView_toTop = (ImageView) (parentView
				.findViewById(R.id.imageView_toTopNoticeId));
		pullToRefreshListView = (PullToRefreshListView) parentView
				.findViewById(R.id.pullTorefreshListViewId);
		imageView_noContents = (ImageView) parentView
				.findViewById(R.id.imageView_noContents2Id);
	}

	/**
	 * Sleeps about a second on a background thread, then closes the refresh indicator on the UI
	 * thread in onPostExecute. This keeps the indicator visible briefly after the list updates.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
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
