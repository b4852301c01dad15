// Stands in for the Android support library's LinearLayoutManager, built on the platform ListView of a RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    // Set by RecyclerView.setLayoutManager.
    RecyclerView list;

    public LinearLayoutManager(Context context) {
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        list.setSelectionFromTop(position, offset);
    }

    public int findLastVisibleItemPosition() {
        return list.getLastVisiblePosition();
    }
}
