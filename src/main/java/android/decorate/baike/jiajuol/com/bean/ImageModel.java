/*
 * Photo entry with id, name and src strings, int width and height, and a favorite count. It is
 * Parcelable so photos can be passed between Android components, and CaseDetailNewBean holds a
 * list of these.
 */
package android.decorate.baike.jiajuol.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {

    private String id;
    private String name;
    private String src;
    private int width;
    private int height;
    private int favorite_num;

    public ImageModel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    /**
     * Only favorite_num can change after creation; writeToParcel writes the new value along with
     * the rest.
     */
    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    /**
     * Three strings, then three ints, exactly as writeToParcel writes them. Width is read before
     * height, so swapping them on one side swaps the values; for example, 800x600 would come back
     * as 600x800.
     */
    protected ImageModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        src = in.readString();
        width = in.readInt();
        height = in.readInt();
        favorite_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(src);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(favorite_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
