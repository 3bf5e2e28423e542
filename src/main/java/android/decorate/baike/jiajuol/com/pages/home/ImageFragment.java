/*
 * Shows a two-column grid of image tiles built from a parcelable list passed in the fragment
 * arguments under "data". initView reads the list, wraps it in the inner ImageAdapter, and
 * installs a click listener. On a tap, the listener asks MainActivity to switch to tab 3 with a
 * sub-index of 1 or 0, chosen by the tapped item's type. It then posts an EventBus event carrying
 * that item's id and key. The fragment and the adapter hold the same list object, so a clicked
 * index maps to the bean the adapter drew.
 */
package android.decorate.baike.jiajuol.com.pages.home;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.HomeImageBean;
import android.decorate.baike.jiajuol.com.callback.StringPair;
import android.decorate.baike.jiajuol.com.callback.StringPairAlt;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.utils.ImageLoaderManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.pages.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageFragment extends BaseFragment {
    GridView gridView;
    /**
     * Shared with ImageAdapter and read by the click listener; it stays null when no arguments
     * were supplied.
     */
    List<HomeImageBean> imageBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fun_img;
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setNumColumns(2);
        // get extra params
        Bundle bundle = this.getArguments();
        // Without arguments, no adapter or click listener is installed, so the grid stays empty.
        if (bundle != null) {
            imageBeans = bundle.getParcelableArrayList("data");
            ImageAdapter adapter = new ImageAdapter(mContext, imageBeans);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // Only the exact type string "pic" takes the first branch. Because equals is
                    // called on the literal, any other value, including null, falls to the else
                    // branch.
                    if ("pic".equals(imageBeans.get(index).getType())) {
                        ((MainActivity) getActivity()).switchTab(3, 1);
                        // The event class differs per branch (StringPairAlt here, StringPair
                        // below), and EventBus dispatches by parameter type, so subscribers
                        // receive only the case they registered for.
                        EventBus.getDefault().post(new StringPairAlt(imageBeans.get(index).getId(), imageBeans.get(index).getKey()));
                    } else {
                        ((MainActivity) getActivity()).switchTab(3, 0);
                        EventBus.getDefault().post(new StringPair(imageBeans.get(index).getId(), imageBeans.get(index).getKey()));
                    }
                }
            });
        }
    }

    /**
     * Binds each HomeImageBean to an item_home_image row, drawing the cover from getSrc through
     * ImageLoaderManager and the title from getName.
     */
    public class ImageAdapter extends BaseAdapter {
        private ImageLoaderManager imageLoader;
        private final List<HomeImageBean> imageBeans;
        private final LayoutInflater inflater;
        private final Context context;

        public ImageAdapter(Context context, List<HomeImageBean> imageBeans) {
            this.context = context;
            this.imageBeans = imageBeans;
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoaderManager.getInstance();
        }

        @Override
        public int getCount() {
            return imageBeans.size();
        }

        @Override
        public Object getItem(int index) {
            return imageBeans.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the id, so ids stay tied to items only while the list order
            // is unchanged.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup container) {
            ViewHolder viewHolder;
            HomeImageBean bean = imageBeans.get(index);
            // A null view means no recycled row is available, so one is inflated and its child
            // views are cached in a ViewHolder stored as the tag. Recycled rows reuse that holder
            // and skip findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.item_home_image, null);
                viewHolder.coverView = (ImageView) view.findViewById(R.id.iv_cover);
                viewHolder.titleView = (TextView) view.findViewById(R.id.title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The image and title are rebound on every call, including for recycled rows, so a
            // reused row never keeps the previous item's content.
            imageLoader.show(bean.getSrc(), viewHolder.coverView);
            viewHolder.titleView.setText(bean.getName());
            return view;
        }

        class ViewHolder {
            private ImageView coverView;
            private TextView titleView;
        }
    }

}
