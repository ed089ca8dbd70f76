// Stand-in for Bigkoo Android-PickerView 4.x (com.bigkoo.pickerview): options picker, up to three
// independent wheels of items; submit hands the chosen indexes to OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null);
    }

    /**
     * Both lists become separate, unlinked columns here; in the library the two-list form takes a
     * List<List<T>> second level whose choices depend on the first column.
     */
    public void setPicker(List<T> options1Items, List<T> options2Items) {
        setNPicker(options1Items, options2Items, null);
    }

    /** Columns that are not linked to each other; a null list leaves its column out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheelsLayout.removeAllViews();
        wheel1 = column(options1Items, mPickerOptions.label1, mPickerOptions.option1);
        wheel2 = column(options2Items, mPickerOptions.label2, mPickerOptions.option2);
        wheel3 = column(options3Items, mPickerOptions.label3, mPickerOptions.option3);
    }

    private NumberPicker column(List<T> items, String label, int selected) {
        if (items == null) {
            return null;
        }
        String[] shown = new String[items.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = addWheel(label);
        setItems(wheel, shown, selected);
        return wheel;
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        if (wheel1 != null) wheel1.setValue(Math.min(option1, wheel1.getMaxValue()));
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
        mPickerOptions.option2 = option2;
        if (wheel2 != null) wheel2.setValue(Math.min(option2, wheel2.getMaxValue()));
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(
                    wheel1 == null ? -1 : wheel1.getValue(),
                    wheel2 == null ? -1 : wheel2.getValue(),
                    wheel3 == null ? -1 : wheel3.getValue(), v);
        }
    }
}
