/*
 * Offers four import choices (photo, video, music and all) as radio buttons inflated in the
 * constructor. The dialog adds no behavior of its own. Callers register one listener per button
 * through the setters, which work before show because the views already exist. The empty
 * setContentView overrides keep the inflated layout in place.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elnenix.sskcloud.R;

public class ImportDialog extends Dialog {
    private final Context context;
    private RadioButton rb_import_photo, rb_import_video, rb_import_music, rb_import_all;

    public ImportDialog(Context context) {
        super(context, R.style.dialog);
        // The context is stored before setCustomDialog runs, although the view lookup itself goes
        // through getContext().
        this.context = context;
        setCustomDialog();
    }

    /**
     * 此处将默认的布局文件去掉,替换成自己的自定义的布局文件
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_import, null);
        rb_import_photo = mView.findViewById(R.id.rb_import_photo);
        rb_import_video = mView.findViewById(R.id.rb_import_video);
        rb_import_music = mView.findViewById(R.id.rb_import_music);
        rb_import_all = mView.findViewById(R.id.rb_import_all);

        super.setContentView(mView);
    }

    /**
     * Replaces any earlier listener on the photo button; the other three setters behave the same
     * way for their buttons.
     */
    public void setOnPhotoClickListener(View.OnClickListener listener){
        rb_import_photo.setOnClickListener(listener);
    }

    public void setOnVideoClickListener(View.OnClickListener listener){
        rb_import_video.setOnClickListener(listener);
    }

    public void setOnMusicClickListener(View.OnClickListener listener){
        rb_import_music.setOnClickListener(listener);
    }

    public void setOnAllClickListener(View.OnClickListener listener){
        rb_import_all.setOnClickListener(listener);
    }

    /**
     * Left empty so the layout set through super.setContentView cannot be swapped from outside.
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
