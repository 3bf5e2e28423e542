/*
 * Binds one banner item in the banner pager. createView inflates the card layout and keeps its
 * image view, and UpdateUI then loads that banner's picture into the kept view.
 */
package android.decorate.baike.jiajuol.com.callback;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BannerListBean;
import android.decorate.baike.jiajuol.com.utils.ImageLoaderManager;
import android.view.View;
import android.widget.ImageView;

import com.haopinjia.base.common.pages.banner.holder.Holder;
import com.haopinjia.base.common.utils.DensityUtil;

public class BannerViewHolder implements Holder<BannerListBean> {

    /**
     * Set only by createView, so UpdateUI must follow createView on the same holder; each holder
     * serves one inflated view.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.view_card_banner, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerListBean data) {
        bindBanner(context, position, data);
    }

    public void bindBanner(Context context, int position, BannerListBean banner) {
        // Builds a new loader for every bind, passing -1 and 5 dp converted to pixels, then shows
        // the banner's pic in the kept view.
        new ImageLoaderManager(-1, DensityUtil.dp2px(context, 5)).show(banner.getPic(), imageView);
    }
}
