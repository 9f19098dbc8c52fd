// A small stand-in for the TrustyGrid sticky grid headers (com.trustyapp.gridheaders) written for
// this project, only the members the project calls.
package com.trustyapp.gridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items fall into sections: consecutive items with the same header id share one
 * header, built by getHeaderView from the section's first item.
 */
public interface TrustyGridSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
