/*
 * Draws a circular progress ring with the percentage in its centre. The constructor reads colours
 * and sizes from the RoundProgressBar styleable attributes, with density-scaled defaults. onDraw
 * draws the full ring, then the progress arc clockwise from the top, then the text, reusing one
 * Paint and one RectF. Each setter stores its value and calls invalidate(), so the next draw uses
 * it.
 */
package com.elvaza.freefp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvaza.freefp.R;

/**
 * Description : 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

	/**
	 * Progress runs on a 0 to 100 scale.
	 */
	private static final int MAX = 100;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;// 圆环颜色
	private int roundProgressColor;// 进度颜色
	private float roundWidth;// 圆环宽度
	private int textColor;// 文字颜色
	private float textSize;// 文字大小
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.parseColor("#E0E0E0"));
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.parseColor("#2EAA5C"));
		// Default sizes are in dp converted to pixels: at density 2 the ring is 6 px wide and the
		// text 24 px.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.parseColor("#2EAA5C"));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		// Gives the TypedArray back to the system; it must not be read after this.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring fits the shorter side and is centred along the longer one, inset by half the
		// stroke so the stroke stays inside the view. E.g. 200x100 with roundWidth 10: size 100,
		// oval from (55, 5) to (145, 95).
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + roundWidth / 2;
		float top = (getHeight() - size) / 2 + roundWidth / 2;
		oval.set(left, top, left + size - roundWidth, top + size - roundWidth);
		// 圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawOval(oval, paint);
		// 进度
		paint.setColor(roundProgressColor);
		// Starts at -90 degrees (12 o'clock), so progress 25 sweeps 90 degrees. Above 100 the
		// sweep stops at a full circle while the text still shows the raw value, e.g. "150%".
		canvas.drawArc(oval, -90, 360f * Math.min(progress, MAX) / MAX, false, paint);
		// 百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so subtracting half of ascent + descent moves the baseline down
		// until the glyphs sit centred vertically.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		this.roundProgressColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}
}
