/*
 * Drives a RecyclerView of ImageModel photos from a list it owns. Callers fill the list through
 * addData and clear and must then call a notify method themselves, since neither one refreshes the
 * view. updateFavState does notify after rewriting counts. Each bind sizes the cover from the
 * photo's dimensions, reads the loved flag from PhotoLoveSPUtil and installs a listener that
 * reports the tapped view with the holder's current position.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Photo cells for a staggered grid: the photo at its own aspect ratio (R.id.iv_cover), its name
 * and the favourite heart with its count (R.id.iv_user_fav). Taps on the photo and the heart go to
 * the OnItemClickListener.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final Context context;
    /**
     * Owned by the adapter. getData returns this same list, so edits made through it also need a
     * notify call.
     */
    private final List<ImageModel> dataList = new ArrayList<>();
    private OnItemClickListener listener;

    public PhotoListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<ImageModel> getData() {
        return dataList;
    }

    public void addData(List<ImageModel> list) {
        // A null list is ignored, and the view is not redrawn here.
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void clear() {
        dataList.clear();
    }

    public int getDataCount() {
        return dataList.size();
    }

    /**
     * Takes the favourite counts by photo id, as a CountMap event carries them.
     */
    public void updateFavState(Map<String, Integer> counts) {
        // Photos missing from counts keep their current favorite_num, and all rows are redrawn
        // even when none changed.
        for (ImageModel item : dataList) {
            Integer count = counts.get(item.getId());
            if (count != null) {
                item.setFavorite_num(count);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        ImageModel item = dataList.get(position);
        // Width over height keeps the cell's shape: an 800 by 600 photo gives 1.333, a wide cell.
        // Missing or zero sizes fall back to 1, a square, which also avoids dividing by zero.
        if (item.getWidth() > 0 && item.getHeight() > 0) {
            holder.cover.setAspectRatio((float) item.getWidth() / item.getHeight());
        } else {
            holder.cover.setAspectRatio(1f);
        }
        holder.cover.setImageURI(item.getSrc());
        holder.name.setText(item.getName());
        // Looked up on every bind, so redrawing after a stored change shows the new state.
        boolean loved = PhotoLoveSPUtil.isPhotoLoved(context, item.getId());
        holder.fav.setSelected(loved);
        holder.fav.setImageResource(loved ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        holder.favNum.setText(String.valueOf(item.getFavorite_num()));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so a photo moved after binding reports its present index.
                // NO_POSITION, during removal or before layout, is dropped.
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onItemClick(index, v);
                }
            }
        };
        // Only the cover and the star forward taps; the name and the count do not.
        holder.cover.setOnClickListener(click);
        holder.fav.setOnClickListener(click);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView name;
        final ImageView fav;
        final TextView favNum;

        PhotoHolder(View itemView) {
            super(itemView);
            // Views are found once per holder and reused for every photo bound into it.
            cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            name = (TextView) itemView.findViewById(R.id.tv_photo_name);
            fav = (ImageView) itemView.findViewById(R.id.iv_user_fav);
            favNum = (TextView) itemView.findViewById(R.id.tv_fav_num);
        }
    }
}
