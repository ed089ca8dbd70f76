/*
 * Static helpers that build and show bottom-anchored option and date pickers from the pickerview
 * library. Each picker starts from one of two private base builders that apply shared button text,
 * colours and sizes. The public methods then add a title, labels and the initial selection, and
 * build the view. For dialog pickers they also stretch the dialog container to full screen width,
 * pin the dialog window to the bottom with a slide animation, load the column data and show it.
 * The showPicker overloads only forward to showPickerWithLabel, while getOptionTimePickerView
 * returns an unshown hour and minute picker for the caller to display; choices come back through
 * the listener passed in.
 */
package com.ixmelia.soft.views.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixmelia.soft.R;

import java.util.Calendar;
import java.util.List;

public class PickerBuilderUtils {

    /**
     * 获取选项选择器
     * @param argContext Context
     * @param argTitle title
     * @param argSelectedItemIndex item index selected
     * @param selectItems items data
     * @param argOnOptionsSelectListener listener
     */
    public static void showPicker(
            Context argContext,
            String argTitle,
            int argSelectedItemIndex,
            List<String> selectItems,
            OnOptionsSelectListener argOnOptionsSelectListener
    ) {
        // Passing an empty label makes showPickerWithLabel skip the tab padding, so the single
        // column is shown without unit text.
        showPickerWithLabel(argContext,argTitle,argSelectedItemIndex,
                selectItems,"",argOnOptionsSelectListener);
    }

    /**
     * 获取选项选择器
     * @param argContext Context
     * @param argTitle title
     * @param argSelectedItemIndex item index selected
     * @param selectItems items data
     * @param label label
     * @param argOnOptionsSelectListener listener
     */
    public static void showPicker(
            Context argContext,
            String argTitle,
            int argSelectedItemIndex,
            List<String> selectItems,
            String label,
            OnOptionsSelectListener argOnOptionsSelectListener
    ) {
        showPickerWithLabel(argContext,argTitle,argSelectedItemIndex,
                selectItems,label,argOnOptionsSelectListener);
    }

    /**
     * 获取选项选择器
     * @param argContext Context
     * @param argTitle title
     * @param argSelectedItemIndex1 item index selected
     * @param selectItems1 items data1
     * @param argSelectedItemIndex2 item index selected
     * @param selectItems2 items data2
     * @param label1 label
     * @param label2 label
     * @param argOnOptionsSelectListener listener
     */
    public static void showPicker(
            Context argContext,
            String argTitle,
            int argSelectedItemIndex1,
            List<String> selectItems1,
            int argSelectedItemIndex2,
            List<String> selectItems2,
            String label1,
            String label2,
            OnOptionsSelectListener argOnOptionsSelectListener
    ) {
        // Only the argument order changes here: both index and list pairs plus both labels go
        // straight to the two-column showPickerWithLabel.
        showPickerWithLabel(argContext,argTitle,
                argSelectedItemIndex1,selectItems1,
                argSelectedItemIndex2,selectItems2,
                label1,label2,argOnOptionsSelectListener
        );
    }

    /**
     * 获取选项选择器（带单位）
     */
    public static void showPickerWithLabel(
            Context argContext,
            String argTitle,
            int argSelectedItemIndex,
            List<String> selectItems,
            String label,
            OnOptionsSelectListener argOnOptionsSelectListener
    ) {
        OptionsPickerBuilder pickerBuilder = getBaseOptionPickerBuilder(
                argContext,argOnOptionsSelectListener);
        // Dialog mode is set before build because the steps after build work on the picker's
        // dialog and its window.
        pickerBuilder.isDialog(true);
        pickerBuilder.setTitleText(argTitle);

        pickerBuilder.isCenterLabel(true);

        StringBuilder labelAdded = new StringBuilder();

        // Padding is added once per character beyond the first. A two-character label such as "kg"
        // gets one run of tabs, a one-character label gets none, and a null or empty label gets
        // none.
        if (!TextUtils.isEmpty(label)) {
            int labelLength = label.length();
            for (int i = 0; i < labelLength - 1; i++) {
                labelAdded.append(
                        "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
            }
        }
        // Only the first of the three columns gets a label; with isCenterLabel set, the label is
        // drawn only next to the centred item.
        pickerBuilder.setLabels(label+labelAdded.toString(),"","");
        // The index is a position in selectItems, so 0 preselects the first entry.
        pickerBuilder.setSelectOptions(argSelectedItemIndex);
        pickerBuilder.setLineSpacingMultiplier(2.0f);

        OptionsPickerView mPickerView = pickerBuilder.build();

        // The cast needs the container's layout params to be FrameLayout ones, or a
        // ClassCastException is thrown. Zero side margins plus the full screen width make the
        // dialog content span the screen edge to edge.
        FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams)
                mPickerView.getDialogContainerLayout().getLayoutParams();
        mLP.leftMargin = 0;
        mLP.rightMargin = 0;
        mLP.width = QMUIDisplayHelper.getScreenWidth(argContext);
        mPickerView.getDialogContainerLayout().setLayoutParams(mLP);

        // The window belongs to the dialog of the built view, so this step must come after
        // build().
        Window window = mPickerView.getDialog().getWindow();
        //让对话框显示在底部
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.picker_view_slide_anim);

        // The list fills the single column and is loaded before show(), so the dialog opens with
        // its items already in place.
        mPickerView.setPicker(selectItems);

        mPickerView.show();
    }

    /**
     * 获取选项选择器
     */
    public static void showPickerWithLabel(
            Context argContext,
            String argTitle,
            int argSelectedItemIndex1,
            List<String> selectItems1,
            int argSelectedItemIndex2,
            List<String> selectItems2,
            String label1,
            String label2,
            OnOptionsSelectListener argOnOptionsSelectListener
    ) {
        OptionsPickerBuilder pickerBuilder = getBaseOptionPickerBuilder(
                argContext, argOnOptionsSelectListener);
        pickerBuilder.isDialog(true);
        pickerBuilder.setTitleText(argTitle);

        pickerBuilder.isCenterLabel(true);

        StringBuilder labelAdded = new StringBuilder();

        // The padding length follows label1 only, and the same padding is appended to both labels,
        // so the length of label2 has no effect. For example, label1 "ft" adds one run of eight
        // tabs to each label.
        if (!TextUtils.isEmpty(label1)) {
            int labelLength = label1.length();
            for (int i = 0; i < labelLength - 1; i++) {
                labelAdded.append(
                        "\t\t\t\t\t\t\t\t");
            }
        }
        pickerBuilder.setLabels(label1+labelAdded.toString(),label2
                +labelAdded.toString(),"");
        // Each index is a position in its own list: the first in selectItems1, the second in
        // selectItems2.
        pickerBuilder.setSelectOptions(argSelectedItemIndex1,argSelectedItemIndex2);
        pickerBuilder.setLineSpacingMultiplier(2.0f);

        OptionsPickerView mPickerView = pickerBuilder.build();

        FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams)
                mPickerView.getDialogContainerLayout().getLayoutParams();
        mLP.leftMargin = 0;
        mLP.rightMargin = 0;
        mLP.width = QMUIDisplayHelper.getScreenWidth(argContext);
        mPickerView.getDialogContainerLayout().setLayoutParams(mLP);

        Window window = mPickerView.getDialog().getWindow();
        //让对话框显示在底部
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.picker_view_slide_anim);

        // The two lists become two separate columns, and null leaves the third column empty.
        mPickerView.setNPicker(selectItems1,selectItems2,null);

        mPickerView.show();
    }

    /**
     * 显示时间选择器
     * @param argContext Context
     * @param argListener 确定事件监听
     */
    public static void showBirthdayPicker(Context argContext,
                                          OnTimeSelectListener argListener,
                                          Calendar curDate) {
        TimePickerBuilder pickerBuilder = getBaseTimePickerBuilder(argContext,argListener);
        pickerBuilder.isDialog(true);
        // The six flags stand for year, month, day, hour, minute and second, so only the three
        // date columns appear.
        pickerBuilder.setType(new boolean[]{true,true,true,false,false,false});
        // All six unit labels are empty, so the columns show bare numbers.
        pickerBuilder.setLabel("","",
                "","",
                "","");

        // A null start keeps the library's default lower bound. The end is the moment of this
        // call, so no date later than now can be picked.
        pickerBuilder.setRangDate(null, Calendar.getInstance());

        TimePickerView mPickerView = pickerBuilder.build();

        // Without curDate the picker opens on the initial date the builder gives it.
        if (curDate != null) {
            mPickerView.setDate(curDate);
        }

        FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams)
                mPickerView.getDialogContainerLayout().getLayoutParams();
        mLP.leftMargin = 0;
        mLP.rightMargin = 0;
        mLP.width = QMUIDisplayHelper.getScreenWidth(argContext);
        mPickerView.getDialogContainerLayout().setLayoutParams(mLP);

        Window window = mPickerView.getDialog().getWindow();
        //让对话框显示在底部
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.picker_view_slide_anim);

        mPickerView.show();
    }

    /**
     * 获取一个可选时间的View
     * @param argContext Context
     * @param argListener listener
     * @param title 标题
     * @param hourPosition 时位置
     * @param minPosition 分位置
     * @return OptionsPickerView
     */
    public static OptionsPickerView getOptionTimePickerView(
            Context argContext,
            OnOptionsSelectListener argListener,
            String title,int hourPosition,
            int minPosition
    ) {
        // Unlike the other helpers, this one sets no dialog mode, changes no window and does not
        // call show(), so the caller must display the returned view.
        OptionsPickerBuilder pickerBuilder = getBaseOptionPickerBuilder(argContext, argListener);
        pickerBuilder.setTitleText(title);
        // Positions are list indexes: hourPosition 8 selects "08" and minPosition 30 selects "30",
        // because both lists start at "00".
        pickerBuilder.setSelectOptions(hourPosition,minPosition);
        OptionsPickerView optionsPickerView = pickerBuilder.build();
        optionsPickerView.setPicker(PickerDataUtils.getHourItems(),PickerDataUtils.getMinuteItems());
        return optionsPickerView;
    }

    /**
     * 获取基本的时间pickerBuilder
     * @param argContext Context
     * @param argListener 确定事件监听
     */
    private static TimePickerBuilder getBaseTimePickerBuilder(Context argContext,
                                                              OnTimeSelectListener argListener
    ) {
        // The styling matches getBaseOptionPickerBuilder step for step, except that isCenterLabel
        // is not set here.
        TimePickerBuilder pickerBuilder
                = new TimePickerBuilder(argContext,argListener);
        pickerBuilder.setSubmitText(argContext.getString(R.string.strId_ensure));
        pickerBuilder.setCancelText(argContext.getString(R.string.cancel_action));
        pickerBuilder.setSubmitColor(Color.parseColor("#008FFE"));
        pickerBuilder.setCancelColor(Color.parseColor("#008FFE"));
        pickerBuilder.setTextColorCenter(
                argContext.getResources().getColor(R.color.cl_black));
        pickerBuilder.setSubCalSize(16);
        pickerBuilder.setTitleColor(
                argContext.getResources().getColor(R.color.cl_black));
        pickerBuilder.setTitleBgColor(
                argContext.getResources().getColor(R.color.white));
        pickerBuilder.setTitleSize(16);
        pickerBuilder.setBgColor(Color.WHITE);
        return  pickerBuilder;
    }

    /**
     * 获取第一次设定pickerBuilder
     * @param argContext Context
     * @param argOnOptionsSelectListener listener
     * @return OptionPickerBuilder
     */
    private static OptionsPickerBuilder getBaseOptionPickerBuilder(
            Context argContext, OnOptionsSelectListener argOnOptionsSelectListener
    ) {
        // This holds the shared look of every option picker; callers add the title, labels,
        // selection and data afterwards.
        OptionsPickerBuilder pickerBuilder =
                new OptionsPickerBuilder(argContext, argOnOptionsSelectListener);
        pickerBuilder.setSubmitText(argContext.getString(R.string.strId_ensure));
        pickerBuilder.setCancelText(argContext.getString(R.string.cancel_action));
        pickerBuilder.setSubmitColor(Color.parseColor("#008FFE"));
        pickerBuilder.setCancelColor(Color.parseColor("#008FFE"));
        pickerBuilder.setTextColorCenter(
                argContext.getResources().getColor(R.color.cl_black));
        pickerBuilder.setSubCalSize(16);
        pickerBuilder.setTitleColor(
                argContext.getResources().getColor(R.color.cl_black));
        pickerBuilder.setTitleBgColor(
                argContext.getResources().getColor(R.color.white));
        pickerBuilder.setTitleSize(16);
        pickerBuilder.setBgColor(Color.WHITE);
        pickerBuilder.isCenterLabel(true);
        return pickerBuilder;
    }
}
