// Stand-in for the base library's TopTabView (com.haopinjia.base.common.widget.TopTabView), written
// from the app's callers: a tab strip linked with a ViewPager.
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs from {@link TopViewAdapter#getView(int)} share the width equally; the view from
 * {@link TopViewAdapter#getIndexView()} is an underline one tab wide that follows the pager. A tap
 * on a tab calls {@link TopViewAdapter#onClick(int)}; a page change, by tap or swipe, colours the
 * current tab's text view from {@link TopViewAdapter#getChangView()} and restores the others.
 */
public class TopTabView extends FrameLayout {

    public static final int SELECTED_TEXT_COLOR = Color.parseColor("#ED807C");

    public static abstract class TopViewAdapter {

        public abstract View getView(int position);

        public abstract int getCount();

        public abstract void onClick(int position);

        public abstract View getIndexView();

        public abstract List<TextView> getChangView();
    }

    private final LinearLayout tabContainer;
    private View indexView;
    private ViewPager viewPager;
    private TopViewAdapter adapter;
    private final List<ColorStateList> normalColors = new ArrayList<>();
    private int count;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveIndex(position + positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public TopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (adapter != null) {
            select(viewPager.getCurrentItem());
        }
    }

    public void setAdapter(final TopViewAdapter adapter) {
        this.adapter = adapter;
        tabContainer.removeAllViews();
        if (indexView != null) {
            removeView(indexView);
        }
        count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = adapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onClick(position);
                    if (viewPager == null) {
                        select(position);
                    }
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        indexView = adapter.getIndexView();
        if (indexView != null) {
            ViewGroup.LayoutParams old = indexView.getLayoutParams();
            int height = old != null && old.height > 0 ? old.height : (int) (2 * getResources().getDisplayMetrics().density);
            addView(indexView, new LayoutParams(0, height, Gravity.BOTTOM | Gravity.START));
        }
        normalColors.clear();
        List<TextView> textViews = adapter.getChangView();
        if (textViews != null) {
            for (TextView textView : textViews) {
                normalColors.add(textView.getTextColors());
            }
        }
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indexView != null && count > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            indexView.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) / count;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveIndex(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    private void select(int position) {
        List<TextView> textViews = adapter == null ? null : adapter.getChangView();
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                if (i == position) {
                    textViews.get(i).setTextColor(SELECTED_TEXT_COLOR);
                } else if (i < normalColors.size()) {
                    textViews.get(i).setTextColor(normalColors.get(i));
                }
            }
        }
        moveIndex(position);
    }

    private void moveIndex(float position) {
        if (indexView != null && count > 0) {
            indexView.setTranslationX(position * getWidth() / count);
        }
    }
}
