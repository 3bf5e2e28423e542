/*
 * Lists decoration companies through KeywordListFragment, which owns paging, keyword search, city
 * reloads and the empty view. This class only supplies the adapter, the company-list request, the
 * tap target and the empty title. A tapped company opens one of two detail screens, chosen by its
 * authentication value, and its id is passed along.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.adapter.CompanyInfoAdapter;
import android.decorate.baike.jiajuol.com.pages.adapter.DataListAdapter;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 装修公司列表
 */
public class CompanyListFragment extends KeywordListFragment<CompanyInfo> {

    @Override
    public String getPageId() {
        return "page_main_tab_company_list";
    }

    @Override
    protected DataListAdapter<CompanyInfo> createAdapter() {
        return new CompanyInfoAdapter(mContext);
    }

    @Override
    protected void loadList(HashMap<String, String> params, Subscriber<BaseResponse<BaseListResponseData<CompanyInfo>>> subscriber) {
        DecorationBiz.getInstance(mContext.getApplicationContext()).getCompanyList(params, subscriber);
    }

    @Override
    protected void onItemClick(CompanyInfo companyInfo) {
        Intent intent = new Intent();
        // Only an authentication value of exactly 1 opens CompanyDetailActivity; every other value
        // opens CompanyDetailUncertActivity.
        if (1 == companyInfo.getAuthentication()) {
            intent.setClass(getActivity(), CompanyDetailActivity.class);
        } else {
            intent.setClass(getActivity(), CompanyDetailUncertActivity.class);
        }
        intent.putExtra("company_id", companyInfo.getId());
        startActivity(intent);
    }

    @Override
    protected String getEmptyTitle() {
        return "很抱歉，暂时还没有装修公司信息";
    }

    @Subscribe
    @Override
    public void onLocationChange(EmptyHolder entity) {
        super.onLocationChange(entity);
    }
}
