/* Stand-in for the support library's LinearLayoutManager: the stand-in list is always vertical. */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Ignores the orientation; the support library's can lay rows out horizontally.
     */
    public void setOrientation(int orientation) {
    }
}
