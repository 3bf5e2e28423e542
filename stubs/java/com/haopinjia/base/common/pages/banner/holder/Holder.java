// Stand-in for the base library's banner page holder (com.haopinjia.base.common.pages.banner.holder.Holder),
// written from the app's callers.
package com.haopinjia.base.common.pages.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and binds its data.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
