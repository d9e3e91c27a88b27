package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

/**
 * Stand-in for the mapper of the data-binding library's baseAdapters module, which the app's
 * DataBinderMapperImpl collects as a dependency. That module owns no layouts, so every lookup
 * answers nothing (null, or 0 for a layout id).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
}
