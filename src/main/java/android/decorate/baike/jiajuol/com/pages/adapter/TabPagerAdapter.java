/*
 * Combines a fragment list for the pager with page-change handling that mirrors the current page
 * onto a RadioGroup. Only onPageSelected does any work.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tab pages over a list of fragments. Added to the pager as its page-change listener, it checks
 * the RadioButton of the page shown (the n-th RadioButton in the group for page n); the group's
 * own listener moves the pager the other way.
 */
public class TabPagerAdapter extends TabFragmentAdapter implements ViewPager.OnPageChangeListener {

    private final List<Fragment> fragments;
    private final RadioGroup radioGroup;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, RadioGroup radioGroup) {
        super(fm);
        this.fragments = fragments;
        this.radioGroup = radioGroup;
    }

    @Override
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageSelected(int position) {
        int index = 0;
        // Only RadioButton children are counted, so dividers or other views in the group do not
        // shift the mapping. With children [button, line, button, button], page 2 checks child 3.
        // A page beyond the number of buttons checks nothing.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                if (index == position) {
                    // Checks only when the button differs, so a page change that the group itself
                    // started does not check the same button again.
                    if (radioGroup.getCheckedRadioButtonId() != child.getId()) {
                        radioGroup.check(child.getId());
                    }
                    return;
                }
                index++;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
