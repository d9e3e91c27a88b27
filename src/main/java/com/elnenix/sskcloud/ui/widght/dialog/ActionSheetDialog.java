/*
 * builder() creates both the dialog and the items layout, so it must come first: the setters,
 * addSheetItem and show all use those fields. Every addSheetItem call appends one row below the
 * previous rows and fixes that row's index at the moment it is added. Both the cancel row and each
 * choice close the same Dialog instance.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

/**
 * A sheet of choices that rises from the bottom of the screen, with a cancel row under them.
 * Use: new ActionSheetDialog(context).builder(), the setters and addSheetItem calls (each returns
 * this), then show(). Tapping a choice reports its position among the choices (from 0) and
 * closes the sheet.
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // The sheet's minimum width is set to the screen width in pixels, so it spans the whole
        // width even before the window layout is applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        itemsLayout = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can only arrive after the dialog has been shown, and by then the
                // dialog field has been assigned a few lines below.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity together with a MATCH_PARENT width and WRAP_CONTENT height pins the sheet
        // to the bottom edge, at the height of its rows.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is the number of rows already present, so the first added item reports 0 and
        // the second reports 1. This holds only while ll_sheet_items contains nothing but these
        // rows.
        final int which = itemsLayout.getChildCount();
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        // The enum holds a hex colour string, which Color.parseColor turns into an ARGB int.
        item.setTextColor(Color.parseColor(color.getName()));
        // The row height is 45 dp converted to pixels: at density 2 it is 90 px.
        int height = (int) (45 * context.getResources().getDisplayMetrics().density);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap still closes the sheet.
                if (listener != null) {
                    listener.onClick(which);
                }
                dialog.dismiss();
            }
        });
        itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Each constant carries the "#RRGGBB" string that addSheetItem parses for the row's text
     * colour.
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
}
