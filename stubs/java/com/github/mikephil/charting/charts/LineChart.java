/*
 * Draws the given lines itself and answers touch only through a fling detector, so onChartFling is
 * the one listener callback ever made, for a fling in any direction. The y range is exactly the
 * data's, or the left axis's set limits, with four fixed grid lines; MPAndroidChart instead pads
 * the range and writes a value at each grid step.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's line chart (not served by the Maven registries the build uses):
 * a View that keeps the data and axes it is given and draws them plainly: the left (and, when
 * enabled, right) y axis with its lowest and highest value and level grid lines, the x axis at the
 * bottom with its labels, and each line as a polyline with a circle and its formatted value at
 * every point, scaled to the view. Without data it writes the no-data text. A horizontal fling is
 * reported to the gesture listener while touch is enabled; dragging and zooming are not done.
 */
public class LineChart extends View {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private LineData data;
	private String description = "";
	private String noDataTextDescription;
	private boolean touchEnabled = true;
	private float extraTopOffset;
	private float extraRightOffset;
	private OnChartGestureListener gestureListener;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (gestureListener != null) {
					gestureListener.onChartFling(e1, e2, velocityX, velocityY);
				}
				return true;
			}
		});
	}

	/**
	 * Keeps nothing, so no grid background is filled, whereas MPAndroidChart fills the grid area
	 * when this is on.
	 */
	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setExtraTopOffset(float offset) {
		extraTopOffset = offset;
	}

	public void setExtraRightOffset(float offset) {
		extraRightOffset = offset;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		gestureListener = listener;
	}

	public void setData(LineData data) {
		this.data = data;
	}

	/** The data last given to setData (for tests). */
	public LineData getData() {
		return data;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return super.onTouchEvent(event);
		}
		return gestureDetector.onTouchEvent(event);
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(xAxis.getTextColor());
		paint.setTextSize(dp(xAxis.getTextSize()));
		if (data == null || data.getXVals() == null || data.getXVals().isEmpty()) {
			// Without a description nothing is written, where MPAndroidChart still writes its
			// default no-data text.
			if (noDataTextDescription != null) {
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
			}
			return;
		}
		List<String> xVals = data.getXVals();
		List<ILineDataSet> sets = data.getDataSets();

		// The y range: the set limits, else the data.
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (ILineDataSet set : sets) {
			for (Entry e : set.getEntries()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (axisLeft.getAxisMinValue() != null) {
			min = axisLeft.getAxisMinValue();
		}
		if (axisLeft.getAxisMaxValue() != null) {
			max = axisLeft.getAxisMaxValue();
		}
		if (max <= min) {
			max = min + 1f;
		}

		// The x labels as they are written, and the room they take under the axis.
		String[] labels = new String[xVals.size()];
		float longest = 0f;
		for (int i = 0; i < labels.length; i++) {
			String label = xVals.get(i);
			if (xAxis.getValueFormatter() != null) {
				label = xAxis.getValueFormatter().getXValue(label, i);
			}
			labels[i] = label;
			longest = Math.max(longest, paint.measureText(label));
		}
		double angle = Math.toRadians(xAxis.getLabelRotationAngle());
		float textHeight = paint.getTextSize();
		float labelRoom = (float) (Math.abs(Math.sin(angle)) * longest + Math.abs(Math.cos(angle)) * textHeight) + dp(6);

		String maxText = formatAxisValue(max);
		float left = getPaddingLeft() + paint.measureText(maxText) + dp(8);
		float top = getPaddingTop() + dp(extraTopOffset) + textHeight;
		float right = getWidth() - getPaddingRight() - dp(extraRightOffset) - dp(8);
		float bottom = getHeight() - getPaddingBottom() - labelRoom;
		if (right <= left || bottom <= top) {
			return;
		}
		float stepX = labels.length > 1 ? (right - left) / (labels.length - 1) : 0f;

		// Level grid lines and the y axes.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.LTGRAY);
		if (axisLeft.getGridDash() != null) {
			paint.setPathEffect(new DashPathEffect(axisLeft.getGridDash(), 0f));
		}
		for (int i = 1; i <= 4; i++) {
			float y = bottom - (bottom - top) * i / 4f;
			canvas.drawLine(left, y, right, y, paint);
		}
		paint.setPathEffect(null);
		paint.setColor(Color.GRAY);
		if (axisLeft.isEnabled()) {
			canvas.drawLine(left, top, left, bottom, paint);
		}
		// Only a line is drawn for the right axis, and its own limits and labels are never read,
		// unlike MPAndroidChart, which gives each y axis its own range and texts.
		if (axisRight.isEnabled()) {
			canvas.drawLine(right, top, right, bottom, paint);
		}
		if (xAxis.isDrawAxisLineEnabled()) {
			canvas.drawLine(left, bottom, right, bottom, paint);
		}

		// Axis texts.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(xAxis.getTextColor());
		// The y values use the x axis text colour and size too, since YAxis here keeps neither.
		if (axisLeft.isEnabled()) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(maxText, left - dp(4), top + textHeight / 2f, paint);
			canvas.drawText(formatAxisValue(min), left - dp(4), bottom, paint);
		}
		paint.setTextAlign(xAxis.getLabelRotationAngle() == 0f ? Paint.Align.CENTER : Paint.Align.RIGHT);
		for (int i = 0; i < labels.length; i += xAxis.mAxisLabelModulus + 1) {
			float x = left + stepX * i;
			float y = bottom + dp(4);
			canvas.save();
			canvas.rotate(-xAxis.getLabelRotationAngle(), x, y);
			canvas.drawText(labels[i], x, y + (xAxis.getLabelRotationAngle() == 0f ? textHeight : textHeight / 3f), paint);
			canvas.restore();
		}
		if (description != null && description.length() > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, right, bottom - dp(4), paint);
		}

		// The lines.
		paint.setTextAlign(Paint.Align.CENTER);
		for (ILineDataSet set : sets) {
			Path path = new Path();
			boolean first = true;
			for (Entry e : set.getEntries()) {
				float x = left + stepX * e.getXIndex();
				float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(set.getLineWidth()));
			paint.setColor(set.getColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(dp(set.getValueTextSize()));
			for (Entry e : set.getEntries()) {
				float x = left + stepX * e.getXIndex();
				float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(set.getCircleSize()) / 2f, paint);
				if (set.getValueFormatter() != null) {
					paint.setColor(set.getColor());
					canvas.drawText(set.getValueFormatter().getFormattedValue(e.getVal()), x, y - dp(set.getCircleSize()), paint);
				}
			}
		}
	}

	private static String formatAxisValue(float value) {
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}
}
