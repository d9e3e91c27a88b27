/*
 * Lets the user choose list or grid display and one of six sort orders with eight radio buttons.
 * onCreate reads the saved choices through SPUtils and checks the matching buttons. Each click
 * saves a new value, checks its button, asks the screen to re-sort and then dismisses. That
 * re-sort goes to the context when it is an SSKCloudDirFile, and otherwise to the static
 * SSKCloudFile.instac, which must then be set.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.utils.SPUtils;

public class SSKEditDialog extends Dialog {
    private Context context;

    public SSKEditDialog(Context context) {
        super(context, R.style.dialog_connect);

        this.context = context;
    }

    private RadioButton edit_name_up,edit_name_down,edit_size_up,edit_size_down,edit_time_up,edit_time_down,edit_list,edit_grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssk_edit_menulist);
        edit_list = (RadioButton) findViewById(R.id.edit_list);
        edit_grid = (RadioButton) findViewById(R.id.edit_grid);
        edit_time_down = (RadioButton) findViewById(R.id.edit_time_down);
        edit_time_up = (RadioButton) findViewById(R.id.edit_time_up);
        edit_name_down = (RadioButton) findViewById(R.id.edit_name_down);
        edit_name_up = (RadioButton) findViewById(R.id.edit_name_up);
        edit_size_down = (RadioButton) findViewById(R.id.edit_size_down);
        edit_size_up = (RadioButton) findViewById(R.id.edit_size_up);

        edit_grid.setOnClickListener(onClickListener);
        edit_list.setOnClickListener(onClickListener);
        edit_time_down.setOnClickListener(onClickListener);
        edit_time_up.setOnClickListener(onClickListener);
        edit_name_down.setOnClickListener(onClickListener);
        edit_name_up.setOnClickListener(onClickListener);
        edit_size_down.setOnClickListener(onClickListener);
        edit_size_up.setOnClickListener(onClickListener);

        // Defaults to true, so with nothing saved the list button is checked.
        Boolean is = (Boolean) SPUtils.getParam(context, "edit_list", true);
        if (is) edit_list.setChecked(true);
        else edit_grid.setChecked(true);
        // The sort_type codes are 1 time up, 2 time down, 3 name up, 4 name down, 5 size up and 6
        // size down. With nothing saved, 5 is used and size ascending is checked. Any other stored
        // value leaves all six buttons unchecked.
        int sot = (int) SPUtils.getParam(context, "sort_type", 5);
        switch (sot){
            case 5:
                edit_size_up.setChecked(true);
                break;
            case 6:
                edit_size_down.setChecked(true);
                break;
            case 4:
                edit_name_down.setChecked(true);
                break;
            case 3:
                edit_name_up.setChecked(true);
                break;
            case 2:
                edit_time_down.setChecked(true);
                break;
            case 1:
                edit_time_up.setChecked(true);
                break;
        }

    }
    /**
     * One listener serves all eight buttons and switches on the view id. The keys and codes
     * written here must match those read back in onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // The list and grid choices write only edit_list and leave sort_type alone, yet
                // they still trigger the re-sort below.
                case R.id.edit_list:
                    SPUtils.setParam(context, "edit_list", true);
                    edit_list.setChecked(true);
                    break;
                case R.id.edit_grid:
                    SPUtils.setParam(context, "edit_list", false);
                    edit_grid.setChecked(true);
                    break;
                case R.id.edit_time_up:
                    SPUtils.setParam(context, "sort_type", 1);
                    edit_time_up.setChecked(true);
                    break;
                case R.id.edit_time_down:
                    SPUtils.setParam(context, "sort_type", 2);
                    edit_time_down.setChecked(true);
                    break;
                case R.id.edit_name_up:
                    SPUtils.setParam(context, "sort_type", 3);
                    edit_name_up.setChecked(true);
                    break;
                case R.id.edit_name_down:
                    SPUtils.setParam(context, "sort_type", 4);
                    edit_name_down.setChecked(true);
                    break;
                case R.id.edit_size_up:
                    SPUtils.setParam(context, "sort_type", 5);
                    edit_size_up.setChecked(true);
                    break;
                case R.id.edit_size_down:
                    SPUtils.setParam(context, "sort_type", 6);
                    edit_size_down.setChecked(true);
                    break;
            }
            // Every click resorts the screen that opened the menu and then closes the menu, after
            // the preference is saved.
            if (context instanceof SSKCloudDirFile) ((SSKCloudDirFile) context).sortList(false);
            else SSKCloudFile.instac.sortList(false);
            dismiss();

        }
    } ;
}
