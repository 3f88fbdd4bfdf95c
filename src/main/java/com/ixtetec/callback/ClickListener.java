/*
 * Callback for a tapped row, given the row's view and its adapter position.
 */
package com.ixtetec.callback;

import android.view.View;

public interface ClickListener {

    void onClick(View view, int position);
}
