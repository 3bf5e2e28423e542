/*
 * Binds DecorationCase items into grid cards through BaseQuickAdapter, which calls convert for
 * each visible row with that row's holder. The star's on or off look is read from
 * SubjectLoveSPUtil on every bind. The count beside it is the item's favorite_num, which
 * updateFavState rewrites from an outside map before redrawing all rows. Each bind builds one
 * click listener for the row that forwards taps to the CaseItemClickListener given through
 * setOnItemClickListener.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.utils.SubjectLoveSPUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Case cards for a RecyclerView: cover (R.id.iv_cover), name, designer (R.id.iv_designer) and the
 * favourite heart with its count (R.id.iv_user_fav). Taps on those three views go to the
 * CaseItemClickListener.
 */
public class CaseGridAdapter extends BaseQuickAdapter<DecorationCase, BaseViewHolder> {

    /**
     * Null until setOnItemClickListener is called, and taps are dropped while it is null.
     */
    private CaseItemClickListener listener;
    private boolean editMode;
    private final List<String> selectedIds = new ArrayList<>();

    public CaseGridAdapter() {
        super(R.layout.item_adapter_case_grid);
    }

    public void setOnItemClickListener(CaseItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Flips membership: remove returns true when the id was present, so only an absent id is
     * added. For example, starting from ["7"], toggling "7" leaves [] and toggling "9" gives ["7",
     * "9"]. Every row is redrawn afterwards.
     */
    public void toggleSelection(String id) {
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the favourite counts by case id, as a ParamMap event carries them.
     */
    public void updateFavState(Map<String, Integer> counts) {
        // Items whose id is not a key in counts keep their current favorite_num.
        for (DecorationCase item : getData()) {
            Integer count = counts.get(item.getId());
            if (count != null) {
                item.setFavorite_num(count);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, DecorationCase item) {
        SimpleDraweeView cover = helper.getView(R.id.iv_cover);
        cover.setImageURI(item.getCover());
        helper.setText(R.id.tv_case_name, item.getName());
        SimpleDraweeView designer = helper.getView(R.id.iv_designer);
        // A case without a designer gets a null image and an empty name, so a recycled card shows
        // nothing from its previous case.
        designer.setImageURI(item.designer != null ? item.designer.getLogo() : null);
        helper.setText(R.id.tv_designer_name, item.designer != null ? item.designer.getName() : "");
        ImageView fav = helper.getView(R.id.iv_user_fav);
        // Read on every bind, so the star follows the stored state whenever a row is redrawn.
        boolean loved = SubjectLoveSPUtil.isSubjectLoved(fav.getContext(), item.getId());
        fav.setSelected(loved);
        fav.setImageResource(loved ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        helper.setText(R.id.tv_like_num, String.valueOf(item.getFavorite_num()));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time rather than captured at bind, so a row
                // moved since binding reports its current index. NO_POSITION, for a row being
                // removed or not yet laid out, is ignored.
                int position = helper.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        };
        // One listener serves all three views, and the receiver tells them apart by the tapped
        // view's id.
        cover.setOnClickListener(click);
        designer.setOnClickListener(click);
        fav.setOnClickListener(click);
    }
}
