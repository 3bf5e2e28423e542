/*
 * Case list adapter over CaseBaseAdapter that differs from CaseListAdapter only in letting the
 * caller pick the row layout.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;

/**
 * Case rows with the designer shown, in the case lists; a caller may give its own row layout
 * with the same view ids.
 */
public class CaseListAdapter2 extends CaseBaseAdapter {

    /**
     * Without a layout it uses the same item_adapter_case_list as CaseListAdapter.
     */
    public CaseListAdapter2(Context context) {
        super(context, R.layout.item_adapter_case_list);
    }

    public CaseListAdapter2(Context context, int layoutId) {
        super(context, layoutId);
    }
}
