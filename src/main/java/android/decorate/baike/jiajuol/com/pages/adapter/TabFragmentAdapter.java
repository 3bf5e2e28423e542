/*
 * Adapts FragmentPagerAdapter so that subclasses supply pages through getFragment, and getItem
 * only forwards the position.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A pager of tab pages whose fragments the subclass gives by position.
 */
public abstract class TabFragmentAdapter extends FragmentPagerAdapter {

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Called when the pager needs a page fragment it does not already hold.
     */
    public abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
