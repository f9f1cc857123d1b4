/*
 * Data-binding mapper that turns a layout resource id and its inflated root view into the matching
 * generated binding. A static table maps each of the thirteen layout ids to an internal number
 * from 1 to 13. getDataBinder switches on that number and checks that the root view's tag names
 * the same layout before building the binding. InnerLayoutIdLookup maps tag strings back to layout
 * ids for getLayoutId, and InnerBrLookup maps variable ids to names. Layouts outside the table
 * give null, and collectDependencies supplies three further mappers.
 */
package com.elvetec.lesenfoires;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.databinding.ActivityFragmentBindingImpl;
import com.elvetec.lesenfoires.databinding.ActivityFullscreenFragmentBindingImpl;
import com.elvetec.lesenfoires.databinding.ActivityMainBindingImpl;
import com.elvetec.lesenfoires.databinding.FragmentHomeBindingImpl;
import com.elvetec.lesenfoires.databinding.FragmentInfosBindingImpl;
import com.elvetec.lesenfoires.databinding.FragmentLightBindingImpl;
import com.elvetec.lesenfoires.databinding.FragmentPhotosBindingImpl;
import com.elvetec.lesenfoires.databinding.FragmentSocialBindingImpl;
import com.elvetec.lesenfoires.databinding.FragmentVideosBindingImpl;
import com.elvetec.lesenfoires.databinding.ViewItemPhotoBindingImpl;
import com.elvetec.lesenfoires.databinding.ViewItemVideoBindingImpl;
import com.elvetec.lesenfoires.databinding.ViewTicAttachmentsBindingImpl;
import com.elvetec.lesenfoires.databinding.ViewTicLoadableBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
     * means the layout is not in this table.
     */
    private static final int LAYOUT_ACTIVITYFRAGMENT = 1;
    private static final int LAYOUT_ACTIVITYFULLSCREENFRAGMENT = 2;
    private static final int LAYOUT_ACTIVITYMAIN = 3;
    private static final int LAYOUT_FRAGMENTHOME = 4;
    private static final int LAYOUT_FRAGMENTINFOS = 5;
    private static final int LAYOUT_FRAGMENTLIGHT = 6;
    private static final int LAYOUT_FRAGMENTPHOTOS = 7;
    private static final int LAYOUT_FRAGMENTSOCIAL = 8;
    private static final int LAYOUT_FRAGMENTVIDEOS = 9;
    private static final int LAYOUT_VIEWITEMPHOTO = 10;
    private static final int LAYOUT_VIEWITEMVIDEO = 11;
    private static final int LAYOUT_VIEWTICATTACHMENTS = 12;
    private static final int LAYOUT_VIEWTICLOADABLE = 13;
    /**
     * Filled in the static block below; each key is a layout resource id and each value is one of
     * the numbers 1 to 13.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

    /**
     * Each index is a variable id matching the BR constants, e.g. id 4 gives "tintColor".
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray(6);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "activity");
            sKeys.put(2, "application");
            sKeys.put(3, "fragment");
            sKeys.put(4, "tintColor");
            sKeys.put(5, "view");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Keys follow the tag format layout/<layout name>_0 that getDataBinder checks on root
         * views; values are the layout resource ids.
         */
        static final HashMap<String, Integer> sKeys = new HashMap(13);

        static {
            sKeys.put("layout/activity_fragment_0", Integer.valueOf(R.layout.activity_fragment));
            sKeys.put("layout/activity_fullscreen_fragment_0", Integer.valueOf(R.layout.activity_fullscreen_fragment));
            sKeys.put("layout/activity_main_0", Integer.valueOf(R.layout.activity_main));
            sKeys.put("layout/fragment_home_0", Integer.valueOf(R.layout.fragment_home));
            sKeys.put("layout/fragment_infos_0", Integer.valueOf(R.layout.fragment_infos));
            sKeys.put("layout/fragment_light_0", Integer.valueOf(R.layout.fragment_light));
            sKeys.put("layout/fragment_photos_0", Integer.valueOf(R.layout.fragment_photos));
            sKeys.put("layout/fragment_social_0", Integer.valueOf(R.layout.fragment_social));
            sKeys.put("layout/fragment_videos_0", Integer.valueOf(R.layout.fragment_videos));
            sKeys.put("layout/view_item_photo_0", Integer.valueOf(R.layout.view_item_photo));
            sKeys.put("layout/view_item_video_0", Integer.valueOf(R.layout.view_item_video));
            sKeys.put("layout/view_tic_attachments_0", Integer.valueOf(R.layout.view_tic_attachments));
            sKeys.put("layout/view_tic_loadable_0", Integer.valueOf(R.layout.view_tic_loadable));
        }
    }

    static {
        // These literal values must match the LAYOUT_ constants and the case labels in
        // getDataBinder, so adding a layout means updating the switch, this block and the tag
        // table together.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fragment, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fullscreen_fragment, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_infos, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_light, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photos, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_social, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_videos, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_photo, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_video, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tic_attachments, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tic_loadable, 13);
    }

    /**
     * For example, R.layout.fragment_home looks up to 4, and a root tagged
     * "layout/fragment_home_0" yields a FragmentHomeBindingImpl.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
        int i2 = INTERNAL_LAYOUT_ID_LOOKUP.get(i);
        if (i2 > 0) {
            Object tag = view.getTag();
            // An untagged root cannot be matched, so it fails with a RuntimeException before the
            // switch.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (i2) {
                case 1:
                    if ("layout/activity_fragment_0".equals(tag)) {
                        return new ActivityFragmentBindingImpl(dataBindingComponent, view);
                    }
                    // A tag naming another layout, or any object that is not an equal string,
                    // throws here with the received tag in the message; the same pattern repeats
                    // for each case.
                    throw new IllegalArgumentException("The tag for activity_fragment is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_fullscreen_fragment_0".equals(tag)) {
                        return new ActivityFullscreenFragmentBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_fullscreen_fragment is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case 4:
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                case 5:
                    if ("layout/fragment_infos_0".equals(tag)) {
                        return new FragmentInfosBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_infos is invalid. Received: " + tag);
                case 6:
                    if ("layout/fragment_light_0".equals(tag)) {
                        return new FragmentLightBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_light is invalid. Received: " + tag);
                case 7:
                    if ("layout/fragment_photos_0".equals(tag)) {
                        return new FragmentPhotosBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_photos is invalid. Received: " + tag);
                case 8:
                    if ("layout/fragment_social_0".equals(tag)) {
                        return new FragmentSocialBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_social is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_videos_0".equals(tag)) {
                        return new FragmentVideosBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_videos is invalid. Received: " + tag);
                case 10:
                    if ("layout/view_item_photo_0".equals(tag)) {
                        return new ViewItemPhotoBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_item_photo is invalid. Received: " + tag);
                case 11:
                    if ("layout/view_item_video_0".equals(tag)) {
                        return new ViewItemVideoBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_item_video is invalid. Received: " + tag);
                case 12:
                    if ("layout/view_tic_attachments_0".equals(tag)) {
                        return new ViewTicAttachmentsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_tic_attachments is invalid. Received: " + tag);
                case 13:
                    if ("layout/view_tic_loadable_0".equals(tag)) {
                        return new ViewTicLoadableBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_tic_loadable is invalid. Received: " + tag);
            }
        }
        // Reached only for layout ids missing from the table, because every number from 1 to 13
        // has a case that returns or throws.
        return null;
    }

    /**
     * Multi-root variant: for a known layout it only checks that the first view has a tag. It
     * returns null in every case and builds no binding from several roots.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
        if (viewArr != null && viewArr.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(i) > 0 && viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * For example, "layout/fragment_videos_0" returns R.layout.fragment_videos, while a null or
     * unknown tag returns 0.
     */
    public int getLayoutId(String str) {
        if (str == null) {
            return 0;
        }
        Integer num = (Integer) InnerLayoutIdLookup.sKeys.get(str);
        return num != null ? num.intValue() : 0;
    }

    public String convertBrIdToString(int i) {
        // Returns null for ids outside 0 to 5, as SparseArray.get does for absent keys.
        return (String) InnerBrLookup.sKeys.get(i);
    }

    /**
     * Each call builds a new list with the mappers of the base adapters library and of the
     * ticextensions and quavero api packages, for layouts not in this table.
     */
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.elvetec.ticextensions.DataBinderMapperImpl());
        arrayList.add(new fr.quavero.api.DataBinderMapperImpl());
        return arrayList;
    }
}
