// Stand-in for the drag-top layout library's AttachUtil (github.chenupt.dragtoplayout.AttachUtil),
// written from the app's callers.
package github.chenupt.dragtoplayout;

import android.widget.AbsListView;

public class AttachUtil {

    /**
     * True when the list shows its first item at its very top (or has no items shown).
     */
    public static boolean isAdapterViewAttach(AbsListView listView) {
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }
}
