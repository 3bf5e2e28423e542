// Stand-in for the base library's banner holder factory
// (com.haopinjia.base.common.pages.banner.holder.CBViewHolderCreator), written from the app's callers.
package com.haopinjia.base.common.pages.banner.holder;

/**
 * Returns a new {@link Holder} for each banner page.
 */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
