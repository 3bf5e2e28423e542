/*
 * Shows one case at a time and can step through neighbouring cases without leaving the screen.
 * onCreate reads the extras and the saved case list once. loadCase then fetches the detail and, in
 * parallel, the first page of likers, and showCase and showLikers rebuild the views from the
 * replies. caseId is the shared pointer: showNeighbour moves it along savedCases and reloads, and
 * savedIndex finds it again whenever the buttons need enabling. caseDetail holds the last detail
 * shown, which the designer and company taps read.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseDetailNewBean;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.bean.LikeUserBean;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.PhotoPageActivity;
import android.decorate.baike.jiajuol.com.pages.decoration.CompanyDetailActivity;
import android.decorate.baike.jiajuol.com.pages.decoration.CompanyDetailUncertActivity;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.decorate.baike.jiajuol.com.utils.sputil.DecorationCasesSPUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Case detail: title, cover, photos, description, designer and company, the users who liked the
 * case, and moving to the previous or next case of the list saved by DecorationCasesSPUtil.
 */
public class CaseDetailActivity3 extends AppBaseActivity implements View.OnClickListener {

    private String caseId;
    /**
     * Null until the first detail arrives, so taps on the designer or company do nothing before
     * then.
     */
    private CaseDetailNewBean caseDetail;
    /**
     * Read once in onCreate and not refreshed while the screen is open.
     */
    private List<DecorationCase> savedCases;
    /**
     * Carries the page's analytics fields: id, is_recommended and recommend_algorithm. loadCase
     * and showNeighbour rewrite them for each case, and onPause and showNeighbour send them.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();

    private ScrollView scrollView;
    private SimpleDraweeView coverView;
    private TextView titleView, infoView, descriptionView, designerNameView, companyNameView, likersTitleView;
    private SimpleDraweeView designerPhotoView;
    private View designerLayout, companyLayout;
    private LinearLayout photosLayout, likersLayout;
    private TextView previousView, nextView;

    /**
     * Passes the id and the two recommendation values as extras under the keys that onCreate reads
     * back.
     */
    public static void start(Activity activity, String id, String isRecommended, String recommendAlgorithm) {
        Intent intent = new Intent(activity, CaseDetailActivity3.class);
        intent.putExtra("id", id);
        intent.putExtra("is_recommended", isRecommended);
        intent.putExtra("recommend_algorithm", recommendAlgorithm);
        activity.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_case_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail3);
        // The case to load. The two recommendation extras go straight into the analytics event.
        caseId = getIntent().getStringExtra("id");
        analyEvent.put("is_recommended", getIntent().getStringExtra("is_recommended"));
        analyEvent.put("recommend_algorithm", getIntent().getStringExtra("recommend_algorithm"));
        savedCases = DecorationCasesSPUtil.getDecorationCaseData(this);
        initViews();
        loadCase();
    }

    private void initViews() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.cases_detail_title));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

        scrollView = (ScrollView) findViewById(R.id.sv_case_detail);
        coverView = (SimpleDraweeView) findViewById(R.id.iv_case_cover);
        titleView = (TextView) findViewById(R.id.tv_case_title);
        infoView = (TextView) findViewById(R.id.tv_case_info);
        descriptionView = (TextView) findViewById(R.id.tv_case_description);
        designerLayout = findViewById(R.id.ll_case_designer);
        designerPhotoView = (SimpleDraweeView) findViewById(R.id.iv_case_designer_photo);
        designerNameView = (TextView) findViewById(R.id.tv_case_designer_name);
        companyLayout = findViewById(R.id.ll_case_company);
        companyNameView = (TextView) findViewById(R.id.tv_case_company_name);
        photosLayout = (LinearLayout) findViewById(R.id.ll_case_photos);
        likersTitleView = (TextView) findViewById(R.id.tv_case_likers_title);
        likersLayout = (LinearLayout) findViewById(R.id.ll_case_likers);
        previousView = (TextView) findViewById(R.id.tv_previous_case);
        nextView = (TextView) findViewById(R.id.tv_next_case);
        designerLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves four views, told apart by their ids.
        if (v.getId() == R.id.ll_case_designer) {
            DesignerDetail designer = caseDetail == null ? null : caseDetail.getDesigner();
            // Does nothing until a detail with a designer id has loaded.
            if (designer != null && !TextUtils.isEmpty(designer.getId())) {
                DesignerDetailActivity.start(this, designer.getId());
            }
        } else if (v.getId() == R.id.ll_case_company) {
            CompanyInfo company = caseDetail == null ? null : caseDetail.getCompany();
            if (company != null && !TextUtils.isEmpty(company.getId())) {
                // authentication 1 opens the certified company page; any other value opens the
                // uncertified one.
                Intent intent = new Intent(this, 1 == company.getAuthentication()
                        ? CompanyDetailActivity.class : CompanyDetailUncertActivity.class);
                intent.putExtra("company_id", company.getId());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_previous_case) {
            showNeighbour(-1);
        } else if (v.getId() == R.id.tv_next_case) {
            showNeighbour(1);
        }
    }

    /**
     * Linear search for caseId in savedCases. It returns -1 when the list is null or lacks the id,
     * which disables both neighbour buttons and makes showNeighbour return.
     */
    private int savedIndex() {
        if (savedCases != null) {
            for (int i = 0; i < savedCases.size(); i++) {
                // A saved case with a null id is skipped rather than compared.
                if (savedCases.get(i).getId() != null && savedCases.get(i).getId().equals(caseId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showNeighbour(int step) {
        int index = savedIndex();
        // The index is looked up on each tap because caseId changes as the user steps. With 5
        // saved cases at index 4, step 1 gives 5, which is out of range, so nothing happens. Index
        // -1 also returns here, before savedCases.size() is read.
        if (index < 0 || index + step < 0 || index + step >= savedCases.size()) {
            return;
        }
        // Ends the current case's page view with its own fields and starts a new one before the
        // fields switch to the neighbour.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
        AnalyzeAgent.getInstance().onPageStart();
        DecorationCase neighbour = savedCases.get(index + step);
        caseId = neighbour.getId();
        // The neighbour's own recommendation values replace the ones that came with the intent.
        analyEvent.put("is_recommended", neighbour.getIs_recommended());
        analyEvent.put("recommend_algorithm", neighbour.getRecommend_algorithm());
        loadCase();
    }

    private void updateNeighbours() {
        int index = savedIndex();
        // With 5 cases, index 0 disables previous, index 4 disables next, and index 2 enables
        // both. The index >= 0 test comes first, so a null savedCases is never read.
        previousView.setEnabled(index > 0);
        nextView.setEnabled(index >= 0 && index < savedCases.size() - 1);
    }

    private void loadCase() {
        // The id and buttons are updated before the request, so they reflect the case being loaded
        // even if the load fails.
        analyEvent.put("id", caseId);
        updateNeighbours();
        // An rx Subscriber ends with either onCompleted or onError, and both close this dialog.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        Map<String, String> params = new HashMap<>();
        params.put("id", caseId);
        DecorationBiz.getInstance(getApplicationContext()).getSubjectInfo(params, new Subscriber<BaseResponse<CaseDetailNewBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<CaseDetailNewBean> response) {
                // Only code "1000" with data counts as success; any other reply shows the server's
                // description.
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    showCase(response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
        // Started without waiting for the detail, so likers and detail may arrive in either order.
        loadLikers();
    }

    private void showCase(CaseDetailNewBean detail) {
        // Kept for the designer and company taps.
        caseDetail = detail;
        // The scroll view is reused across neighbour cases, so it returns to the top for each new
        // one.
        scrollView.scrollTo(0, 0);
        if (!TextUtils.isEmpty(detail.getCover())) {
            coverView.setImageURI(Uri.parse(detail.getCover()));
        }
        titleView.setText(detail.getName());
        List<String> info = new ArrayList<>();
        // Empty parts are left out so no empty slots appear. Style "Modern", an empty house type,
        // area "90" and city "Beijing" give "Modern | 90 | Beijing".
        for (String item : new String[]{detail.getStyle_name(), detail.getHouse_type_name(), detail.getArea(), detail.getCity_name()}) {
            if (!TextUtils.isEmpty(item)) {
                info.add(item);
            }
        }
        infoView.setText(TextUtils.join(" | ", info));
        descriptionView.setText(detail.getDescription());

        DesignerDetail designer = detail.getDesigner();
        // Visibility is set both ways, so a later case with a designer or company shows the
        // section again.
        designerLayout.setVisibility(designer == null ? View.GONE : View.VISIBLE);
        if (designer != null) {
            designerNameView.setText(designer.getName());
            if (!TextUtils.isEmpty(designer.getLogo())) {
                designerPhotoView.setImageURI(Uri.parse(designer.getLogo()));
            }
        }
        CompanyInfo company = detail.getCompany();
        companyLayout.setVisibility(company == null ? View.GONE : View.VISIBLE);
        if (company != null) {
            companyNameView.setText(company.getName());
        }

        // Photos of the previous case are removed before the new ones are added.
        photosLayout.removeAllViews();
        // A null list is treated as empty. The same list object is handed to PhotoPageActivity
        // along with the tapped index.
        final List<ImageModel> photos = detail.getPhoto_list() == null ? new ArrayList<ImageModel>() : detail.getPhoto_list();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < photos.size(); i++) {
            ImageModel photo = photos.get(i);
            View item = inflater.inflate(R.layout.view_case_photo, photosLayout, false);
            SimpleDraweeView photoView = (SimpleDraweeView) item.findViewById(R.id.iv_case_photo);
            // Width over height, so 1200 by 800 gives 1.5. Without both sizes, the layout's own
            // sizing applies.
            if (photo.getWidth() > 0 && photo.getHeight() > 0) {
                photoView.setAspectRatio((float) photo.getWidth() / photo.getHeight());
            }
            if (!TextUtils.isEmpty(photo.getSrc())) {
                photoView.setImageURI(Uri.parse(photo.getSrc()));
            }
            TextView nameView = (TextView) item.findViewById(R.id.tv_case_photo_name);
            nameView.setText(photo.getName());
            // Photos without a name drop the caption view entirely.
            nameView.setVisibility(TextUtils.isEmpty(photo.getName()) ? View.GONE : View.VISIBLE);
            // Copied into a final local for the click listener, which opens the viewer at this
            // photo.
            final int position = i;
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPageActivity.start(CaseDetailActivity3.this, photos, position);
                }
            });
            photosLayout.addView(item);
        }
    }

    /**
     * Asks for page 1 with a page size of 20, and only that page is shown.
     */
    private void loadLikers() {
        Map<String, String> params = new HashMap<>();
        params.put("id", caseId);
        params.put("page", "1");
        params.put("page_size", "20");
        DecorationBiz.getInstance(getApplicationContext()).getFavoriteUserlist(params, new Subscriber<BaseResponse<BaseListResponseData<LikeUserBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<LikeUserBean>> response) {
                // Failure codes are ignored silently here, unlike the detail request.
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    showLikers(response.getData().getList(), response.getData().getTotal());
                }
            }
        });
    }

    private void showLikers(List<LikeUserBean> likers, int total) {
        likersLayout.removeAllViews();
        // Shows the server total rather than the rows received: a total of 35 with a 20-user page
        // shows (35) above that page's rows.
        likersTitleView.setText(getString(R.string.cases_likers) + " (" + total + ")");
        // The title is set before this check, so a null list still shows the count.
        if (likers == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final LikeUserBean liker : likers) {
            View item = inflater.inflate(R.layout.view_case_liker, likersLayout, false);
            SimpleDraweeView avatarView = (SimpleDraweeView) item.findViewById(R.id.iv_liker_photo);
            if (!TextUtils.isEmpty(liker.getImgfile())) {
                avatarView.setImageURI(Uri.parse(liker.getImgfile()));
            }
            ((TextView) item.findViewById(R.id.tv_liker_name)).setText(liker.getNickname());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CaseDetailActivity3.this, OtherCollectionActivity.class);
                    // Passes the liker's id, name and both image sizes under these keys.
                    intent.putExtra("useid", liker.getUser_base_id());
                    intent.putExtra("username", liker.getNickname());
                    intent.putExtra("user_url", liker.getImgfile());
                    intent.putExtra("user_url_L", liker.getImgfile_large());
                    startActivity(intent);
                }
            });
            likersLayout.addView(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so every visible stretch is reported, including a return from
        // another screen.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the current case's fields, which after stepping belong to the neighbour now shown.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
    }
}
