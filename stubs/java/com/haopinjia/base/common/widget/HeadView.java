// Stand-in for the base library's HeadView (com.haopinjia.base.common.widget.HeadView), written
// from the app's callers: a page's title bar.
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A centred title; on the left a button and a text; on the right a text or button (one) and a
 * second button (two) to its left. Buttons and side texts stay hidden until set.
 */
public class HeadView extends RelativeLayout {

    public interface OnButtonClickListener {
        void onClick(View v);
    }

    private final TextView titleView;
    private final ImageView leftButton;
    private final TextView leftText;
    private final ImageView rightOneButton;
    private final TextView rightOneText;
    private final ImageView rightTwoButton;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(dp(48));

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);
        leftButton = newButton(context);
        left.addView(leftButton, new LinearLayout.LayoutParams(dp(44), dp(48)));
        leftText = newText(context, 15);
        leftText.setPadding(dp(4), 0, dp(8), 0);
        left.addView(leftText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
        rightTwoButton = newButton(context);
        right.addView(rightTwoButton, new LinearLayout.LayoutParams(dp(44), dp(48)));
        rightOneButton = newButton(context);
        right.addView(rightOneButton, new LinearLayout.LayoutParams(dp(44), dp(48)));
        rightOneText = newText(context, 15);
        rightOneText.setPadding(dp(8), 0, dp(12), 0);
        right.addView(rightOneText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));

        titleView = newText(context, 18);
        titleView.setVisibility(VISIBLE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(dp(200));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Colours the title and the side texts with the colour resource.
     */
    public void setTextColor(int colorResId) {
        int color = ContextCompat.getColor(getContext(), colorResId);
        titleView.setTextColor(color);
        leftText.setTextColor(color);
        rightOneText.setTextColor(color);
    }

    public void setLeftBtn(int imageResId, OnButtonClickListener listener) {
        showButton(leftButton, imageResId, listener);
    }

    /**
     * Shows the text beside the left button; a tap on it calls the listener.
     */
    public void setLeftTwoText(CharSequence text, OnButtonClickListener listener) {
        leftText.setText(text);
        leftText.setOnClickListener(wrap(listener));
        leftText.setVisibility(VISIBLE);
    }

    /**
     * Changes the text beside the left button, keeping its listener.
     */
    public void setLeftText(CharSequence text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
    }

    public void setRightOneBtn(int imageResId, OnButtonClickListener listener) {
        rightOneText.setVisibility(GONE);
        showButton(rightOneButton, imageResId, listener);
    }

    public void setRightOneBtnGone() {
        rightOneButton.setVisibility(GONE);
        rightOneText.setVisibility(GONE);
    }

    public void setRightTwoBtnGone() {
        rightTwoButton.setVisibility(GONE);
    }

    /**
     * The right-hand text in place of the right button one, made visible; the caller sets its
     * text and listener.
     */
    public TextView getRightOneTextView() {
        rightOneButton.setVisibility(GONE);
        rightOneText.setVisibility(VISIBLE);
        return rightOneText;
    }

    private void showButton(ImageView button, int imageResId, OnButtonClickListener listener) {
        button.setImageResource(imageResId);
        button.setOnClickListener(wrap(listener));
        button.setVisibility(VISIBLE);
    }

    private View.OnClickListener wrap(final OnButtonClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    private ImageView newButton(Context context) {
        ImageView button = new ImageView(context);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(dp(12), dp(12), dp(12), dp(12));
        button.setVisibility(GONE);
        return button;
    }

    private TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.parseColor("#333333"));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setVisibility(GONE);
        return text;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
