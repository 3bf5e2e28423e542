/*
 * Pages through a list of photos passed in the intent, one per screen, with PagerSnapHelper
 * snapping each swipe to a whole page. currentPosition follows the page that comes to rest, and
 * showIndex turns it into the title counter and the id in analyEvent, which onPause hands to
 * AnalyzeAgent. Taps on a page's favourite or save view come back through the adapter's listener:
 * favouriting needs a login, and saving downloads the photo's source into app storage and reports
 * the outcome in a toast.
 */
package android.decorate.baike.jiajuol.com.pages;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.callback.SimpleCallback;
import android.decorate.baike.jiajuol.com.net.DownloadBiz;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UmengEventUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.decorate.baike.jiajuol.com.view.photoview.GalleryLibraryRecyclerAdpter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos one at a time in a horizontal pager, starting at "position". Each page can be
 * favourited (after login) and saved into the gallery.
 */
public class PhotoPageActivity extends AppBaseActivity {

    private HeadView headView;
    private LinearLayoutManager layoutManager;
    private GalleryLibraryRecyclerAdpter adapter;
    private int currentPosition;
    /**
     * Holds only the id of the photo last shown; each page change overwrites it.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();

    public static void start(Context context, List<ImageModel> photos, int position) {
        Intent intent = new Intent(context, PhotoPageActivity.class);
        // Copied into an ArrayList because the extra takes that type.
        intent.putParcelableArrayListExtra("photos", new ArrayList<ImageModel>(photos));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_photo_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_page);
        ArrayList<ImageModel> photos = getIntent().getParcelableArrayListExtra("photos");
        // A missing extra becomes an empty list, so the adapter always gets a list.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        currentPosition = getIntent().getIntExtra("position", 0);

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_photo_pager);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new GalleryLibraryRecyclerAdpter(this, photos);
        adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.tv_photo_fav) {
                    // Without a login the tap only opens the login screen; the photo is not
                    // favourited until tapped again.
                    if (!LoginUtil.isUserLogin(PhotoPageActivity.this)) {
                        LoginActivity.startLogin(PhotoPageActivity.this);
                    } else {
                        UserLoveModuleUtil.operatePhotoFav(PhotoPageActivity.this, view, adapter, position, getPageId());
                    }
                } else if (view.getId() == R.id.tv_photo_save) {
                    savePhoto(adapter.getData().get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After the snap settles, the first fully visible item is the page in view;
                    // while none is fully visible the last position is kept.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        currentPosition = position;
                        showIndex();
                    }
                }
            }
        });
        // A start position outside the list is not scrolled to.
        if (currentPosition >= 0 && currentPosition < photos.size()) {
            layoutManager.scrollToPosition(currentPosition);
        }
        showIndex();
    }

    private void showIndex() {
        // One-based for display: page index 2 of five photos reads 3/5.
        headView.setTitle((currentPosition + 1) + "/" + adapter.getItemCount());
        // The range check keeps an empty list or a bad start position from reading past the data.
        if (currentPosition >= 0 && currentPosition < adapter.getItemCount()) {
            analyEvent.put("id", adapter.getData().get(currentPosition).getId());
        }
    }

    private void savePhoto(ImageModel photo) {
        UmengEventUtil.onEvent(UmengEventUtil.SHARE_TO_SAVE);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal files.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // Named by photo id, so saving the same photo again targets the same file.
        File destFile = new File(dir, "photo_" + photo.getId() + ".jpg");
        DownloadBiz.getInstance(getApplicationContext()).downloadFile(photo.getSrc(), destFile, new SimpleCallback() {
            @Override
            public void onDone() {
                showToast(R.string.cases_photo_saved);
            }

            @Override
            public void onFailure() {
                showToast(R.string.cases_photo_save_failed);
            }
        });
    }

    private void showToast(final int textId) {
        // Download callbacks may arrive off the main thread, so the toast is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastView.showAutoDismiss(getApplicationContext(), getString(textId));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every page on return, e.g. after LoginActivity closes, so favourite state is
        // redrawn.
        adapter.notifyDataSetChanged();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
    }
}
