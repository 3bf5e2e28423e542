/*
 * Company record (names, logo, address, description, an int authentication and counts of subjects,
 * designers and stores) that Android can pass between components as a Parcelable. writeToParcel
 * and the Parcel constructor walk the ten fields in one shared order, mixing strings and ints, so
 * they must stay in step.
 */
package android.decorate.baike.jiajuol.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyInfo implements Parcelable {

    private String id;
    private String name;
    private String short_name;
    private String logo;
    private String address;
    private int authentication;
    private String description;
    private int subject_num;
    private int designer_num;
    private int store_num;

    public CompanyInfo() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public int getAuthentication() {
        return authentication;
    }

    public String getDescription() {
        return description;
    }

    public int getSubject_num() {
        return subject_num;
    }

    public int getDesigner_num() {
        return designer_num;
    }

    public int getStore_num() {
        return store_num;
    }

    /**
     * The order mirrors writeToParcel exactly: five strings, authentication as an int, description
     * as a string, then three ints. Moving description after the counts on only one side would
     * read an int slot as a string.
     */
    protected CompanyInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        short_name = in.readString();
        logo = in.readString();
        address = in.readString();
        authentication = in.readInt();
        description = in.readString();
        subject_num = in.readInt();
        designer_num = in.readInt();
        store_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(short_name);
        dest.writeString(logo);
        dest.writeString(address);
        dest.writeInt(authentication);
        dest.writeString(description);
        dest.writeInt(subject_num);
        dest.writeInt(designer_num);
        dest.writeInt(store_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild a CompanyInfo; createFromParcel hands
     * off to the protected constructor above.
     */
    public static final Creator<CompanyInfo> CREATOR = new Creator<CompanyInfo>() {
        @Override
        public CompanyInfo createFromParcel(Parcel in) {
            return new CompanyInfo(in);
        }

        @Override
        public CompanyInfo[] newArray(int size) {
            return new CompanyInfo[size];
        }
    };
}
