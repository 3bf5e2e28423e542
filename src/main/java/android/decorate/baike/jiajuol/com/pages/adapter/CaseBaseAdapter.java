/*
 * Binds decoration cases into list rows and keeps a small selection state for edit mode. editMode
 * and selectedIds decide the check mark drawn on each row, and every change to them or to
 * favourite counts calls notifyDataSetChanged so rows rebind. The heart's on or off state comes
 * from SubjectLoveSPUtil's stored value, while the count comes from the case item itself.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.utils.SubjectLoveSPUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Case rows: cover (R.id.iv_title), name, style, designer (R.id.iv_designer_photo) and the
 * favourite heart with its count (R.id.iv_like). Taps on those three views go to the
 * CaseItemClickListener. In edit mode each row shows whether its case is selected.
 */
public class CaseBaseAdapter extends DataListAdapter<DecorationCase> {

    private CaseItemClickListener listener;
    private boolean editMode;
    /**
     * Ids of selected cases, without duplicates because toggleSelection removes before it adds.
     */
    private final List<String> selectedIds = new ArrayList<>();

    public CaseBaseAdapter(Context context) {
        this(context, R.layout.item_adapter_case);
    }

    public CaseBaseAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setOnItemClickListener(CaseItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Switching mode in either direction drops the selection.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void toggleSelection(String id) {
        // remove returns true when the id was there; otherwise it is added. Toggling one id twice
        // leaves the list as it was.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        // The adapter's own list, not a copy, so later toggles or a mode change alter what the
        // caller holds.
        return selectedIds;
    }

    /**
     * Takes the favourite counts by case id, as a ParamMap event carries them.
     */
    public void updateFavState(Map<String, Integer> counts) {
        // Cases missing from the map keep their count; e.g. counts {12: 5} changes only case 12 to
        // 5.
        for (DecorationCase item : getData()) {
            Integer count = counts.get(item.getId());
            if (count != null) {
                item.setFavorite_num(count);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(View view, final int position, DecorationCase item) {
        SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.iv_title);
        if (cover != null) {
            cover.setImageURI(item.getCover());
        }
        setText(view, R.id.tv_case_name, item.getName());
        setText(view, R.id.tv_case_desc, joinDesc(item));
        SimpleDraweeView designerPhoto = (SimpleDraweeView) view.findViewById(R.id.iv_designer_photo);
        if (designerPhoto != null) {
            // A case without a designer shows no photo and an empty name.
            designerPhoto.setImageURI(item.designer != null ? item.designer.getLogo() : null);
        }
        setText(view, R.id.tv_designer_name, item.designer != null ? item.designer.getName() : "");
        ImageView like = (ImageView) view.findViewById(R.id.iv_like);
        if (like != null) {
            boolean loved = SubjectLoveSPUtil.isSubjectLoved(context, item.getId());
            like.setSelected(loved);
            like.setImageResource(loved ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
        setText(view, R.id.tv_like_num, String.valueOf(item.getFavorite_num()));
        ImageView select = (ImageView) view.findViewById(R.id.iv_select);
        if (select != null) {
            select.setVisibility(editMode ? View.VISIBLE : View.GONE);
            select.setImageResource(selectedIds.contains(item.getId())
                    ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        }
        // One listener for cover, designer photo and heart; the listener gets the tapped view and
        // tells them apart by its id. With no listener set, taps do nothing.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position was captured at bind time, so the listener gets the row this view
                    // was last bound to.
                    listener.onItemClick(v, position);
                }
            }
        };
        setClick(cover, click);
        setClick(designerPhoto, click);
        setClick(like, click);
    }

    private static String joinDesc(DecorationCase item) {
        StringBuilder desc = new StringBuilder();
        // Example: style Modern, empty house type and area 90 give "Modern | 90"; empty parts add
        // no separator.
        for (String part : new String[]{item.getStyle_name(), item.getHouse_type_name(), item.getArea()}) {
            if (!TextUtils.isEmpty(part)) {
                if (desc.length() > 0) {
                    desc.append(" | ");
                }
                desc.append(part);
            }
        }
        return desc.toString();
    }

    private static void setClick(View view, View.OnClickListener click) {
        if (view != null) {
            view.setOnClickListener(click);
        }
    }
}
