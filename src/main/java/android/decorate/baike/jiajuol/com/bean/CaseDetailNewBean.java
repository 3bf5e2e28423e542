/*
 * Read-only detail of one decoration case: text fields (area among them, kept as a string), its
 * photos as ImageModel items, and nested DesignerDetail and CompanyInfo objects. Unlike its nested
 * types, it is not itself Parcelable. The photo list, the designer and the company are each null
 * when absent.
 */
package android.decorate.baike.jiajuol.com.bean;

import java.util.List;

public class CaseDetailNewBean {

    private String name;
    private String description;
    private String cover;
    private String style_name;
    private String house_type_name;
    private String area;
    private String city_name;
    private List<ImageModel> photo_list;
    private DesignerDetail designer;
    private CompanyInfo company;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getStyle_name() {
        return style_name;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public String getArea() {
        return area;
    }

    public String getCity_name() {
        return city_name;
    }

    public List<ImageModel> getPhoto_list() {
        return photo_list;
    }

    public DesignerDetail getDesigner() {
        return designer;
    }

    public CompanyInfo getCompany() {
        return company;
    }
}
