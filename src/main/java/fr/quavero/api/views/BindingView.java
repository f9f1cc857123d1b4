/*
 * Base FrameLayout whose subclasses inflate a data-binding layout into themselves. Every
 * constructor calls the abstract setup(), and setup(int) inflates the layout, keeps the binding
 * and sets its "view" variable to this instance. setTintColor sends the tint both to the view tree
 * and to the binding's "tintColor" variable.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fr.quavero.api.BR;
import fr.quavero.api.utils.ViewUtils;

public abstract class BindingView<T extends ViewDataBinding> extends FrameLayout {
	
	public BindingView(Context context) {
		super(context);
		setup();
	}

	public BindingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public BindingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public BindingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setup();
	}
	

	/**
	 * Runs from BindingView's constructor, before any subclass field initializer or constructor
	 * body, so subclass fields are not yet assigned here.
	 */
	public abstract void setup();
	
	public void setup(int layoutId) {
		
		// -1 means no layout; binding then stays null, which setTintColor checks for.
		if (layoutId != -1) {

			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			binding = DataBindingUtil.inflate(inflater, layoutId, this, true);
			binding.setVariable(BR.view, BindingView.this);			
			
		}
	}

	public void setTintColor(int tintColor) {
		ViewUtils.setTintColor(this, tintColor);
		
		if (binding != null) {
			binding.setVariable(BR.tintColor, tintColor);
		}
	}
	
	
	/**
	 * Has no initializer, so the value assigned during setup() in the constructor is kept.
	 */
	public T binding;
}
