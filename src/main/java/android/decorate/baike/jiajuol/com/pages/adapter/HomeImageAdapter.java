/*
 * Shows a list of HomeImageBean entries in a RecyclerView, binding each image's src and name into
 * a holder that looks up its views once. Each bind sets a new click listener that closes over that
 * row's bean, so a tap reports the bean shown rather than a position.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.HomeImageBean;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The home page's row of photo entries: each image with its name; a tap hands its bean to the
 * OnImageClickListener.
 */
public class HomeImageAdapter extends RecyclerView.Adapter<HomeImageAdapter.ImageHolder> {

    public interface OnImageClickListener {
        void onImageClick(HomeImageBean bean);
    }

    private final Context context;
    /**
     * Kept as given, so changes to the list only show after a notify call on this adapter.
     */
    private final List<HomeImageBean> images;
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnImageClickListener listener;

    public HomeImageAdapter(Context context, List<HomeImageBean> images, OnImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's. The parent
        // only supplies layout parameters, since the row is not attached to it here.
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_adapter_home_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Captured as final so the listener below keeps the bean of this bind even after the
        // holder is reused.
        final HomeImageBean bean = images.get(position);
        holder.image.setImageURI(bean.getSrc());
        holder.name.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(bean);
                }
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView name;

        ImageHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind reuses these references instead of searching
            // the row again.
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_home_image);
            name = (TextView) itemView.findViewById(R.id.tv_home_image_name);
        }
    }
}
