/*
 * Keeps the added rows in a list and turns them into views only in show(), rebuilding the content
 * layout each time, so rows added after an earlier show appear on the next one. builder() creates
 * the dialog and finds the content layout, so it has to be called before setCancelable or show,
 * which use those fields.
 */
package com.ixmelia.soft.photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelia.soft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of choices (camera or album for the avatar) with a cancel row. Build it with
 * builder(), add rows with addSheetItem and call show(); a tapped row closes the sheet and gets
 * its 1-based position.
 */
public class ActionSheetDialog {

    /**
     * Each constant holds a colour string in "#RRGGBB" form, which Color.parseColor turns into a
     * colour when a row is built.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Gives the sheet a minimum width equal to the screen width in pixels and pins the window to
     * the bottom-left corner with no offset, so the sheet spans the bottom edge.
     */
    public ActionSheetDialog builder() {
        View view = View.inflate(context, R.layout.vw_action_sheet, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = view.findViewById(R.id.lLayout_content);
        // The lambda reads dialog at tap time, which is after the assignment below, so this order
        // works.
        view.findViewById(R.id.txt_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            window.setAttributes(lp);
        }
        return this;
    }

    /**
     * Needs builder() first; before it, dialog is null.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clearing first keeps a second show() from adding every row twice.
        lLayout_content.removeAllViews();
        // Row height of 48 dp converted to pixels; on a screen with density 2.0 that is 96 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Positions are 1-based: the first row added reports 1, the second reports 2.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            // A row added with a null colour falls back to Blue.
            textView.setTextColor(Color.parseColor((sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color).getName()));
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setOnClickListener(v -> {
                // The sheet is dismissed before the listener runs, so the listener runs with the
                // sheet already closing.
                dialog.dismiss();
                if (sheetItem.listener != null) {
                    sheetItem.listener.onClick(index);
                }
            });
            lLayout_content.addView(textView);
        }
    }
}
