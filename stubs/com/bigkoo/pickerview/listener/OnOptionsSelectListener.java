// Stand-in for Bigkoo Android-PickerView 4.x (com.bigkoo.pickerview): listener of the options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Indexes of the chosen row in each column (-1 for a column that is not shown). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
