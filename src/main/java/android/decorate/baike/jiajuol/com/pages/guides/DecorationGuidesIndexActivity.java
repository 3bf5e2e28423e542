/*
 * Shows the guide columns as radio tabs and, for the checked column, its icon row and a paged list
 * of items, each opening its url in WebViewActivity. Control starts with loadColumns, whose answer
 * builds the tabs. Checking the first tab fires the change listener, which stores column_id in the
 * shared params map and starts loadIcons and loadItems(1). Reaching the end of the
 * NestedScrollView asks for page + 1 through the same loadItems. The params map carries page_size,
 * column_id and page between these calls, and an answer is dropped when column_id has moved on
 * since its request.
 */
package android.decorate.baike.jiajuol.com.pages.guides;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.ColumnIndex;
import android.decorate.baike.jiajuol.com.bean.GuidesItemBean;
import android.decorate.baike.jiajuol.com.bean.GuidesSubIconBean;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.WebViewActivity;
import android.decorate.baike.jiajuol.com.pages.scroll.NestedScrollLoadMoreListener;
import android.decorate.baike.jiajuol.com.utils.ImageLoaderManager;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.callback.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * title: 装修指南
 * The guide columns (getStoryIndex) as tabs; for the chosen column its icons (getStoryIconList)
 * and its items (getStoryList), paged as the NestedScrollView reaches its end. Icons and items
 * open their pages in WebViewActivity.
 */
public class DecorationGuidesIndexActivity extends AppBaseActivity {

    private HeadView headView;
    private RadioGroup columnGroup;
    private NestedScrollView scrollView;
    private LinearLayout iconContainer;
    private LinearLayout itemContainer;
    /**
     * Its loading flag is raised before each item request and stays raised once every item is
     * shown. It is also raised in initViews, before any item has loaded.
     */
    private final NestedScrollLoadMoreListener loadMoreListener = new NestedScrollLoadMoreListener();
    /**
     * Request parameters shared by all item loads: page_size is set once, column_id is set by the
     * checked tab and page is set by each loadItems call. Answers compare the column_id they
     * captured with the current one to detect a tab change.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * The last page that answered successfully. Only the success path of loadItems moves it, so it
     * is 1-based and never runs ahead of the items shown.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_guides_index);
        // Views and the scroll listener must exist before loadColumns runs, because its answer
        // fills columnGroup and starts the first item load.
        initViews();
        loadColumns();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DecorationGuidesIndexActivity.class));
    }

    @Override
    public String getPageId() {
        return "page_guides_index";
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.user_guides_title));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        columnGroup = (RadioGroup) findViewById(R.id.rg_columns);
        scrollView = (NestedScrollView) findViewById(R.id.nsv_container);
        iconContainer = (LinearLayout) findViewById(R.id.ll_icons);
        itemContainer = (LinearLayout) findViewById(R.id.ll_items);
        // Fixed for every story list request; loadIcons builds its own map and does not send it.
        params.put("page_size", "10");
        // Raised before any column is chosen, so the flag stays set until the first page answers;
        // loadItems decides when it drops.
        loadMoreListener.setLoading(true);
        loadMoreListener.attach(scrollView, new Handler() {
            @Override
            public void handle() {
                // Reads the field at call time, so after a failed page, with page unchanged, the
                // same page number is requested again.
                loadItems(page + 1);
            }
        });
    }

    private void loadColumns() {
        // The column list takes no parameters, hence the empty map.
        DecorationBiz.getInstance(getApplicationContext()).getStoryIndex(new HashMap<String, String>(), new Subscriber<BaseResponse<List<ColumnIndex>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<ColumnIndex>> response) {
                // Only code 1000 with non-null data builds tabs. Any other answer leaves
                // columnGroup as it was and shows the server's description.
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    bindColumns(response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void bindColumns(List<ColumnIndex> columns) {
        // Clears earlier tabs so that a second answer does not append duplicates.
        columnGroup.removeAllViews();
        for (ColumnIndex column : columns) {
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_guides_column, columnGroup, false);
            // Every button comes from the same layout and would share one id. RadioGroup tracks
            // the checked button by id, so each button needs its own for single selection and for
            // findViewById in the listener.
            button.setId(View.generateViewId());
            button.setText(column.getName());
            // The column id travels on the view, and the listener reads it back as a String.
            button.setTag(column.getId());
            columnGroup.addView(button);
        }
        // Set before the first button is checked, so that check fires the listener and starts the
        // first loads.
        columnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                // checkedId can name no child, e.g. -1 when the group is cleared, and then nothing
                // is loaded.
                if (button != null) {
                    // column_id must be in params before the loads start, because they capture it
                    // to spot stale answers.
                    params.put("column_id", (String) button.getTag());
                    loadIcons();
                    loadItems(1);
                }
            }
        });
        // With no columns nothing is checked, and the icon and item areas stay empty.
        if (columnGroup.getChildCount() > 0) {
            ((RadioButton) columnGroup.getChildAt(0)).setChecked(true);
        }
    }

    private void loadIcons() {
        // Captured now so that onNext can drop an answer for a tab that is no longer checked, e.g.
        // tab A's icons arriving after tab B was picked.
        final String columnId = params.get("column_id");
        Map<String, String> iconParams = new HashMap<>();
        iconParams.put("column_id", columnId);
        DecorationBiz.getInstance(getApplicationContext()).getStoryIconList(iconParams, new Subscriber<BaseResponse<List<GuidesSubIconBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<GuidesSubIconBean>> response) {
                if (!columnId.equals(params.get("column_id"))) {
                    return;
                }
                // Cleared even on a failed answer, so a failed column shows no icons rather than
                // the previous column's icons.
                iconContainer.removeAllViews();
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    for (final GuidesSubIconBean icon : response.getData()) {
                        View view = LayoutInflater.from(DecorationGuidesIndexActivity.this).inflate(R.layout.item_guides_icon, iconContainer, false);
                        ImageLoaderManager.getInstance().show(icon.getIcon(), (ImageView) view.findViewById(R.id.iv_icon));
                        ((TextView) view.findViewById(R.id.tv_name)).setText(icon.getName());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.start(DecorationGuidesIndexActivity.this, icon.getUrl(), icon.getName(), "");
                            }
                        });
                        iconContainer.addView(view);
                    }
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * A failed page leaves the page number as it was, so the next scroll to the end retries it.
     */
    private void loadItems(final int nextPage) {
        // Raised for the whole request. Every path out of the callbacks sets it again, except a
        // stale answer, for which the newer load has already raised it.
        loadMoreListener.setLoading(true);
        // Written into the shared map, and the map is then copied for the request, so later puts
        // by another load do not change what this request sends.
        params.put("page", String.valueOf(nextPage));
        final String columnId = params.get("column_id");
        DecorationBiz.getInstance(getApplicationContext()).getStoryList(new HashMap<>(params), new Subscriber<BaseResponse<BaseListResponseData<GuidesItemBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadMoreListener.setLoading(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<GuidesItemBean>> response) {
                // An answer for a column that is no longer checked is ignored, leaving page, items
                // and the flag to the newer load.
                if (!columnId.equals(params.get("column_id"))) {
                    return;
                }
                if (!"1000".equals(response.getCode()) || response.getData() == null) {
                    loadMoreListener.setLoading(false);
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    return;
                }
                // page moves only here, after a good answer.
                page = nextPage;
                // Page 1 means a new column or the first load, so the old items are removed and
                // the view jumps to the top before the new items are added.
                if (nextPage == 1) {
                    itemContainer.removeAllViews();
                    scrollView.scrollTo(0, 0);
                }
                if (response.getData().getList() != null) {
                    for (GuidesItemBean item : response.getData().getList()) {
                        itemContainer.addView(createItemView(item));
                    }
                }
                // Example with total 23 and page_size 10: after 10 and after 20 items the flag is
                // lowered; after 23 items it stays raised, so no further page is asked for.
                loadMoreListener.setLoading(itemContainer.getChildCount() >= response.getData().getTotal());
            }
        });
    }

    private View createItemView(final GuidesItemBean item) {
        // The item is inflated with itemContainer as parent only for its layout params; addView in
        // loadItems attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_guides, itemContainer, false);
        ImageLoaderManager.getInstance().show(item.getCover(), (ImageView) view.findViewById(R.id.iv_cover));
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_description)).setText(item.getDescription());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(DecorationGuidesIndexActivity.this, item.getUrl(), item.getTitle(), "");
            }
        });
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page timing that onPause closes.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page timing started in onResume under this activity's page id.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
