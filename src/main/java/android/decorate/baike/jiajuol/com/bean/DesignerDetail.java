/*
 * Designer record (identity, logo, location, price, company link and description) made Parcelable
 * so it can travel inside DecorationCase or on its own between Android components. All nine fields
 * are strings, written and read in one fixed order.
 */
package android.decorate.baike.jiajuol.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DesignerDetail implements Parcelable {

    private String id;
    private String name;
    private String logo;
    private String province;
    private String city;
    private String price;
    private String company_id;
    private String company_name;
    private String description;

    public DesignerDetail() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPrice() {
        return price;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Nine readString calls that match writeToParcel's nine writeString calls in order. Because
     * every field is a string, a swapped pair would not throw but would quietly fill the wrong
     * fields; for example, city could be read into province.
     */
    protected DesignerDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        province = in.readString();
        city = in.readString();
        price = in.readString();
        company_id = in.readString();
        company_name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(price);
        dest.writeString(company_id);
        dest.writeString(company_name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DecorationCase's readParcelable reaches this CREATOR to rebuild its nested designer.
     */
    public static final Creator<DesignerDetail> CREATOR = new Creator<DesignerDetail>() {
        @Override
        public DesignerDetail createFromParcel(Parcel in) {
            return new DesignerDetail(in);
        }

        @Override
        public DesignerDetail[] newArray(int size) {
            return new DesignerDetail[size];
        }
    };
}
