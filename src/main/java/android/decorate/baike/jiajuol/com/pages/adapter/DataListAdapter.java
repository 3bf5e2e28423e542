/*
 * Base for ListView adapters that keeps its own copy of the rows and leaves only bindView to
 * subclasses. setData replaces the rows and addData appends to them, and both redraw the list.
 * getView inflates the layout when no recycled view is given and hands each row to bindView.
 * Whenever showsEmptyView holds, the empty view takes over the count, view type, enabled state and
 * getView.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout. While the data is empty and an empty view is set, the list
 * shows that view as its only row, which cannot be tapped.
 */
public abstract class DataListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int layoutId;
    /**
     * Filled only by copying the caller's lists, so later changes to those lists do not reach the
     * adapter.
     */
    private final List<T> dataList = new ArrayList<>();
    private View emptyView;

    public DataListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void bindView(View view, int position, T item);

    public void setData(List<T> list) {
        dataList.clear();
        // A null list acts as empty and clears the rows.
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    public int getDataCount() {
        return dataList.size();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return dataList.isEmpty() && emptyView != null;
    }

    @Override
    public int getCount() {
        return showsEmptyView() ? 1 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null when the position is out of range, which covers position 0 while the empty
        // view is the only row.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a data row and type 1 is the empty view, so the list never hands the empty
        // view back as a convertView for a data row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // With no data, the empty view sits at position 0, and 0 < 0 is false, so it can never be
        // tapped.
        return position < dataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showsEmptyView()) {
            return emptyView;
        }
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        // Runs for recycled rows too, so bindView must set every field it owns.
        bindView(view, position, dataList.get(position));
        return view;
    }

    protected static void setText(View row, int id, CharSequence text) {
        TextView textView = (TextView) row.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
