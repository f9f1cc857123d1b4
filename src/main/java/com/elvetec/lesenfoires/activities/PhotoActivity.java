/*
 * Shows photos: it applies the application's window flags on creation and picks the photos
 * fragment builder when the launch names no fragment.
 */
package com.elvetec.lesenfoires.activities;

import android.os.Bundle;

import com.elvetec.lesenfoires.Application;

import fr.quavero.api.activities.QuaveroAbstractFragmentActivity;
import fr.quavero.api.fragments.QuaveroPhotosFragment_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;

public class PhotoActivity extends QuaveroAbstractFragmentActivity {

	String photoUrl;
	ArrayList<String> photosUrls = new ArrayList<>();
	boolean sendOption = false;
	CharSequence sendTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags are applied after the superclass has set up the activity.
		Application.setWindowsFlags(this);
	}
	
	@Override
	protected void afterExtras() {
		super.afterExtras();
		
		// Default to the photos fragment when no fragment was requested
		if (fragmentClass == null && fragmentBuilderClass == null) {
			// The class is taken from a builder instance, and a fragment requested by the caller
			// is never replaced.
			fragmentBuilderClass = (Class<? extends FragmentBuilder>) QuaveroPhotosFragment_.builder().getClass();
		}
	
	}

}
