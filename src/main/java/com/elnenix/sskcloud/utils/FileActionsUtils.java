/*
 * Drives the file dialogs and list ordering for WebDAV listings of DavResource items. Rename,
 * create and delete each build a dialog, check the input in the positive-button handler and pass
 * the work to a background task (FileRenameTask, FileCreateTack, FileDeleteSingleTask,
 * FileDeleteAllTask). Rename and create reject a name that matches an existing directory, or an
 * empty name, and keep the dialog open when they do. The list methods set each item's urlPath from
 * its href, split the items into categories and join the groups, with sort_name ordering groups
 * through the shared Chinese-locale collator. The type string decides which screen's static
 * instance leaves edit mode.
 */
package com.elnenix.sskcloud.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.task.file.FileCreateTack;
import com.elnenix.sskcloud.task.file.FileDeleteAllTask;
import com.elnenix.sskcloud.task.file.FileDeleteSingleTask;
import com.elnenix.sskcloud.task.file.FileRenameTask;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件相关的操作类
 */
public class FileActionsUtils {
    /**
     * Compares display names by Chinese-locale collation rules; sort_name uses it for every
     * ordering, so all sorts made through one FileActionsUtils object share this instance.
     */
    Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Opens an input dialog prefilled with item's decoded name. On confirm, it checks the new name
     * and starts FileRenameTask on the thread pool with the old urlPath and the new path.
     * mResources is only read for the duplicate check; type and position pass straight through to
     * the task.
     */
    public  void  fileRename(final  Context mContext,final  String type, final  List<DavResource> mResources, final  DavResource item,final  int position){
        final Custom_input_dialog mDialog = new Custom_input_dialog(mContext);
        final EditText editText = (EditText) mDialog.getEditText();
        String name = item.getName();
        try {
            // URLDecoder turns %xx escapes and + into characters, and any literal %20 still
            // present after decoding also becomes a space. If decoding fails, the raw name stays.
            name = URLDecoder.decode(name, "UTF-8").replaceAll("%20", " ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        editText.setText(name);
        // For a file whose name has a dot, the selection ends at the length returned by
        // FileUtils.getFileNoType, so typing replaces only that leading part; directories and
        // dotless names get the whole text selected.
        if(!item.isDirectory()&&name.contains(".")){
            editText.setSelection(0, FileUtils.getFileNoType(name).length());
        }else{
            editText.setSelection(0, name.length());
        }

        editText.setFocusable(true);
        // Forces the soft keyboard visible whenever the field gains focus, so the user can type at
        // once.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mDialog.setTitle(mContext.getResources().getString(R.string.Rename));
        mDialog.setOnNegativeListener();
        mDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String  newName=editText.getText().toString().trim();
                // Compares lower-cased raw names of directories only, so a file with the same name
                // does not block the rename; the return keeps the dialog open.
                if (mResources.size() > 0) {
                    for (DavResource mItem : mResources) {
                        if (mItem.isDirectory() && (mItem.getName().toLowerCase().equals(newName.toLowerCase()))) {
                            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.create_file_fail));
                            return;
                        }
                    }
                }
                // Runs after the duplicate check; an all-space entry trims to empty and is also
                // rejected with the dialog still open.
                if (newName.length() == 0) {
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.password_empty));
                    return;
                }
                try {
                    // The new path is the parent of the current URL path plus the encoded name, a
                    // space as %20: the path becomes the row's href, where a "+" would read as a "+".
                    new FileRenameTask(mContext,item,position,type,item.getUrlPath(),FileUtils.getParentDir(item.getUrlPath())+"/"+ URLEncoder.encode(newName,"UTF-8").replace("+", "%20")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
    /**
     * Asks for confirmation, then deletes one entry identified by its path and thumbnail path.
     * FileDeleteSingleTask starts through execute(), so it runs on AsyncTask's default serial
     * executor, not on the thread pool that the other tasks here use.
     */
    public  void  fileDelete(final  Context mContext,final  String type,final  String path,final  String thumbnailsPath,final  int position){
        final CustomDialog mDeteleDialog = new CustomDialog(mContext);
        mDeteleDialog.setTitle(mContext.getResources().getString(R.string.sure_delete));
        mDeteleDialog.setOnNegativeListener();
        mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FileDeleteSingleTask(mContext,type,path,thumbnailsPath,position).execute();
                mDeteleDialog.dismiss();
            }
        });
        mDeteleDialog.show();
    }
    /**
     * Same confirmation flow as the path overload, but passes the whole DavResource to
     * FileDeleteSingleTask.
     */
    public  void  fileDelete(final  Context mContext,final  String type, final  DavResource bean,final  int position){
        final CustomDialog mDeteleDialog = new CustomDialog(mContext);
        mDeteleDialog.setTitle(mContext.getResources().getString(R.string.sure_delete));
        mDeteleDialog.setOnNegativeListener();
        mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FileDeleteSingleTask(mContext,type,bean,position).execute();
                mDeteleDialog.dismiss();
            }
        });
        mDeteleDialog.show();
    }
    /**
     * Confirms, then deletes every item in data through one FileDeleteAllTask, refusing the whole
     * batch if any single item fails the check below.
     */
    public  void  fileDeleteAll(final  Context mContext,final  String type,final List<DavResource> data){
        final CustomDialog mDeteleDialog = new CustomDialog(mContext);
        mDeteleDialog.setTitle(mContext.getResources().getString(R.string.sure_delete));
        mDeteleDialog.setOnNegativeListener();
        mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If FileUtils.isValidFile accepts any item's href against
                // RequestConstant.SuccessUrl, nothing is deleted: the dialog closes, a failure
                // toast shows and edit mode stays on. An empty data list passes this check and
                // still starts the task.
                for(int i=0;i<data.size();i++){
                    if(FileUtils.isValidFile(data.get(i).getHref()+"", RequestConstant.SuccessUrl)){
                        mDeteleDialog.dismiss();
                        ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.delete_fail));
                        return;
                    }
                }
                new FileDeleteAllTask(mContext,type,data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                mDeteleDialog.dismiss();
                // Edit mode ends only once the task has started, on the screen that asked.
                if (type.equals("SSKDir")) SSKCloudDirFile.instac.cancelEditor();
                else SSKCloudFile.instac.cancelEditor();
            }
        });
        mDeteleDialog.show();
    }
    /**
     * Opens an empty input dialog for a new folder name under path; on confirm, it checks the name
     * and starts FileCreateTack with two encoded forms of the new path.
     */
    public  void  fileCreate(final  Context mContext,final  String type,final  List<DavResource> mResources,final  String path){
        final Custom_input_dialog mDialog = new Custom_input_dialog(mContext);
        final EditText editText = (EditText) mDialog.getEditText();
        mDialog.setTitle(mContext.getResources().getString(R.string.new_folder1));
        editText.setText("");
        editText.setSelection(0, editText.getText().length());
        editText.setFocusable(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mDialog.setOnNegativeListener();
        mDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = editText.getText().toString().trim();
                // Edit mode ends before any check, so it is cancelled even when the name is
                // rejected below.
                if (type.equals("SSKDir")) SSKCloudDirFile.instac.cancelEditor();
                else SSKCloudFile.instac.cancelEditor();
                // Same case-insensitive check against existing directory names as in fileRename; a
                // rejection returns with the dialog still open.
                if (mResources.size() > 0) {
                    for (DavResource item : mResources) {
                        if (item.isDirectory() && (item.getName().toLowerCase().equals(newName.toLowerCase()))) {
                            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.create_file_fail));
                            return;
                        }
                    }
                }
                if (newName.length() == 0) {
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.password_empty));
                    return;
                }
                // With isCreate true, getUploadPath yields the "|" marker for any forbidden
                // character instead of an encoded name.
                String namePath = getUploadPath(newName, true);
                // Unlike the rejections above, this branch does not return, so the dialog is
                // dismissed after the toast.
                if (namePath.equals("|")) {
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.char_special));
                } else {
                    try {
                        // The second path is the new row's href, where a "+" would read as a "+": a
                        // space is %20 there ("a b" gives "a+b" in the first path, "a%20b" in the second).
                        new FileCreateTack(mContext, type,path+"/"+namePath,path+"/"+URLEncoder.encode(newName,"UTF-8").replace("+", "%20")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
    /**
     * Turns a user-entered name into a URL-encoded path segment. The forbidden characters are
     * backslash, slash, colon, star, question mark, double quote, angle brackets and pipe. With
     * isCreate true, any of them makes the method return "|", which URLEncoder never produces
     * because it encodes "|" as %7C. Otherwise each one becomes "_" before encoding. Example: "a:b
     * c" gives "|" when creating and "a_b+c" when not. Empty input returns empty.
     */
    public static String getUploadPath(String namePath, boolean isCreate) {
        String namePath1 = "";
        if ("".equals(namePath)) {
            return "";
        }
        String regex = "[\\\\/:*?\"<>|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(namePath);
        if (isCreate && m.find())
            return "|";
        try {
            namePath1 = URLEncoder.encode(m.replaceAll("_"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return namePath1;
    }
    /**
     * Builds the thumbnail list: itme first when it is not null, then pictures, then everything
     * else, each group in input order. Items are changed in place: each input item, even a skipped
     * $RECYCLE.BIN directory, gets its urlPath from its href, and each picture gets remote and
     * local thumbnail paths plus the thumbnail flag. itme is added unchanged.
     */
    public  List<DavResource> addThumbnail(final  Context mContext,final  DavResource itme, final List<DavResource> mResources) {
        final List<DavResource> mPicList=new ArrayList<>();
        final List<DavResource> mOtherList=new ArrayList<>();
        DavResource upLoadItem=itme;
        List<DavResource> sortResouces=new ArrayList<>();
        int count=mResources.size();
        for (int i=0;i<count;i++) {
            DavResource mSddItem=mResources.get(i);
            String name=mSddItem.getName();
            mSddItem.setUrlPath(mSddItem.getHref().toString());
            if(mSddItem.isDirectory()&&name.equals("$RECYCLE.BIN")) continue;
            if(FileUtils.isPicture(name)){
                String  thumbnailsPath=FileUtils.getThumbnailsPath(mSddItem.getHref().toString());
                mSddItem.setThumbnailsPath(thumbnailsPath);
                mSddItem.setThumbnails(true);
                mSddItem.setLocalThumbnailsPath(FileUtils.getLocalThumbnailsPath(mSddItem.getHref().toString()));
                mPicList.add(mSddItem);
            }else{
                mOtherList.add(mSddItem);
            }
        }
        if(null!=upLoadItem){
            sortResouces.add(upLoadItem);
        }
        sortResouces.addAll(mPicList);
        sortResouces.addAll(mOtherList);
        return  sortResouces;
    }
    /**
     * 分类
     *
     * @param mSSDfiles
     * @param isView
     * @return
     */
    public List<DavResource> SortFiles(final  Context mContext,final boolean isView, final List<DavResource> mSSDfiles,boolean isSDA1) {
        // One bucket per category; the lists are local, so only the items' urlPath fields and the
        // returned list carry results out.
        List<DavResource> folder = new ArrayList<DavResource>();
        List<DavResource> music = new ArrayList<DavResource>();
        List<DavResource> pic = new ArrayList<DavResource>();
        List<DavResource> video = new ArrayList<DavResource>();
        List<DavResource> document = new ArrayList<DavResource>();
        List<DavResource> pdf = new ArrayList<DavResource>();
        List<DavResource> xls = new ArrayList<DavResource>();
        List<DavResource> txt = new ArrayList<DavResource>();
        List<DavResource> ppt = new ArrayList<DavResource>();
        List<DavResource> other = new ArrayList<DavResource>();
        List<DavResource> mSortfile = new ArrayList<>();
        int count = mSSDfiles.size();
        for (int i = 0; i < count; i++) {
            DavResource item = mSSDfiles.get(i);
            String name = item.getName();
            // Items without a name are dropped before urlPath is set, so they stay untouched.
            if (null == name) continue;
            item.setUrlPath(item.getHref().toString());
            if (item.isDirectory()) {
                // These two names are hidden only when they are directories and only on an exact,
                // case-sensitive match.
                if(name.equals("system volume information")||name.equals("$RECYCLE.BIN")) continue;
                folder.add(item);
            } else if (FileUtils.isPdf(name)) {
                pdf.add(item);
            } else if (FileUtils.isPpt(name)) {
                ppt.add(item);
            } else if (FileUtils.isTxt(name)) {
                txt.add(item);
            } else if (FileUtils.isXls(name)) {
                xls.add(item);
            } else if (FileUtils.isDocument(name)) {
                document.add(item);
            } else if (FileUtils.isMusic(name)) {
                music.add(item);
            } else if (FileUtils.isMedia(name)) {
                video.add(item);
            } else if (FileUtils.isPicture(name)) {
                pic.add(item);
            } else {
                other.add(item);
            }
        }
        // Groups are joined in a fixed order that differs from the test order above: folders,
        // video, music, pictures, pdf, ppt, xls, documents, text, other; sort_name orders each
        // group on its own with isView and isSDA1.
        mSortfile.addAll(sort_name(mContext,isView, folder,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, video,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, music,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, pic,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, pdf,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, ppt,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, xls,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, document,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, txt,isSDA1));
        mSortfile.addAll(sort_name(mContext,isView, other,isSDA1));

        return mSortfile;
    }

    /**
     * Orders search results into the same categories as SortFiles but hides no directory; only
     * folders are sorted (ascending), and other groups keep the order of mSddfiles.
     */
    public List<DavResource> SortSearchFile(final  Context mContext,final List<DavResource> mSddfiles) {
        List<DavResource> folder = new ArrayList<DavResource>();
        List<DavResource> music = new ArrayList<DavResource>();
        List<DavResource> pic = new ArrayList<DavResource>();
        List<DavResource> video = new ArrayList<DavResource>();
        List<DavResource> document = new ArrayList<DavResource>();
        List<DavResource> pdf = new ArrayList<DavResource>();
        List<DavResource> xls = new ArrayList<DavResource>();
        List<DavResource> txt = new ArrayList<DavResource>();
        List<DavResource> ppt = new ArrayList<DavResource>();
        List<DavResource> other = new ArrayList<DavResource>();

        List<DavResource> mSortfile = new ArrayList<>();
        int count = mSddfiles.size();
        for (int i = 0; i < count; i++) {
            try {
                DavResource item = mSddfiles.get(i);
                String name = item.getName();
                String httpPath=item.getHref().toString();
                String[] name2 = httpPath.split("http://");
                int index = name2[1].indexOf("/");
                String relativeSDPath= RequestConstant.SuccessUrl +name2[1].substring(index+7, name2[1].length());
                item.setUrlPath(relativeSDPath);
                if(item.isDirectory()){
                    folder.add(item);
                }else if (FileUtils.isPdf(name)) {
                    pdf.add(item);
                } else if (FileUtils.isPpt(name)) {
                    ppt.add(item);
                } else if (FileUtils.isTxt(name)) {
                    txt.add(item);
                } else if (FileUtils.isXls(name)) {
                    xls.add(item);
                } else if (FileUtils.isDocument(name)) {
                    document.add(item);
                } else if (FileUtils.isMusic(name)) {
                    music.add(item);
                } else if (FileUtils.isMedia(name)) {
                    video.add(item);
                } else if (FileUtils.isPicture(name)) {
                    String thumbnailsPath = FileUtils.getThumbnailsPath(relativeSDPath);
                    item.setThumbnails(true);
                    item.setThumbnailsPath(thumbnailsPath);
                    item.setLocalThumbnailsPath(FileUtils.getLocalThumbnailsPath(item.getHref().toString()));
                    pic.add(item);
                } else {
                    other.add(item);
                }
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }

        mSortfile.addAll(sort_name(mContext,true, folder,false));
        mSortfile.addAll(video);
        mSortfile.addAll(music);
        mSortfile.addAll(pic);
        mSortfile.addAll(pdf);
        mSortfile.addAll(ppt);
        mSortfile.addAll(xls);
        mSortfile.addAll(document);
        mSortfile.addAll(txt);
        mSortfile.addAll(other);
        return mSortfile;
    }

    /**
     * Sorts files in place and returns the same list. isView true orders by getChineseName
     * ascending under the shared collator, and false swaps the arguments for descending order.
     * isSDA1 is copied into a final local so the anonymous comparator can read it.
     */
    public List<DavResource> sort_name(final  Context mContext,final boolean isView, List<DavResource> files,boolean isSDA1) {
        final  boolean isSDA=isSDA1;
        if (files.size() > 0) {
            Collections.sort(files, new Comparator<DavResource>() {
                @Override
                public int compare(DavResource lhs, DavResource rhs) {
                    if (isView) {
                        return collator.compare(lhs.getChineseName(mContext,isSDA), rhs.getChineseName(mContext,isSDA));
                    }else{
                        return collator.compare(rhs.getChineseName(mContext,isSDA), lhs.getChineseName(mContext,isSDA));
                    }
                }
            });
        }
        return files;
    }
}
