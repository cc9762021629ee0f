// Stand-in for the com.jiuli.library list-adapter child-click callback (the library is served by no registry).
package com.jiuli.library.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface LibraryOnItemChildClickListener {
    /** position is the index in the adapter's data (no list header offset). */
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
