/*
 * Holds the answers a user picks in the guide flow as plain strings: area, style, house type,
 * decoration stage and its substage. Each one is read and written through a getter and setter pair
 * that does no checks.
 */
package android.decorate.baike.jiajuol.com.bean;

/**
 * 描述：选择指南式，风格
 */
public class UserChooseGuiBean {

    /**
     * Every field starts null and stays null until its setter runs. The underscored names are used
     * as they are, and the accessor names follow them.
     */
    private String area;
    private String style_id;
    private String house_type_id;
    private String decoration_stage;
    private String decoration_substage;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public String getDecoration_stage() {
        return decoration_stage;
    }

    public void setDecoration_stage(String decoration_stage) {
        this.decoration_stage = decoration_stage;
    }

    public String getDecoration_substage() {
        return decoration_substage;
    }

    public void setDecoration_substage(String decoration_substage) {
        this.decoration_substage = decoration_substage;
    }
}
