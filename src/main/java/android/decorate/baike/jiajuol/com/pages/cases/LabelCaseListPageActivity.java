/*
 * Opens LabelCaseListPageFragment with a key/id pair taken from the launching intent. The pair is
 * handed to the fragment as arguments when the fragment is created. The header's right button
 * passes the same pair to the fragment's openFilter. A recreated screen finds its fragment again
 * by tag instead of adding a second one.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.haopinjia.base.common.widget.HeadView;

/**
 * Shows LabelCaseListPageFragment for one key/id pair; the header button opens its filter with
 * that pair.
 */
public class LabelCaseListPageActivity extends AppBaseActivity {

    private String key;
    private String id;
    private LabelCaseListPageFragment caseFragment;

    /**
     * Puts key and id as extras, which onCreate reads back into fields.
     */
    public static void start(Context context, String key, String id) {
        Intent starter = new Intent(context, LabelCaseListPageActivity.class);
        starter.putExtra("key", key);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_case_list_page);
        key = getIntent().getStringExtra("key");
        id = getIntent().getStringExtra("id");

        // A recreated screen gets its fragment back from the fragment manager.
        caseFragment = (LabelCaseListPageFragment) getSupportFragmentManager().findFragmentByTag("labelCaseFragment");
        // Only a fresh screen builds the fragment with arguments. A restored fragment keeps the
        // arguments it was created with.
        if (caseFragment == null) {
            caseFragment = new LabelCaseListPageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("key", key);
            arguments.putString("id", id);
            caseFragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_content, caseFragment, "labelCaseFragment");
            transaction.commit();
        }

        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTitle("案例");
        headView.setRightOneBtn(R.mipmap.icon_style, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the pair read from this screen's intent, not any state held by the
                // fragment.
                caseFragment.openFilter(key, id);
            }
        });
    }

    @Override
    public String getPageId() {
        // This screen reports no page id.
        return null;
    }
}
