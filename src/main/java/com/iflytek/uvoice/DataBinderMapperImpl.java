/*
 * Resolves layout resource ids and view tags to the generated data-binding classes of this module.
 * getDataBinder looks up a layout id in sLayouts to get a small case index. It then checks the
 * root view's tag against the one or two tag strings that case accepts before constructing a
 * binding. Several layout ids share one index, so the tag decides which alias layout was inflated.
 * getLayoutId goes the other way, from tag string to layout id, through InnerLayoutIdLookup, and
 * convertBrIdToString reads binding-variable names from InnerBrLookup. The three lookup tables are
 * static and are filled once, in static initializers.
 */
package com.iflytek.uvoice;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.iflytek.uvoice.databinding.TwoInputRowBindingImpl;
import com.iflytek.uvoice.databinding.IconTextPairBindingImpl;
import com.iflytek.uvoice.databinding.TabGridBindingImpl;
import com.iflytek.uvoice.databinding.LabelIconBindingImpl;
import com.iflytek.uvoice.databinding.ItemCardBindingImpl;
import com.iflytek.uvoice.databinding.BannerRowBindingImpl;
import com.iflytek.uvoice.databinding.PitchAdjustDialogBinding;
import com.iflytek.uvoice.databinding.PlaybackControlBindingImpl;
import com.iflytek.uvoice.databinding.ButtonImageTextBinding;
import com.iflytek.uvoice.databinding.ButtonPairConstraintBinding;
import com.iflytek.uvoice.databinding.ImageTrioConstraintBinding;
import com.iflytek.uvoice.databinding.ButtonRecyclerConstraintBinding;
import com.iflytek.uvoice.databinding.FormWidgetsConstraintBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the twelve layouts of this module, and the other names under which the screens inflate
 * eight of them, to their binding classes. A layout not listed here yields
 * null or 0, and the base adapters mapper from collectDependencies covers the rest.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indices start at 1 because sLayouts.get returns 0 for an absent key, and getDataBinder treats
   * 0 as an unmapped layout.
   */
  private static final int LAYOUT_DIYH5WORKNAMEDIALOG = 1;

  private static final int LAYOUT_H5TEMPLATEITEMLAYOUT = 2;

  private static final int LAYOUT_H5WORKSHAREFRAGMENT = 3;

  private static final int LAYOUT_H5WORKSHARELINKLAYOUT = 4;

  private static final int LAYOUT_H5WORKSHAREPOSTERLAYOUT = 5;

  private static final int LAYOUT_H5WORKSHAREQRCODELAYOUT = 6;

  /**
   * Index 7 is the one case that builds two different binding classes, PitchAdjustDialogBinding or
   * PlaybackControlBindingImpl, depending on the tag.
   */
  private static final int LAYOUT_PITCHADJUSTDIALOGLAYOUT = 7;

  private static final int LAYOUT_PRIVACYACTIVITYLAYOUT = 8;

  private static final int LAYOUT_SELECTDIYH5TYPEDIALOG = 9;

  private static final int LAYOUT_SELECTPHOTOITEMVIEWHOLDER = 10;

  private static final int LAYOUT_SELECTPHOTOLISTFRAGMENT = 11;

  private static final int LAYOUT_USERUNREGISTERFRAGMENT = 12;

  /**
   * Keyed by R.layout id, and the value selects the switch case in getDataBinder. The capacity of
   * 20 matches the entries below.
   */
  public static final SparseIntArray sLayouts = new SparseIntArray(20);

  static {
    sLayouts.put(R.layout.diy_h5_work_name_dialog, LAYOUT_DIYH5WORKNAMEDIALOG);
    sLayouts.put(R.layout.h5_template_item_layout, LAYOUT_H5TEMPLATEITEMLAYOUT);
    sLayouts.put(R.layout.h5_work_share_fragment, LAYOUT_H5WORKSHAREFRAGMENT);
    sLayouts.put(R.layout.h5_work_share_link_layout, LAYOUT_H5WORKSHARELINKLAYOUT);
    sLayouts.put(R.layout.h5_work_share_poster_layout, LAYOUT_H5WORKSHAREPOSTERLAYOUT);
    sLayouts.put(R.layout.h5_work_share_qr_code_layout, LAYOUT_H5WORKSHAREQRCODELAYOUT);
    sLayouts.put(R.layout.pitch_adjust_dialog_layout, LAYOUT_PITCHADJUSTDIALOGLAYOUT);
    sLayouts.put(R.layout.privacy_activity_layout, LAYOUT_PRIVACYACTIVITYLAYOUT);
    sLayouts.put(R.layout.select_diy_h5_type_dialog, LAYOUT_SELECTDIYH5TYPEDIALOG);
    sLayouts.put(R.layout.select_photo_item_viewholder, LAYOUT_SELECTPHOTOITEMVIEWHOLDER);
    sLayouts.put(R.layout.select_photo_list_fragment, LAYOUT_SELECTPHOTOLISTFRAGMENT);
    sLayouts.put(R.layout.user_unregister_fragment, LAYOUT_USERUNREGISTERFRAGMENT);
    // From here on, alias layouts reuse an existing index, so two_input_row maps to 1 just as
    // diy_h5_work_name_dialog does, and the tag check in getDataBinder accepts both names under
    // that index. Indices 8, 10, 11 and 12 have no alias.
    sLayouts.put(R.layout.two_input_row, LAYOUT_DIYH5WORKNAMEDIALOG);
    sLayouts.put(R.layout.icon_text_pair, LAYOUT_H5TEMPLATEITEMLAYOUT);
    sLayouts.put(R.layout.h5_share_option_share_fragment, LAYOUT_H5WORKSHAREFRAGMENT);
    sLayouts.put(R.layout.h5_share_preview_default_layout, LAYOUT_H5WORKSHARELINKLAYOUT);
    sLayouts.put(R.layout.h5_share_preview_action_icon_layout, LAYOUT_H5WORKSHAREPOSTERLAYOUT);
    sLayouts.put(R.layout.h5_share_preview_primary_text_secondary_text_image_layout, LAYOUT_H5WORKSHAREQRCODELAYOUT);
    sLayouts.put(R.layout.playback_control, LAYOUT_PITCHADJUSTDIALOGLAYOUT);
    sLayouts.put(R.layout.button_pair, LAYOUT_SELECTDIYH5TYPEDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an id that was never put, so the test below sends every
    // unmapped layout straight to the final return null.
    int localizedLayoutId = sLayouts.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A mapped layout whose root carries no tag is rejected with an exception rather than null,
      // so callers can tell this case apart from an unmapped layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its listed tag strings and throws IllegalArgumentException for any
      // other. For example, layoutId R.layout.button_pair gives index 9, and a tag of
      // layout/button_pair_0 then yields a ButtonPairConstraintBinding, while layout/button_pair_1
      // would throw.
      switch(localizedLayoutId) {
        case  LAYOUT_DIYH5WORKNAMEDIALOG: {
          if ("layout/diy_h5_work_name_dialog_0".equals(tag) || "layout/two_input_row_0".equals(tag)) {
            return new TwoInputRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for diy_h5_work_name_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_H5TEMPLATEITEMLAYOUT: {
          if ("layout/h5_template_item_layout_0".equals(tag) || "layout/icon_text_pair_0".equals(tag)) {
            return new IconTextPairBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for h5_template_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_H5WORKSHAREFRAGMENT: {
          if ("layout/h5_work_share_fragment_0".equals(tag) || "layout/h5_share_option_share_fragment_0".equals(tag)) {
            return new TabGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for h5_work_share_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_H5WORKSHARELINKLAYOUT: {
          if ("layout/h5_work_share_link_layout_0".equals(tag) || "layout/h5_share_preview_default_layout_0".equals(tag)) {
            return new LabelIconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for h5_work_share_link_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_H5WORKSHAREPOSTERLAYOUT: {
          if ("layout/h5_work_share_poster_layout_0".equals(tag) || "layout/h5_share_preview_action_icon_layout_0".equals(tag)) {
            return new ItemCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for h5_work_share_poster_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_H5WORKSHAREQRCODELAYOUT: {
          if ("layout/h5_work_share_qr_code_layout_0".equals(tag) || "layout/h5_share_preview_primary_text_secondary_text_image_layout_0".equals(tag)) {
            return new BannerRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for h5_work_share_qr_code_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PITCHADJUSTDIALOGLAYOUT: {
          // Unlike the other shared cases, each tag here builds its own binding class instead of
          // both tags building the same one.
          if ("layout/pitch_adjust_dialog_layout_0".equals(tag)) {
            return new PitchAdjustDialogBinding(component, view);
          }
          if ("layout/playback_control_0".equals(tag)) {
            return new PlaybackControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pitch_adjust_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYACTIVITYLAYOUT: {
          if ("layout/privacy_activity_layout_0".equals(tag)) {
            return new ButtonImageTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for privacy_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTDIYH5TYPEDIALOG: {
          if ("layout/select_diy_h5_type_dialog_0".equals(tag) || "layout/button_pair_0".equals(tag)) {
            return new ButtonPairConstraintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for select_diy_h5_type_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTPHOTOITEMVIEWHOLDER: {
          if ("layout/select_photo_item_viewholder_0".equals(tag)) {
            return new ImageTrioConstraintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for select_photo_item_viewholder is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTPHOTOLISTFRAGMENT: {
          if ("layout/select_photo_list_fragment_0".equals(tag)) {
            return new ButtonRecyclerConstraintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for select_photo_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USERUNREGISTERFRAGMENT: {
          if ("layout/user_unregister_fragment_0".equals(tag)) {
            return new FormWidgetsConstraintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for user_unregister_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in sLayouts, because every mapped case either returns
    // a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below in
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = sLayouts.get(layoutId);
    // For a mapped layout this only checks that the first root view has a tag. No binding is
    // constructed here, so the method returns null whenever it does not throw.
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown tag gives a null Integer from the HashMap; it is turned into 0 here because
    // unboxing null would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than the two registered below.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding-variable ids to their names. Id 0 is the data-binding catch-all entry _all.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Holds the twenty tag strings, one for each layout in sLayouts, and maps each back to its
     * R.layout id. The initial capacity only sizes the table, and the map grows as entries are
     * added.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/diy_h5_work_name_dialog_0", R.layout.diy_h5_work_name_dialog);
      sKeys.put("layout/h5_template_item_layout_0", R.layout.h5_template_item_layout);
      sKeys.put("layout/h5_work_share_fragment_0", R.layout.h5_work_share_fragment);
      sKeys.put("layout/h5_work_share_link_layout_0", R.layout.h5_work_share_link_layout);
      sKeys.put("layout/h5_work_share_poster_layout_0", R.layout.h5_work_share_poster_layout);
      sKeys.put("layout/h5_work_share_qr_code_layout_0", R.layout.h5_work_share_qr_code_layout);
      sKeys.put("layout/pitch_adjust_dialog_layout_0", R.layout.pitch_adjust_dialog_layout);
      sKeys.put("layout/privacy_activity_layout_0", R.layout.privacy_activity_layout);
      sKeys.put("layout/select_diy_h5_type_dialog_0", R.layout.select_diy_h5_type_dialog);
      sKeys.put("layout/select_photo_item_viewholder_0", R.layout.select_photo_item_viewholder);
      sKeys.put("layout/select_photo_list_fragment_0", R.layout.select_photo_list_fragment);
      sKeys.put("layout/user_unregister_fragment_0", R.layout.user_unregister_fragment);
      sKeys.put("layout/two_input_row_0", R.layout.two_input_row);
      sKeys.put("layout/icon_text_pair_0", R.layout.icon_text_pair);
      sKeys.put("layout/h5_share_option_share_fragment_0", R.layout.h5_share_option_share_fragment);
      sKeys.put("layout/h5_share_preview_default_layout_0", R.layout.h5_share_preview_default_layout);
      sKeys.put("layout/h5_share_preview_action_icon_layout_0", R.layout.h5_share_preview_action_icon_layout);
      sKeys.put("layout/h5_share_preview_primary_text_secondary_text_image_layout_0", R.layout.h5_share_preview_primary_text_secondary_text_image_layout);
      sKeys.put("layout/playback_control_0", R.layout.playback_control);
      sKeys.put("layout/button_pair_0", R.layout.button_pair);
    }
  }
}
