/*
 * Sliding underline for a segmented header: the view splits its measured width into childCount
 * equal segments and draws one colored bar the width of a segment. Measuring sizes and places the
 * bar, and setSelected then slides it from the current segment to another with an overshooting 300
 * ms animation. selected is 1-based and shared by both paths.
 */
package com.elvaza.freefp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.elvaza.freefp.R;

/**
 * Description : 导航
 */
public class IndirectorView extends LinearLayout {
    private int Color;
    private Context context;
    public int selected, childCount;
    private LinearLayout view;
    private int selWidth;
    private int viewWidth;

    public IndirectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.indirector);
        // Attribute 0 is the segment count (0 becomes 2). Attribute 1 is the bar color (default
        // opaque black). Attribute 2 is the 1-based selected segment (0 or above the count becomes
        // 1).
        //获取设置的分段数：Count
        childCount = tp.getInt(R.styleable.indirector_childCount, 2) != 0 ? tp.getInt(R.styleable.indirector_childCount, 2) : 2;
        //获取设置颜色
        Color = tp.getInt(R.styleable.indirector_viewColor, 0xFF000000);
        //获取设置选中位置
        selected = tp.getInt(R.styleable.indirector_select, 1) != 0 && tp.getInt(R.styleable.indirector_select, 1) <= childCount ? tp.getInt(R.styleable.indirector_select, 1) : 1;
        tp.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skips rebuilding when a bar exists and the segment width is unchanged; e.g. width 600
        // with 3 segments gives 200, so a later measure at 600 returns here.
        if (getChildCount() > 0 && getMeasuredWidth() / childCount == viewWidth) {
            return;
        }
        // A new bar is built when the measured width changes. The posted runnable removes all
        // children before adding it, so the bar is always child 0.
        view = new LinearLayout(getContext());
        int width = getMeasuredWidth();
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after the current pass, so children are removed and added outside
                // onMeasure; width is the measured width read before posting.
                viewWidth = width / childCount;
                LayoutParams lp = new LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
                // The right margin covers the segments after the selected one; e.g. 3 segments of
                // 200 px with selected 1 gives a 400 px margin.
                lp.setMargins(0, 0, (childCount - selected) * viewWidth, 0);
                view.setBackgroundColor(Color);
                removeAllViews();
                addView(view, lp);
                // Shifts the bar to its segment: with selected 2 and 200 px segments it moves 200
                // px right.
                getChildAt(0).setTranslationX((selected - 1) * viewWidth);
                selWidth = (selected - 1) * viewWidth;
            }
        });
    }

    public void setSelected(final int sel) {
        // sel is 1-based like selected; values below 0 or above childCount are ignored.
        if (sel < 0 || sel > childCount) {
            return;
        }
        // Animates translationX from the current segment's offset to the target's; e.g. from
        // segment 1 to 3 with 200 px segments it runs 0 to 400, overshooting past 400 before
        // settling.
        ValueAnimator ani = ValueAnimator.ofFloat((selected - 1) * viewWidth, (sel - 1) * viewWidth);
        ani.setDuration(300);
        ani.setInterpolator(new OvershootInterpolator());
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getChildAt(0).setTranslationX((float) animation.getAnimatedValue());
            }
        });
        ani.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // selected changes only when the slide ends, so a second call during the slide
                // starts from the old segment's offset.
                selected = sel;
                getChildAt(0).clearAnimation();
                selWidth = (childCount - selected) * selWidth;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ani.start();
    }
}
