/*
 * Pairs a City, fixed at construction, with a count that starts at zero and can be changed later.
 */
package android.decorate.baike.jiajuol.com.callback;

import android.decorate.baike.jiajuol.com.bean.City;

public class CitySelection {

    private int count;
    private City city;

    public CitySelection(City city) {
        this.city = city;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public City getCity() {
        return city;
    }

}
