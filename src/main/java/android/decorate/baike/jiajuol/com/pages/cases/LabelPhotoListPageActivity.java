/*
 * Hosts a LabelPhotoListPageFragment for the key/id pair passed in by start, under a header titled
 * "图库". The back button closes the screen, and the right button opens the fragment's filter with
 * the same key/id. The intent extras are read once in onCreate and handed to a newly added
 * fragment as its arguments.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.haopinjia.base.common.widget.HeadView;

public class LabelPhotoListPageActivity extends AppBaseActivity {

    private String key;
    private String id;
    private FragmentManager fragmentManager;
    private LabelPhotoListPageFragment photoFragment;
    private HeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_case_list_page);

        readIntentExtras();
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Supplies the extras that readIntentExtras requires; getExtras is dereferenced without a null
     * check.
     */
    public static void start(Context context, String key, String id) {
        Intent starter = new Intent(context, LabelPhotoListPageActivity.class);
        starter.putExtra("key", key);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        key = extras.getString("key");
        id = extras.getString("id");
        // Runs after key and id are read, since both are passed on to a new fragment.
        setupFragment();
        setupHeadView();
    }

    private void setupFragment() {
        fragmentManager = getSupportFragmentManager();
        // A recreated screen gets its fragment back from the fragment manager.
        photoFragment = (LabelPhotoListPageFragment) fragmentManager.findFragmentByTag("homePageFragment");
        if (photoFragment != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        photoFragment = new LabelPhotoListPageFragment();
        Bundle extras = new Bundle();
        extras.putString("key", key);
        extras.putString("id", id);
        photoFragment.setArguments(extras);
        // This tag is the lookup key used above; changing one without the other would add a second
        // fragment on recreation.
        transaction.add(R.id.main_content, photoFragment, "homePageFragment");
        transaction.show(photoFragment);
        transaction.commit();
    }

    private void setupHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTitle("图库");

            headView.setRightOneBtn(R.mipmap.icon_style, new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the same key/id the fragment got as arguments, so the filter screen
                    // opens from that selection.
                    photoFragment.openFilter(key, id);
                }
            });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
