/*
 * Shows a download progress dialog whose layout is inflated in the constructor, so its views exist
 * before the dialog is shown. Callers drive it through setTitle and setProgress. The hide text
 * closes it, and the empty setContentView overrides keep the inflated layout as the only content.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

public class AppDownloadDialog extends Dialog {

    private final Context context;
    private TextView dialog_download;
    private TextView tv_hide;
    private TextView tv_progress;
    private ProgressBar dialog_progressBar;

    /**
     * setCustomDialog runs before the context field is assigned, which works because it inflates
     * through getContext() from the base Dialog rather than through the field.
     */
    public AppDownloadDialog(Context context) {
        super(context, R.style.dialog);
        setCustomDialog();
        this.context = context;
    }

    /**
     * 此处将默认的布局文件去掉,替换成自己的自定义的布局文件
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_appdownload, null);
        dialog_download = mView.findViewById(R.id.dialog_download);
        tv_hide = mView.findViewById(R.id.tv_hide);
        tv_progress = mView.findViewById(R.id.tv_progress);
        dialog_progressBar = mView.findViewById(R.id.dialog_progressBar);

        super.setContentView(mView);
        tv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDownloadDialog.this.dismiss();
            }
        });
    }

    /**
     * Moves the bar and appends the value and a percent sign to the completed string, so 40 gives
     * that string followed by "40%".
     */
    public void setProgress(int value) {
        dialog_progressBar.setProgress(value);
        tv_progress.setText(context.getString(R.string.completed) + value + "%");
    }

    public void setTitle(String title) {
        dialog_download.setText(title);
    }

    /**
     * Left empty so outside calls cannot replace the layout; setCustomDialog reaches the real
     * method through super.setContentView.
     */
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
