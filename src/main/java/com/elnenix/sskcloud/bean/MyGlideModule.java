package com.elnenix.sskcloud.bean;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp from it.
 */
@GlideModule
public final class MyGlideModule extends AppGlideModule {
}
