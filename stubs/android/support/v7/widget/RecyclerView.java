// Stands in for the Android support library's RecyclerView, built on the platform ListView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        setAdapter(adapter.listAdapter);
    }

    /**
     * This stub only hands the list to the manager and ListView lays out the rows, whereas in the
     * library the layout manager does the layout.
     */
    public void setLayoutManager(LinearLayoutManager layout) {
        layout.list = this;
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Its rows are shown through listAdapter; a row view keeps its holder in its tag.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        final BaseAdapter listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return Adapter.this.getItemViewType(position);
            }

            // The adapters use at most two view types.
            @Override
            public int getViewTypeCount() {
                // ListView needs every view type below this count, whereas the library's
                // RecyclerView takes any int view type.
                return 2;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                VH holder;
                if (convertView == null) {
                    holder = onCreateViewHolder(parent, getItemViewType(position));
                    holder.itemView.setTag(holder);
                } else {
                    holder = (VH) convertView.getTag();
                }
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            listAdapter.notifyDataSetChanged();
        }
    }
}
