// Stand-in for Bigkoo Android-PickerView 4.x (com.bigkoo.pickerview): builder of the options picker
// (one to three wheels of items shown in a dialog).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) { options.isDialog = isDialog; return this; }
    public OptionsPickerBuilder setTitleText(String text) { options.textContentTitle = text; return this; }
    public OptionsPickerBuilder setSubmitText(String text) { options.textContentConfirm = text; return this; }
    public OptionsPickerBuilder setCancelText(String text) { options.textContentCancel = text; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { options.textColorConfirm = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { options.textColorCancel = color; return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }
    public OptionsPickerBuilder setSubCalSize(int sp) { options.textSizeSubmitCancel = sp; return this; }
    public OptionsPickerBuilder setTitleColor(int color) { options.textColorTitle = color; return this; }
    public OptionsPickerBuilder setTitleBgColor(int color) { options.bgColorTitle = color; return this; }
    public OptionsPickerBuilder setTitleSize(int sp) { options.textSizeTitle = sp; return this; }
    public OptionsPickerBuilder setBgColor(int color) { options.bgColorWheel = color; return this; }
    public OptionsPickerBuilder isCenterLabel(boolean center) { options.isCenterLabel = center; return this; }
    public OptionsPickerBuilder setLineSpacingMultiplier(float m) { options.lineSpacingMultiplier = m; return this; }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        options.label1 = label1;
        options.label2 = label2;
        options.label3 = label3;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        options.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        options.option1 = option1;
        options.option2 = option2;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
