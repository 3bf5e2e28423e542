/*
 * Builds a filter screen with one row per attribute type, each row a grid of choices headed by an
 * "all" choice whose id is "". A cached list of types is drawn first, then the list fetched from
 * the network caches itself and redraws the rows. The chosen map is shared by every row. It is
 * seeded from the intent, updated on each tap and read by markChosen, so selections survive that
 * redraw. Confirming copies the map, fills in every shown key that has no choice, and returns it
 * as JSON.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.TypeBean;
import android.decorate.baike.jiajuol.com.bean.TypeList;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.utils.sputil.TypeSPUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Filter screen for the case list, or for the photo list when "isFrom" is "photo". The extra
 * "filterMap" (else "filter") preselects; confirming returns "filter", a JSON map of each key to
 * the chosen id ("" for all), with RESULT_OK.
 */
public class FilterActivity extends AppBaseActivity {

    /**
     * The number of cells in each grid line. A short last line is padded to this width with
     * invisible cells.
     */
    private static final int CHOICES_PER_LINE = 4;

    private boolean isPhoto;
    private LinearLayout typesLayout;
    private List<TypeBean> types = new ArrayList<>();
    /**
     * Maps each type key to the id of its chosen choice. A key with no entry counts as "" (all).
     */
    private Map<String, String> chosen = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        isPhoto = "photo".equals(getIntent().getStringExtra("isFrom"));
        // This must run before any showTypes call so that markChosen can find the preselected ids.
        readPreselection();
        initHead();
        typesLayout = (LinearLayout) findViewById(R.id.ll_filter_types);
        findViewById(R.id.tv_filter_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        List<TypeBean> saved = isPhoto ? TypeSPUtils.getPhotoType(this) : TypeSPUtils.getSubjectType(this);
        if (saved != null) {
            showTypes(saved);
        }
        loadTypes();
    }

    @Override
    public String getPageId() {
        return isPhoto ? "page_photo_filter" : "page_case_filter";
    }

    private void readPreselection() {
        String json = getIntent().getStringExtra("filterMap");
        if (TextUtils.isEmpty(json)) {
            json = getIntent().getStringExtra("filter");
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The JSON is parsed into a raw HashMap. Keys and values are turned into strings, and a
        // null value becomes "", which selects "all".
        Map<?, ?> map = JsonConverter.parseObjectFromJsonString(json, HashMap.class);
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                chosen.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.cases_filter_title));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void loadTypes() {
        Subscriber<BaseResponse<List<TypeBean>>> subscriber = new Subscriber<BaseResponse<List<TypeBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<TypeBean>> response) {
                // Only code "1000" with data counts as success. The data is cached for the next
                // visit and then replaces the rows drawn from the cache.
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    if (isPhoto) {
                        TypeSPUtils.savePhotoType(getApplicationContext(), response.getData());
                    } else {
                        TypeSPUtils.saveSubjectType(getApplicationContext(), response.getData());
                    }
                    showTypes(response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        };
        if (isPhoto) {
            DecorationBiz.getInstance(getApplicationContext()).getPhotoAttr(new HashMap<String, String>(), subscriber);
        } else {
            DecorationBiz.getInstance(getApplicationContext()).getCaseAttr(new HashMap<String, String>(), subscriber);
        }
    }

    private void showTypes(List<TypeBean> typeBeans) {
        // Kept so that confirm can add an empty entry for every key in the last list drawn.
        types = typeBeans;
        typesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (TypeBean type : typeBeans) {
            View row = inflater.inflate(R.layout.view_filter_row, typesLayout, false);
            ((TextView) row.findViewById(R.id.tv_filter_type_name)).setText(type.getName());
            LinearLayout choicesLayout = (LinearLayout) row.findViewById(R.id.ll_filter_choices);

            // "All" is always the first choice, so every row has at least one cell and a line
            // exists before the first addView.
            List<TypeList> choices = new ArrayList<>();
            TypeList all = new TypeList();
            all.setId("");
            all.setName(getString(R.string.cases_filter_all));
            choices.add(all);
            if (type.getList() != null) {
                choices.addAll(type.getList());
            }

            List<TextView> choiceViews = new ArrayList<>();
            LinearLayout line = null;
            for (int i = 0; i < choices.size(); i++) {
                if (i % CHOICES_PER_LINE == 0) {
                    line = (LinearLayout) inflater.inflate(R.layout.view_filter_line, choicesLayout, false);
                    choicesLayout.addView(line);
                }
                TextView choiceView = (TextView) inflater.inflate(R.layout.view_filter_choice, line, false);
                choiceView.setText(choices.get(i).getName());
                // A null id is stored as "", so the tag is never null when markChosen compares it.
                choiceView.setTag(choices.get(i).getId() == null ? "" : choices.get(i).getId());
                choiceView.setOnClickListener(new ChoiceClick(type.getKey(), choiceViews));
                choiceViews.add(choiceView);
                line.addView(choiceView);
            }
            // Pads the last line. With 6 choices, 6 % 4 = 2, so fillers are added at i = 2 and 3
            // and the line holds four cells. With 8 choices the start is 0, i > 0 fails, and no
            // filler is added.
            for (int i = choices.size() % CHOICES_PER_LINE; i > 0 && i < CHOICES_PER_LINE; i++) {
                View filler = inflater.inflate(R.layout.view_filter_choice, line, false);
                filler.setVisibility(View.INVISIBLE);
                line.addView(filler);
            }
            markChosen(type.getKey(), choiceViews);
            typesLayout.addView(row);
        }
    }

    private void markChosen(String key, List<TextView> choiceViews) {
        // A key with no choice resolves to "", which marks the "all" cell.
        String id = chosen.containsKey(key) ? chosen.get(key) : "";
        for (TextView choiceView : choiceViews) {
            choiceView.setSelected(choiceView.getTag().equals(id));
        }
    }

    private class ChoiceClick implements View.OnClickListener {
        /**
         * Each listener holds only its own row's key and views, so a tap re-marks that row alone.
         */
        private final String key;
        private final List<TextView> choiceViews;

        ChoiceClick(String key, List<TextView> choiceViews) {
            this.key = key;
            this.choiceViews = choiceViews;
        }

        @Override
        public void onClick(View v) {
            // The tag is always a String, because showTypes sets it from an id or "".
            chosen.put(key, (String) v.getTag());
            markChosen(key, choiceViews);
        }
    }

    private void confirm() {
        // Entries for keys that are not in the current types, such as ones from the preselection,
        // are kept as they are.
        Map<String, String> result = new HashMap<>(chosen);
        for (TypeBean type : types) {
            if (!result.containsKey(type.getKey())) {
                result.put(type.getKey(), "");
            }
        }
        Intent data = new Intent();
        data.putExtra("filter", JsonConverter.toJsonString(result));
        setResult(RESULT_OK, data);
        finish();
    }
}
