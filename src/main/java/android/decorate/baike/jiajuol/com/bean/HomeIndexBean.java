/*
 * Home page payload of banners and channels; each ChannelListBean keeps its items as raw JSON
 * text, to be read later according to its type.
 */
package android.decorate.baike.jiajuol.com.bean;

import java.util.List;

public class HomeIndexBean {

    private List<BannerListBean> banner_list;
    private List<ChannelListBean> channel_list;

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public List<ChannelListBean> getChannel_list() {
        return channel_list;
    }
}
