/*
 * Lists NewsModel messages, each with an icon chosen by message type and a text colour that marks
 * it read or unread. setData merges a new batch into the adapter's list at the front or the back.
 * getView binds each row through a ViewHolder kept in the view tag. Tapping a row marks the
 * message read at once, then sends a GET with the message id to the read-message endpoint. If that
 * request fails, the old read flag is restored and the list is redrawn.
 */
package com.elvaza.freefp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.model.NewsModel;

import java.util.List;

public class MyNewsAdapter extends BaseAdapter{
	
	private Context context;
	private List<NewsModel> list = null;
	
	
	public MyNewsAdapter(List<NewsModel> list,Context context) {
		
		super();
		this.context = context;
		this.list = list;
		
	}
	/**
	 * Tag 0 inserts the batch at the front and any other tag appends it. This changes the list
	 * that was passed to the constructor and does not call notifyDataSetChanged, so the caller
	 * must call it afterwards.
	 */
	public void setData(List<NewsModel> list,int tag) {
		
		if(tag == 0){
			this.list.addAll(0, list);
		}else {
			this.list.addAll(list);
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		final ViewHolder holder;
		
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
			
			   viewHolder.imageView_news = (ImageView) convertView.findViewById(R.id.imageView_newsId);
			   viewHolder.textView_news = (TextView) convertView.findViewById(R.id.textView_newstableMessageId);	  
			   viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_adapterId);
			 
			    convertView.setTag(viewHolder);
		    }else {
			
			  viewHolder = (ViewHolder) convertView.getTag();
		   }
		
		//提示的消息
		viewHolder.textView_news.setText(list.get(position).getMsg());
		
         // Colour is set in both branches so that a recycled row always shows this message's read
         // state.
         if (!list.get(position).isRead()) {
			
        	 viewHolder.textView_news.setTextColor(context.getResources().getColor(R.color.not_read));
		}else {
			
			viewHolder.textView_news.setTextColor(context.getResources().getColor(R.color.already_read));
		}
        
        // This final copy lets the anonymous click listener reach the views of this row.
        holder=viewHolder;
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The colour is changed on the view directly, so the tap shows at once without a
				// redraw. The model is marked read next, so a later rebind keeps the read colour.
				holder.textView_news.setTextColor(context.getResources().getColor(R.color.already_read));
				final NewsModel news = list.get(position);
				// The previous flag is saved so that onFailure can roll the model back to it.
				final boolean read = news.isRead();
				news.setRead(true);
				// The URL is the read-message endpoint plus "/" and the message id; for example,
				// id 42 gives .../phone/readMsg/42. onSuccess has nothing to do because the model
				// is already marked read.
				ApiClient.get(context, ApiConfig.URL_clickNotReadNews()+"/"+list.get(position).getId(),
						  new ResponseHandler() {
							
							@Override
							public void onSuccess(String response) {
								
								
							}
							
							@Override
							public void onFailure(String error) {
								
								news.setRead(read);
								notifyDataSetChanged();
							}
						});

			}
		});
 
            //消息提示的图片
         switch (list.get(position).getMsgType()) {
		
         // Types 1, 2 and 3 each choose an icon. Any other type sets none, so the image stays as
         // the recycled view last had it.
         case 1:
			
        	 viewHolder.imageView_news.setImageResource(R.drawable.paixi_notice);
			break;
		case 2:
			
			viewHolder.imageView_news.setImageResource(R.drawable.daoqi_hint);
			break;
		case 3:
			
			viewHolder.imageView_news.setImageResource(R.drawable.chegli_hint);
			break;

		}
 
		return convertView;
	}
	   class ViewHolder{
		   
		   
		    ImageView imageView_news;
            TextView textView_news;  
            LinearLayout linearLayout;
		   
		   
		   
	   }
}
