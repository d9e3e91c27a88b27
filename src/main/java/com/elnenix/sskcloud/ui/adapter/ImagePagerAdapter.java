/*
 * Pages through ImageBean items in a ViewPager, each page an inflated zoomable PhotoView with a
 * progress bar. instantiateItem loads the bean's source URL with Glide, centred inside the view
 * with a fixed error image. The progress bar is hidden whether the load succeeds or fails, and the
 * thumbnail URL is only logged. Tapping a photo passes the isFlag field to setShowView on the
 * static ImageShowActivity instance, if one exists, and then flips it. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.GlideApp;
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.ui.activity.ImageShowActivity;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private OnItemListener mListener;
    private List<ImageBean> alist;
    /**
     * Shared by every page, so taps pass false, true, false and so on in turn, whichever page is
     * tapped.
     */
    boolean isFlag = false;

    public ImagePagerAdapter(List<ImageBean> alist, Context mContext) {
        this.alist = alist;
        this.mContext = mContext;
    }

    public void setOnClickItemListener(OnItemListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final ImageBean bean = alist.get(position);
        final HolderView holderView = new HolderView();
        // Inflated without a parent; the page is attached to the container further down.
        View itemView = View.inflate(mContext, R.layout.item_pager_image, null);
        holderView.photoView = (PhotoView) itemView.findViewById(R.id.photoView);
        holderView.ps_loading = (MaterialProgressBar) itemView.findViewById(R.id.donut_progress);
        // enable() turns on PhotoView's zoom and pan gestures for this page.
        holderView.photoView.enable();
        holderView.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImageShowActivity.instance != null) {
                    ImageShowActivity.instance.setShowView(isFlag);
                    isFlag = !isFlag;
                }
            }
        });
        holderView.photoView = (PhotoView) itemView.findViewById(R.id.photoView);
        holderView.ps_loading = (MaterialProgressBar) itemView.findViewById(R.id.donut_progress);

        String ThumbnailsPath = bean.getThumbnailsUrl();
        XLog.tag("thumbnail").i("ThumbnailsPath:" + ThumbnailsPath);
        String master = bean.getSrcUrl();
        XLog.tag("thumbnail").i("master:" + master);

        GlideApp.with(mContext)
                .load(master)
                .centerInside()
                .error(R.mipmap.file_pic)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable. The progress bar is
                        // hidden on failure as well.
                        holderView.ps_loading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into the PhotoView
                        // itself.
                        holderView.ps_loading.setVisibility(View.GONE);
                        return false;
                    }

                })
                .into(holderView.photoView);
        // The page has to be added to the container before it is returned. isViewFromObject then
        // matches it by identity, and destroyItem removes that same view.
        container.addView(itemView);
        return itemView;
    }

    static class HolderView {
        PhotoView photoView;
        MaterialProgressBar ps_loading;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager destroys and re-creates all pages when the
        // data changes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
