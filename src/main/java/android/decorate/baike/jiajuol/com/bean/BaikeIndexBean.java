package android.decorate.baike.jiajuol.com.bean;

import java.util.List;

public class BaikeIndexBean {

    private List<BaikeColumnBean> icon_list;
    private List<TypeList> column_list;

    public List<BaikeColumnBean> getIcon_list() {
        return icon_list;
    }

    public List<TypeList> getColumn_list() {
        return column_list;
    }
}
