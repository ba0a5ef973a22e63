/*
 * Shows a set of images in a ViewPager that fills this FrameLayout, one page per URL, swiped left
 * and right. setImageResources builds one ImageView per URL up front, leaves loading and tap
 * handling to the caller's listener, and hands the finished list to a PagerAdapter. The adapter
 * only attaches and detaches those same views and never creates new ones.
 */
package com.elvaza.freefp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 广告轮播控件，左右滑动切换图片
 */
public class ImageCycleView extends FrameLayout {

	private ViewPager mViewPager;

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置图片地址，每个地址一页；图片由listener显示，点击时回调其位置
	 */
	public void setImageResources(ArrayList<String> imageUrlList, final ImageCycleViewListener imageCycleViewListener) {
		final List<ImageView> imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageUrlList.size(); i++) {
			// Copied into a final local so each click listener reports its own index, e.g. the
			// third image reports 2.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageCycleViewListener.onImageClick(position, v);
				}
			});
			// Called while the list is still being built, before the view is inside the pager; how
			// and when the picture arrives is up to the listener.
			imageCycleViewListener.displayImage(imageUrlList.get(i), imageView);
			imageViews.add(imageView);
		}
		// Each call installs a new adapter that replaces the earlier pages; an empty list gives a
		// pager with no pages.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = imageViews.get(position);
				// The prebuilt view is reused, so destroyItem has to remove it from the container
				// before the pager can add it again.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 轮播控件的监听
	 */
	public interface ImageCycleViewListener {
		/**
		 * 点击第position张图片
		 */
		void onImageClick(int position, View imageView);

		/**
		 * 显示图片
		 */
		void displayImage(String imageURL, ImageView imageView);
	}
}
