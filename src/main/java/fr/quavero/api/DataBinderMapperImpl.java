/*
 * Turns an inflated layout into its binding object: the public layout id is mapped to a private
 * index, the root view's tag is checked against that layout, and only then is the binding built.
 * Nested lookups translate binding variable ids to names and tags to layout ids.
 */
package fr.quavero.api;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fr.quavero.api.databinding.ViewBindingBindingImpl;

import java.util.HashMap;

/**
 * Maps this library's one binding layout, view_binding, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Private indexes start at 1 because SparseIntArray.get returns 0 for an absent key, which
     * getDataBinder reads as a layout this library does not own.
     */
    private static final int LAYOUT_VIEWBINDING = 1;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_binding, LAYOUT_VIEWBINDING);
    }

    /**
     * Kept in nested classes so each map is filled only when it is first used.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(BR.tintColor, "tintColor");
            sKeys.put(BR.view, "view");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/view_binding_0", R.layout.view_binding);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A layout id from another module gives 0 here and falls through to null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_VIEWBINDING:
                    // A view of this layout with any other tag is rejected instead of bound.
                    if ("layout/view_binding_0".equals(tag)) {
                        return new ViewBindingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_binding is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Even a known layout with a tag ends here; only the single-view overload builds a
        // binding.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // For example, "layout/view_binding_0" gives R.layout.view_binding, and any other tag
        // gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Null for any id other than tintColor or view.
        return InnerBrLookup.sKeys.get(localId);
    }
}
