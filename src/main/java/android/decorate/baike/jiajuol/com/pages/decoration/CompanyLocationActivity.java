/*
 * Shows one company's name and address and, below them, the addresses of its stores. The company
 * arrives as a Parcelable extra under "companyinfo", which start() puts there. onCreate reads it
 * before initViews and loadStores, and both of those dereference it, so the screen must be opened
 * with a company. Stores are fetched once, appended to the list already handed to
 * StoreAddressAdapter, and the adapter is then notified. Page timing is reported to AnalyzeAgent
 * between onResume and onPause, tagged with the company id.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.bean.Store;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * 公司位置：公司地址和门店地址
 */
public class CompanyLocationActivity extends AppBaseActivity {

    private CompanyInfo companyInfo;
    private List<Store> stores = new ArrayList<>();
    private StoreAddressAdapter storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_location);
        companyInfo = getIntent().getParcelableExtra("companyinfo");
        initViews();
        loadStores();
    }

    @Override
    public String getPageId() {
        return "page_company_location";
    }

    private void initViews() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("公司位置");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

        TextView companyName = (TextView) findViewById(R.id.tv_company_name);
        TextView companyAddress = (TextView) findViewById(R.id.tv_company_address);
        companyName.setText(companyInfo.getName());
        companyAddress.setText(companyInfo.getAddress());
        ListView listView = (ListView) findViewById(R.id.lv_shop);
        // The adapter is built over the stores field itself, so loadStores only has to add to that
        // list and notify.
        storeAdapter = new StoreAddressAdapter(this, stores);
        listView.setAdapter(storeAdapter);
    }

    private void loadStores() {
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", companyInfo.getId());
        // Only page 1, with a page size of 100, is requested, and no later page is ever asked for.
        // This screen therefore shows at most what that single page returns.
        params.put("page", "1");
        params.put("page_size", "100");
        DecorationBiz.getInstance(getApplicationContext()).getCompanyStoreList(params, new Subscriber<BaseResponse<BaseListResponseData<Store>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A network failure only shows a toast; the list stays empty and nothing retries.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Store>> response) {
                // A code of "1000" counts as success, and then a null list still leads to
                // notifyDataSetChanged with nothing added. Any other code shows the server's
                // description instead.
                if ("1000".equals(response.getCode())) {
                    if (response.getData().getList() != null) {
                        stores.addAll(response.getData().getList());
                    }
                    storeAdapter.notifyDataSetChanged();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Puts the company under the "companyinfo" extra that onCreate reads back with
     * getParcelableExtra.
     */
    public static void start(Activity activity, CompanyInfo companyInfo) {
        Intent intent = new Intent(activity, CompanyLocationActivity.class);
        intent.putExtra("companyinfo", companyInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end carries this company's id, so each visit is attributed to the company
        // shown.
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", companyInfo.getId());
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }
}
