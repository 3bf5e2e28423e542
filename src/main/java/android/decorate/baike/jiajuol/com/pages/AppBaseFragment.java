/*
 * Base fragment that makes every tab page name its page id.
 */
package android.decorate.baike.jiajuol.com.pages;

import com.haopinjia.base.common.pages.BaseFragment;

public abstract class AppBaseFragment extends BaseFragment {

    public abstract String getPageId();
}
