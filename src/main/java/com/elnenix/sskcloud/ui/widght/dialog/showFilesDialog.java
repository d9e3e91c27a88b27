/*
 * Shows a file's name and path from dialog_showfiles with an OK and an open-file button. The
 * layout is fixed at construction through super.setContentView, and the empty setContentView
 * overrides keep callers from replacing it.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

public class showFilesDialog extends Dialog {

    private TextView tv_filename;
    private TextView tv_filepath;
    private TextView tv_ok;
    private TextView tv_openfile;

    public showFilesDialog(Context context) {
        super(context, R.style.dialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_showfiles, null);
        tv_filename = (TextView) mView.findViewById(R.id.tv_filename);
        tv_filepath = (TextView) mView.findViewById(R.id.tv_filepath);
        tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
        tv_openfile = (TextView) mView.findViewById(R.id.tv_openfile);
        // Must go to the superclass directly, because this class's own setContentView overrides do
        // nothing.
        super.setContentView(mView);
    }

    /**
     * No default action is installed on either button, so the dialog stays open on a tap until the
     * supplied listener dismisses it.
     */
    public void setOnOkListener(View.OnClickListener listener) {
        tv_ok.setOnClickListener(listener);
    }

    public void setOnOpenFileListener(View.OnClickListener listener) {
        tv_openfile.setOnClickListener(listener);
    }

    public void setName(String name){
        tv_filename.setText(name);
    }

    public void setPath(String path){
        tv_filepath.setText(path);
    }



    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

}
