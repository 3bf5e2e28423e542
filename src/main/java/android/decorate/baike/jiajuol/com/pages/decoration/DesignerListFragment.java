/*
 * Lists designers through KeywordListFragment, supplying only the adapter, the designer-list
 * request, the empty title and the tap. A tap opens DesignerDetailActivity with the designer's id.
 * Paging, keyword search, city changes and the empty view are all handled by the base class.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.adapter.DataListAdapter;
import android.decorate.baike.jiajuol.com.pages.adapter.DesignerAdapter;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 设计师列表
 */
public class DesignerListFragment extends KeywordListFragment<DesignerDetail> {

    @Override
    public String getPageId() {
        return "page_main_tab_designer_list";
    }

    @Override
    protected DataListAdapter<DesignerDetail> createAdapter() {
        return new DesignerAdapter(mContext);
    }

    @Override
    protected void loadList(HashMap<String, String> params, Subscriber<BaseResponse<BaseListResponseData<DesignerDetail>>> subscriber) {
        DecorationBiz.getInstance(mContext.getApplicationContext()).getDesignerList(params, subscriber);
    }

    @Override
    protected void onItemClick(DesignerDetail designer) {
        DesignerDetailActivity.start(getActivity(), designer.getId());
    }

    @Override
    protected String getEmptyTitle() {
        return "很抱歉，暂时还没有设计师信息";
    }

    /**
     * Annotated again here so the EmptyHolder event reaches the registered fragment. The base
     * method reloads only if the selected city id changed.
     */
    @Subscribe
    @Override
    public void onLocationChange(EmptyHolder entity) {
        super.onLocationChange(entity);
    }
}
