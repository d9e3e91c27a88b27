/*
 * Resolves data binding requests for two layouts, activity_local_file and activity_wifiselect. A
 * layout resource id is first mapped to a small private code through INTERNAL_LAYOUT_ID_LOOKUP.
 * The root view's tag string, which names the resource folder variant, then picks the binding
 * class to build. getLayoutId runs the other way, from a tag string back to the resource id
 * through InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup. All tables are filled
 * once when the class loads and are only read afterwards, so the tag strings in getDataBinder and
 * InnerLayoutIdLookup must stay in step for a tag to resolve both ways.
 */
package com.elnenix.sskcloud;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.elnenix.sskcloud.databinding.ActivityLocalFileBindingImpl;
import com.elnenix.sskcloud.databinding.ActivityWifiselectBinding960x640Impl;
import com.elnenix.sskcloud.databinding.ActivityWifiselectBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private codes start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder treats 0 as a layout it does not handle.
   */
  private static final int LAYOUT_ACTIVITYLOCALFILE = 1;

  private static final int LAYOUT_ACTIVITYWIFISELECT = 2;

  /**
   * Sized for its two entries, one per layout, keyed by the generated R.layout id.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnenix.sskcloud.R.layout.activity_local_file, LAYOUT_ACTIVITYLOCALFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnenix.sskcloud.R.layout.activity_wifiselect, LAYOUT_ACTIVITYWIFISELECT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_wifiselect gives 2, while a layout id not in the table gives
    // 0 and skips straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is required because it is the only thing that tells the screen-size variants
      // apart; a view without one throws instead of getting a default binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOCALFILE: {
          // All 18 activity_local_file variants build the same ActivityLocalFileBindingImpl, so
          // the order of these checks does not change the result.
          if ("layout-2960x1440/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1024x600/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-2280x1080/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1184x720/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-2160x1080/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-2560x1440/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1920x1152/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1280x768/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-3120x1440/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1280x800/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1440x720/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-960x640/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-2040x1080/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-2240x1080/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1920x1080/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-1776x1080/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          if ("layout-2220x1080/activity_local_file_0".equals(tag)) {
            return new ActivityLocalFileBindingImpl(component, view);
          }
          // A known layout with an unlisted tag throws rather than returning null, so a new layout
          // folder with no check here fails as soon as the view is bound.
          throw new IllegalArgumentException("The tag for activity_local_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFISELECT: {
          // 17 of the 18 activity_wifiselect variants build ActivityWifiselectBindingImpl; only
          // the 960x640 check at the end picks a different class.
          if ("layout-1776x1080/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-2040x1080/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-2240x1080/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-2220x1080/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-1280x768/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-2160x1080/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-1280x800/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-1920x1080/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-3120x1440/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-1440x720/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-1024x600/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-1920x1152/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-2560x1440/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-2280x1080/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-2960x1440/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          if ("layout-1184x720/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBindingImpl(component, view);
          }
          // For example, the tag "layout-960x640/activity_wifiselect_0" yields
          // ActivityWifiselectBinding960x640Impl, while "layout/activity_wifiselect_0" is matched
          // earlier and yields ActivityWifiselectBindingImpl.
          if ("layout-960x640/activity_wifiselect_0".equals(tag)) {
            return new ActivityWifiselectBinding960x640Impl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifiselect is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, since every known
    // layout either returns a binding or throws.
    return null;
  }

  /**
   * Handles a layout inflated into several root views. A null or empty array returns null before
   * any lookup, and only the first view's tag is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so for both known layouts the method returns null once the tag
      // check has passed.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as a tag that is not in the table, so callers check
    // only for 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Checking for null before unboxing stops a missing key from throwing a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapped to "_all". SparseArray.get returns null for any other id,
    // and that null is passed back unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds only the base adapters mapper, so binding lookups can also reach that
    // library's own mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Created with capacity 2 but filled with just the single entry below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds 36 entries, 18 per layout, one for each tag string tested in getDataBinder. Every key
     * is distinct, so no put overwrites an earlier one.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(36);

    static {
      sKeys.put("layout-2960x1440/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1024x600/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-2280x1080/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1184x720/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-2160x1080/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-2560x1440/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1920x1152/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1280x768/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-3120x1440/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1280x800/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1440x720/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-960x640/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-2040x1080/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-2240x1080/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1920x1080/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-1776x1080/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      sKeys.put("layout-2220x1080/activity_local_file_0", com.elnenix.sskcloud.R.layout.activity_local_file);
      // Every activity_wifiselect tag, including the 960x640 one, maps to the same resource id;
      // the variants are told apart only in getDataBinder.
      sKeys.put("layout-1776x1080/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-2040x1080/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-2240x1080/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-2220x1080/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-1280x768/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-2160x1080/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-1280x800/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-1920x1080/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-3120x1440/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-1440x720/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-1024x600/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-1920x1152/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-2560x1440/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-2280x1080/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-2960x1440/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-1184x720/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
      sKeys.put("layout-960x640/activity_wifiselect_0", com.elnenix.sskcloud.R.layout.activity_wifiselect);
    }
  }
}
