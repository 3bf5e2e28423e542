/*
 * Read-only building entry (id, name, cover, city, address and an int subject_num) that can be
 * passed between Android components as a Parcelable. writeToParcel writes the six fields in a
 * fixed order and the Parcel constructor reads them back in that same order, so the two must
 * always change together.
 */
package android.decorate.baike.jiajuol.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingCaseBean implements Parcelable {

    private String id;
    private String name;
    private String cover;
    private String city;
    private String address;
    private int subject_num;

    public BuildingCaseBean() {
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

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public int getSubject_num() {
        return subject_num;
    }

    /**
     * Reads must match writeToParcel field for field: five strings, then one int. A field added to
     * only one side shifts every later read, so subject_num would pick up the wrong slot.
     */
    protected BuildingCaseBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        city = in.readString();
        address = in.readString();
        subject_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeInt(subject_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<BuildingCaseBean> CREATOR = new Creator<BuildingCaseBean>() {
        @Override
        public BuildingCaseBean createFromParcel(Parcel in) {
            return new BuildingCaseBean(in);
        }

        @Override
        public BuildingCaseBean[] newArray(int size) {
            return new BuildingCaseBean[size];
        }
    };
}
