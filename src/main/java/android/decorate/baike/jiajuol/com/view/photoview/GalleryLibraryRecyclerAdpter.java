/*
 * Binds each ImageModel in the shared list to one inflated page. The favourite state is read from
 * PhotoLoveSPUtil at every bind, so a notify after a favourite change redraws the page from
 * storage. Each holder sends taps on its favourite and save views to one listener, passing the
 * tapped view and its adapter position; the listener tells the two apart by view id.
 */
package android.decorate.baike.jiajuol.com.view.photoview;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Pages of the photo pager: one photo per page, with its name, favourite state and count, and a
 * save button. Taps on the favourite and save views go to the item view listener.
 */
public class GalleryLibraryRecyclerAdpter extends RecyclerView.Adapter<GalleryLibraryRecyclerAdpter.PhotoHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Held by reference and returned as is by getData, so edits made through it show after the
     * matching notify call.
     */
    private final List<ImageModel> data;
    private OnItemClickListener listener;

    public GalleryLibraryRecyclerAdpter(Context context, List<ImageModel> data) {
        this.context = context;
        this.data = data;
    }

    public List<ImageModel> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        ImageModel photo = data.get(position);
        // The image is requested only when the photo has a source.
        if (!TextUtils.isEmpty(photo.getSrc())) {
            holder.photoView.setImageURI(Uri.parse(photo.getSrc()));
        }
        holder.nameView.setText(photo.getName());
        boolean loved = PhotoLoveSPUtil.isPhotoLoved(context, photo.getId());
        holder.favView.setSelected(loved);
        // The label resource and the count are joined by a space, so a loved photo with
        // favorite_num 12 shows the faved label followed by " 12".
        holder.favView.setText(context.getString(loved ? R.string.cases_photo_faved : R.string.cases_photo_fav)
                + " " + photo.getFavorite_num());
    }

    @Override
    public int getItemCount() {
        // A null list shows no pages.
        return data == null ? 0 : data.size();
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SimpleDraweeView photoView;
        final TextView nameView;
        final TextView favView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            nameView = (TextView) itemView.findViewById(R.id.tv_photo_name);
            favView = (TextView) itemView.findViewById(R.id.tv_photo_fav);
            favView.setOnClickListener(this);
            itemView.findViewById(R.id.tv_photo_save).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while a holder's item is being removed or not yet laid out,
            // so such taps are dropped.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
