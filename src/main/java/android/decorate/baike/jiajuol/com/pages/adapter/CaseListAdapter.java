/*
 * Case list adapter that only fixes the row layout to item_adapter_case_list and leaves all
 * binding to CaseBaseAdapter.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;

/**
 * The user's favourite cases: case rows that, in edit mode, show whether each case is selected.
 */
public class CaseListAdapter extends CaseBaseAdapter {

    public CaseListAdapter(Context context) {
        super(context, R.layout.item_adapter_case_list);
    }
}
