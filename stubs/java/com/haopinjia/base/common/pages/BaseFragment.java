// Stand-in for the base library's fragment base class (com.haopinjia.base.common.pages.BaseFragment),
// written from the app's callers.
package com.haopinjia.base.common.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates {@link #getLayoutId()} and hands the root to {@link #initView(View)}. Subclasses call
 * {@link #initData()} themselves. {@link #onVisibleToUserChanged(boolean, boolean)} is called each
 * time the page becomes shown or no longer shown to the user: on resume and pause (second argument
 * true), and on a tab or pager switch of this fragment or of its parent (second argument false).
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    private boolean resumed;
    private boolean visibleToUser;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected void initData() {
    }

    public void onVisibleToUserChanged(boolean visible, boolean invokedInResumeOrPause) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility(true);
    }

    @Override
    public void onPause() {
        resumed = false;
        updateVisibility(true);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(false);
    }

    private boolean computeVisible() {
        if (!resumed || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            return ((BaseFragment) parent).visibleToUser;
        }
        return parent == null || (!parent.isHidden() && parent.getUserVisibleHint());
    }

    private void updateVisibility(boolean invokedInResumeOrPause) {
        boolean visible = computeVisible();
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        onVisibleToUserChanged(visible, invokedInResumeOrPause);
        if (!invokedInResumeOrPause && isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).updateVisibility(false);
                }
            }
        }
    }
}
