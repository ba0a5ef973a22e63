/*
 * A ListView measured to the total height of its rows instead of a fixed window.
 */
package com.elvaza.freefp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description : 显示全部行的ListView，用在ScrollView里
 */
public class SquareListView extends ListView {

	public SquareListView(Context context) {
		super(context);
	}

	public SquareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
	 * fit; AT_MOST with that huge bound makes ListView add up the height of every row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures every row, so the list is as tall as its content and the scroll view scrolls it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
