// Stand-in for the base library's EmptyView (com.haopinjia.base.common.widget.EmptyView), written
// from the app's callers: the view shown in place of an empty or failed list.
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a subtitle and a button, stacked and centred. It starts blank; the fetch-error and
 * no-data states set its texts.
 */
public class EmptyView extends LinearLayout {

    private final TextView titleView;
    private final TextView subTitleView;
    private final Button button;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(24);
        setPadding(padding, padding * 2, padding, padding * 2);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#666666"));
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        subTitleView.setGravity(Gravity.CENTER);
        LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subParams.topMargin = dp(8);
        subTitleView.setVisibility(GONE);
        addView(subTitleView, subParams);

        button = new Button(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        button.setVisibility(GONE);
        addView(button, buttonParams);
    }

    /**
     * The list could not be fetched: a network-failure title and tip, no button.
     */
    public void setFetchError() {
        titleView.setText("网络连接失败");
        setEmptyViewSubTitle("请检查网络设置后下拉刷新");
        button.setVisibility(GONE);
    }

    /**
     * The list was fetched and is empty: a no-data title, no subtitle, no button.
     */
    public void setNoDataError() {
        titleView.setText("暂无数据");
        setEmptyViewSubTitleGone();
        button.setVisibility(GONE);
    }

    public void setEmptyViewTitle(String title) {
        titleView.setText(title);
    }

    public void setEmptyViewSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(VISIBLE);
    }

    public void setEmptyViewSubTitleGone() {
        subTitleView.setVisibility(GONE);
    }

    public void setButton(String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
