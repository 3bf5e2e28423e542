/*
 * Feeds a ViewPager from a list of fragments, where page n is the n-th entry.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a home section, one fragment each. A state adapter, so that a new adapter set on the
 * same pager after a reload shows its own fragments and not those of the one before.
 */
public class ChildPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held as given, not copied. After the list changes, the pager only sees the new count once
     * notifyDataSetChanged is called on this adapter.
     */
    private final List<Fragment> fragments;

    public ChildPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
