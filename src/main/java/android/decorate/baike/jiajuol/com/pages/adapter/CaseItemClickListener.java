/*
 * Callback through which CaseGridAdapter reports taps on a card's cover, designer or favourite
 * view.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.view.View;

/**
 * Taps on a view inside a case row: the tapped view (its id tells which one) and the row's index
 * in the adapter's data.
 */
public interface CaseItemClickListener {
    void onItemClick(View view, int position);
}
