/*
 * Builds its whole layout in code in the constructor. showPopupWindow then fills the input and
 * lays the focusable popup over the anchor. Both exits run in the same order: hide the keyboard
 * while the input is still attached, dismiss, then call the listener. A dismissal by an outside
 * touch or the back key takes neither path, so the listener is not called then.
 */
package android.decorate.baike.jiajuol.com.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A keyword box laid over the anchor: an input, a search button and a cancel button. Search (the
 * button or the keyboard's search key) hands the trimmed text, possibly empty, to
 * {@link SearchListener#searchKeyword(String)}; cancel calls {@link SearchListener#cancel()}. Both
 * close the popup.
 */
public class SearchPopWindow extends PopupWindow {

    public interface SearchListener {
        void searchKeyword(String keyword);

        void cancel();
    }

    private final Context context;
    private final SearchListener listener;
    private final EditText input;

    public SearchPopWindow(Context context, SearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // dp converts using the screen density, so the padding is eight density-independent pixels
        // on any screen.
        int padding = dp(8);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);

        input = new EditText(context);
        input.setSingleLine(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search key; any other action returns false and
                    // keeps the keyboard's default handling.
                    return true;
                }
                return false;
            }
        });
        // A width of 0 with weight 1 lets the input take all the space the two buttons leave.
        content.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView searchButton = newButton("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        content.addView(searchButton);

        TextView cancelButton = newButton("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard needs the input's window token, which is no longer available
                // once the popup is dismissed.
                hideKeyboard();
                dismiss();
                listener.cancel();
            }
        });
        content.addView(cancelButton);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is what lets outside touches and the back key dismiss the popup on
        // older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Asks for the keyboard to show together with the popup and for the window to resize above
        // it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Shows the popup over the anchor with the hint and the current keyword in the input.
     */
    public void showPopupWindow(View anchor, String hint, String text) {
        input.setHint(hint);
        input.setText(text == null ? "" : text);
        input.setSelection(input.getText().length());
        input.requestFocus();
        // A drop-down sits below its anchor, so shifting it up by the anchor's height covers the
        // anchor; a 48 px anchor gives a y offset of -48.
        showAsDropDown(anchor, 0, -anchor.getHeight());
    }

    private void search() {
        // The trimmed text may be empty; it is still passed on, and the listener decides what an
        // empty keyword means.
        String keyword = input.getText().toString().trim();
        hideKeyboard();
        dismiss();
        listener.searchKeyword(keyword);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private TextView newButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#ED807C"));
        button.setPadding(dp(12), dp(8), dp(4), dp(8));
        return button;
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 8 dp at density 1.33 is 10.64,
        // plus 0.5 gives 11.14, which becomes 11 rather than 10.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
