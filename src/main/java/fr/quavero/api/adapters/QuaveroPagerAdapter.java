/*
 * Backs a ViewPager with plain Views. The container overload of instantiateItem asks the subclass
 * for a page, adds it, and returns that same View as the page key. Because of that,
 * isViewFromObject compares by identity and destroyItem removes that key.
 */
package fr.quavero.api.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class QuaveroPagerAdapter extends PagerAdapter {
	
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View view = instantiateItem(position);
		container.addView(view);
		return view;
	}
	
	public abstract View instantiateItem(int position);
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Returning POSITION_NONE makes the pager discard and re-instantiate every page after
	 * notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
}
