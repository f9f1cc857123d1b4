/*
 * Turns parallel arrays of strings and drawables into TextDrawableItem rows. The adapter acts as
 * its own item-view factory, so every row is a TextDrawableItemView built from mContext and bound
 * by the base getView.
 */
package fr.quavero.api.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import fr.quavero.api.views.TextDrawableItemView;
import fr.quavero.api.views.TextDrawableItemView.TextDrawableItem;
import fr.quavero.api.views.TextDrawableItemView_;

import java.util.ArrayList;
import java.util.List;

public class QuaveroTextDrawableListAdapter extends QuaveroListAdapter<TextDrawableItem> implements QuaveroListItemAdapter<TextDrawableItem> {
	
	/**
	 * The Context handed to TextDrawableItemView_.build for each new row view.
	 */
	Context mContext;
	
	public QuaveroTextDrawableListAdapter() {
		// Registering itself lets the base getView call onCreateListItemView on this same object.
		setListItemAdapter(this);
	}
	
	public @Override TextDrawableItemView onCreateListItemView(int listItemType) {
		// listItemType is ignored, so header, footer and item rows all get the same view class.
		return TextDrawableItemView_.build(mContext);
	}

	/**
	 * @param stringEntries
	 * @param drawables - TypedArray of the drawables
	 */
	public QuaveroTextDrawableListAdapter setEntries(String[] stringEntries, TypedArray drawables) {
		return setEntries(stringEntries, drawables, QuaveroListItem.TYPE_ITEM);
	}
	
	/**
	 * @param stringEntries
	 * @param drawables - TypedArray of the drawables
	 */
	public QuaveroTextDrawableListAdapter setEntries(String[] stringEntries, TypedArray drawables, int type) {
		// Resolves the TypedArray into Drawables before delegating to the array overload.
		return setEntries(stringEntries, getDrawables(drawables), type);
	}
	
	/**
	 * @param stringEntries
	 * @param drawables
	 */
	public QuaveroTextDrawableListAdapter setEntries(String[] stringEntries, Drawable[] drawables) {
		return setEntries(stringEntries, drawables, QuaveroListItem.TYPE_ITEM);
	}
	
	/**
	 * @param stringEntries
	 * @param drawables
	 */
	public QuaveroTextDrawableListAdapter setEntries(String[] stringEntries, Drawable[] drawables, int type) {
		List<TextDrawableItem> drawableItems = new ArrayList<TextDrawableItem>();
		// The longer array sets the row count, and the shorter side is padded. For example, 3
		// strings and 2 drawables give 3 rows, with a null drawable on the third. 1 string and 2
		// drawables give a second row with empty text.
		for (int i = 0, n = Math.max(stringEntries.length, drawables.length); i < n; i++) {
			// Every row gets the same type, which the base adapter uses as its view type.
			drawableItems.add(new TextDrawableItem(i < stringEntries.length ? stringEntries[i] : "", i < drawables.length ? drawables[i] : null, type));
		}
		// setItems rebuilds the rows, adds any headers and footers, and notifies the list.
		setItems(drawableItems);
		return this;
	}
	
	private static Drawable[] getDrawables(TypedArray drawablesTypedArray) {
		Drawable[] drawables = new Drawable[drawablesTypedArray.length()];
		for (int i = 0; i < drawablesTypedArray.length(); i++) {
			try {
				// A missing resource at an index becomes a null drawable, so one bad entry does
				// not abort the whole array.
				drawables[i] = drawablesTypedArray.getDrawable(i);
			} catch (Resources.NotFoundException e) {
				drawables[i] = null;
			}
		}
		return drawables;
	}
	
}
