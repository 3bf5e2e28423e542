/*
 * Hosts two child pages in one container and switches between them by showing one and hiding the
 * other. Page 0 is the case list and page 1 is the photo gallery. The radio group and
 * setCurrentPage both go through showPage. The filter button asks whichever page currentPage names
 * to open its filter. The page can be requested before the view exists and is then applied when
 * initView runs.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The cases tab: page 0 the case list, page 1 the photo gallery, and a filter button that opens
 * the filter of the page shown.
 */
public class CasesTabFragment extends AppBaseFragment {

    private ListCaseFragment caseFragment;
    private ListGalleryFragment galleryFragment;
    private RadioGroup pageGroup;
    /**
     * Holds 0 or 1 and decides three things: which child is visible, which radio button is
     * checked, and which page's filter the button opens.
     */
    private int currentPage = 0;

    @Override
    public String getPageId() {
        return "page_main_tab_case";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cases_tab;
    }

    @Override
    protected void initView(View view) {
        // A recreated tab gets its pages back from the fragment manager.
        caseFragment = (ListCaseFragment) getChildFragmentManager().findFragmentByTag("cases_list");
        galleryFragment = (ListGalleryFragment) getChildFragmentManager().findFragmentByTag("cases_gallery");
        // Both pages are created only when the list page was not found by its tag. Both go into
        // the same container, and the one that is not current is hidden; for example, currentPage
        // 1 hides caseFragment.
        if (caseFragment == null) {
            caseFragment = new ListCaseFragment();
            galleryFragment = new ListGalleryFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_cases_content, caseFragment, "cases_list")
                    .add(R.id.fl_cases_content, galleryFragment, "cases_gallery")
                    .hide(currentPage == 0 ? galleryFragment : caseFragment)
                    .commit();
        }
        pageGroup = (RadioGroup) view.findViewById(R.id.rg_cases_pages);
        ((RadioButton) view.findViewById(currentPage == 0 ? R.id.rb_cases_list : R.id.rb_cases_gallery)).setChecked(true);
        pageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPage(checkedId == R.id.rb_cases_gallery ? 1 : 0);
            }
        });
        view.findViewById(R.id.tv_cases_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 0) {
                    caseFragment.openFilter();
                } else {
                    galleryFragment.openFilter();
                }
            }
        });
    }

    /**
     * Shows page 0 (cases) or 1 (gallery); both pages exist when this returns.
     */
    public void setCurrentPage(int page) {
        // Before initView has run there is no radio group, so the request is only stored and
        // initView picks it up. Any value other than 1 becomes 0.
        if (pageGroup == null) {
            currentPage = page == 1 ? 1 : 0;
            return;
        }
        ((RadioButton) pageGroup.findViewById(page == 1 ? R.id.rb_cases_gallery : R.id.rb_cases_list)).setChecked(true);
        showPage(page == 1 ? 1 : 0);
    }

    private void showPage(int page) {
        currentPage = page;
        Fragment shown = page == 0 ? caseFragment : galleryFragment;
        Fragment hidden = page == 0 ? galleryFragment : caseFragment;
        // commitAllowingStateLoss lets the switch go through even after state has been saved.
        // executePendingTransactions applies it at once, so the right page is visible when this
        // returns.
        getChildFragmentManager().beginTransaction().show(shown).hide(hidden).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }
}
