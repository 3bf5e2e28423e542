/*
 * Image entry with five strings (id, key, type, name, src), made Parcelable so it can be passed
 * between Android components; writeToParcel and the Parcel constructor handle the fields in the
 * same order.
 */
package android.decorate.baike.jiajuol.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeImageBean implements Parcelable {

    private String id;
    private String key;
    private String type;
    private String name;
    private String src;

    public HomeImageBean() {
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }

    /**
     * Five reads in the order they were written. Since every field is a string, a mismatch would
     * not throw but would shift values, for example putting key into id.
     */
    protected HomeImageBean(Parcel in) {
        id = in.readString();
        key = in.readString();
        type = in.readString();
        name = in.readString();
        src = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild a HomeImageBean from a Parcel.
     */
    public static final Creator<HomeImageBean> CREATOR = new Creator<HomeImageBean>() {
        @Override
        public HomeImageBean createFromParcel(Parcel in) {
            return new HomeImageBean(in);
        }

        @Override
        public HomeImageBean[] newArray(int size) {
            return new HomeImageBean[size];
        }
    };
}
