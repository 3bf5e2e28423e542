/*
 * Summary of one decoration case, Parcelable so it can be passed between Android components. Its
 * nine plain fields and a nested DesignerDetail are written and read in one fixed order. The
 * designer goes last; because it is itself Parcelable, writeParcelable records its class, and
 * DesignerDetail's own CREATOR rebuilds it.
 */
package android.decorate.baike.jiajuol.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DecorationCase implements Parcelable {

    private String id;
    private String name;
    private String cover;
    private String style_name;
    private String house_type_name;
    private String area;
    private int favorite_num;
    private String is_recommended;
    private String recommend_algorithm;
    /**
     * Public and mutable, unlike the other fields. It may be null, and writeParcelable and
     * readParcelable carry a null through as null.
     */
    public DesignerDetail designer;

    public DecorationCase() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public int getFavorite_num() {
        return favorite_num;
    }

    /**
     * favorite_num is the only private field with a setter; writeToParcel writes the current
     * value, so a changed count survives parceling.
     */
    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    public String getRecommend_algorithm() {
        return recommend_algorithm;
    }

    protected DecorationCase(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        style_name = in.readString();
        house_type_name = in.readString();
        area = in.readString();
        favorite_num = in.readInt();
        is_recommended = in.readString();
        recommend_algorithm = in.readString();
        // The DesignerDetail class loader lets the nested object be found. This read must come
        // after the nine fields above, matching the order in which writeToParcel lays them out.
        designer = in.readParcelable(DesignerDetail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(style_name);
        dest.writeString(house_type_name);
        dest.writeString(area);
        dest.writeInt(favorite_num);
        dest.writeString(is_recommended);
        dest.writeString(recommend_algorithm);
        // flags is passed on unchanged to the designer's own writeToParcel; a null designer is
        // written as a null marker.
        dest.writeParcelable(designer, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecorationCase> CREATOR = new Creator<DecorationCase>() {
        @Override
        public DecorationCase createFromParcel(Parcel in) {
            return new DecorationCase(in);
        }

        @Override
        public DecorationCase[] newArray(int size) {
            return new DecorationCase[size];
        }
    };
}
