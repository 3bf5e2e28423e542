/*
 * Runs the encyclopedia tab in two steps: loadColumns asks for the column list, and bindColumns
 * turns it into radio buttons. Checking a button stores its id in the shared params and reloads
 * page 1 through loadList. The same params map carries page_size, page and column_id into every
 * list request. The page field records the last page that loaded, so loading more asks for page +
 * 1. Rows live in items, which ItemAdapter reads directly: a first page clears them and later
 * pages append.
 */
package android.decorate.baike.jiajuol.com.pages.baike;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaiKeItemBean;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.TypeList;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.WebViewActivity;
import android.decorate.baike.jiajuol.com.pages.scroll.ListLoadMoreListener;
import android.decorate.baike.jiajuol.com.utils.ImageLoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.callback.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The encyclopedia tab: a row of columns from getBaikeColumn and, below, the paged list of the
 * chosen column from getBaikeList. An item opens its page in WebViewActivity.
 */
public class BaikeFragment extends AppBaseFragment {

    private RadioGroup columnGroup;
    private ListView listView;
    private final List<BaiKeItemBean> items = new ArrayList<>();
    private ItemAdapter adapter;
    private final ListLoadMoreListener loadMoreHelper = new ListLoadMoreListener();
    private final Map<String, String> params = new HashMap<>();
    /**
     * The last page whose data was applied; only a successful response moves it.
     */
    private int page = 1;

    @Override
    public String getPageId() {
        return "page_main_tab_baike";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        // Reports the page to analytics as it is shown or hidden.
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baike;
    }

    @Override
    protected void initView(View view) {
        columnGroup = (RadioGroup) view.findViewById(R.id.rg_baike_columns);
        listView = (ListView) view.findViewById(R.id.lv_baike);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BaiKeItemBean item = items.get(position);
                WebViewActivity.start(mContext, item.getUrl(), item.getTitle(), "");
            }
        });
        // The handler asks for the page after the last one that loaded.
        loadMoreHelper.attach(listView, new Handler() {
            @Override
            public void handle() {
                loadList(page + 1);
            }
        });
        // Set once. Every request copies this map, so the size holds for all pages and columns.
        params.put("page_size", "20");
        loadColumns();
    }

    private void loadColumns() {
        DecorationBiz.getInstance(mContext.getApplicationContext()).getBaikeColumn(new HashMap<String, String>(), new Subscriber<BaseResponse<List<TypeList>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Without columns the list is still loaded, with no column_id.
                loadList(1);
            }

            @Override
            public void onNext(BaseResponse<List<TypeList>> response) {
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    bindColumns(response.getData());
                }
                // When bindColumns checked a first button, its listener has already stored
                // column_id and started page 1. So this loads only when no column was chosen, as
                // with an empty list or a failed code, and no request is doubled.
                if (!params.containsKey("column_id")) {
                    loadList(1);
                }
            }
        });
    }

    private void bindColumns(final List<TypeList> columns) {
        // Removes buttons from an earlier call before the new ones are added.
        columnGroup.removeAllViews();
        for (int i = 0; i < columns.size(); i++) {
            RadioButton button = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.item_baike_column, columnGroup, false);
            // RadioGroup tracks the checked button by id and passes it as checkedId, so each
            // button needs a distinct id.
            button.setId(View.generateViewId());
            button.setText(columns.get(i).getName());
            // The column id is kept in the tag and read back as a String when the button is
            // checked.
            button.setTag(columns.get(i).getId());
            columnGroup.addView(button);
        }
        // Set after the buttons are added and before the first one is checked, so that check fires
        // it and loads that column.
        columnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                if (button != null) {
                    // Replaces the column in params and restarts from page 1; the page field only
                    // changes once that response arrives.
                    params.put("column_id", (String) button.getTag());
                    loadList(1);
                }
            }
        });
        if (columnGroup.getChildCount() > 0) {
            ((RadioButton) columnGroup.getChildAt(0)).setChecked(true);
        }
    }

    private void loadList(final int nextPage) {
        // Marked as loading before the request goes out; the responses below clear or keep the
        // flag.
        loadMoreHelper.setLoading(true);
        params.put("page", String.valueOf(nextPage));
        // Captured so the reply can be matched against the column that is chosen when it returns.
        final String columnId = params.get("column_id");
        // A copy of params is sent, so later changes for another page or column do not alter this
        // request.
        DecorationBiz.getInstance(mContext.getApplicationContext()).getBaikeList(new HashMap<>(params), new Subscriber<BaseResponse<BaseListResponseData<BaiKeItemBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadMoreHelper.setLoading(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<BaiKeItemBean>> response) {
                // A reply for a column the user has since left is dropped, so a slow answer cannot
                // overwrite the new column's rows. A request made before any column existed has a
                // null id and is always applied.
                if (columnId != null && !columnId.equals(params.get("column_id"))) {
                    return;
                }
                if (!"1000".equals(response.getCode()) || response.getData() == null) {
                    loadMoreHelper.setLoading(false);
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    return;
                }
                // page advances only on success, so a failed load-more asks for the same page next
                // time.
                page = nextPage;
                // Page 1 means a fresh list, for a new column or the first load, so the old rows
                // go and the list jumps to the top.
                if (nextPage == 1) {
                    items.clear();
                    listView.setSelection(0);
                }
                if (response.getData().getList() != null) {
                    items.addAll(response.getData().getList());
                }
                adapter.notifyDataSetChanged();
                // With a total of 45 and 20 rows per page, 20 and then 40 rows clear the flag, and
                // after page 3 brings 45 it stays set.
                loadMoreHelper.setLoading(items.size() >= response.getData().getTotal());
            }
        });
    }

    /**
     * Reads the fragment's items list directly, so whoever changes that list must call
     * notifyDataSetChanged.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates only when no recycled row is given. Text and cover are set every time, so a
            // reused row shows the current item.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_baike, parent, false);
            }
            BaiKeItemBean item = items.get(position);
            ((TextView) view.findViewById(R.id.tv_baike_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_baike_desc)).setText(item.getDescription());
            ImageLoaderManager.getInstance().show(item.getCover(), (ImageView) view.findViewById(R.id.iv_baike_cover));
            return view;
        }
    }
}
