// Stand-in for the base library's banner click listener
// (com.haopinjia.base.common.pages.banner.listener.OnItemClickListener), written from the app's callers.
package com.haopinjia.base.common.pages.banner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
