/*
 * Contract for views that take a ColorStateList as their tint.
 */
package fr.quavero.api.views;

import android.content.res.ColorStateList;

public interface TintableView {
    
     void setTintColor(ColorStateList color);
}
