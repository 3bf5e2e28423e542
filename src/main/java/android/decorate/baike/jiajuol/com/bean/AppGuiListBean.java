/*
 * Read-only holder for four filter option lists (style, house type, decoration stage and
 * substage), each made of TypeList entries; it has no setters, so a list never filled from outside
 * stays null.
 */
package android.decorate.baike.jiajuol.com.bean;

import java.util.List;

public class AppGuiListBean {

    private List<TypeList> style_list;
    private List<TypeList> house_type_list;
    private List<TypeList> decoration_stage_list;
    private List<TypeList> decoration_substage_list;

    public List<TypeList> getStyle_list() {
        return style_list;
    }

    public List<TypeList> getHouse_type_list() {
        return house_type_list;
    }

    public List<TypeList> getDecoration_stage_list() {
        return decoration_stage_list;
    }

    public List<TypeList> getDecoration_substage_list() {
        return decoration_substage_list;
    }
}
