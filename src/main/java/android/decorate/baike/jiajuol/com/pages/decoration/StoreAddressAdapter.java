/*
 * Adapter that lists stores, one row per store, showing each store's name in the address label. It
 * keeps the list it is given and looks items up by position; getItem and getStore return the same
 * Store.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.Store;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class StoreAddressAdapter extends BaseAdapter {

    private Context context;
    private List<Store> stores;

    /**
     * The list is stored as given, not copied, so later changes to it show up once the adapter is
     * notified.
     */
    public StoreAddressAdapter(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return getStore(position);
    }

    public Store getStore(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call rather than reusing convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_4_shop_locaion, parent, false);
        TextView shopAddress = (TextView) convertView.findViewById(R.id.tv_shop_address);
        shopAddress.setText(getStore(position).getName());
        return convertView;
    }
}
