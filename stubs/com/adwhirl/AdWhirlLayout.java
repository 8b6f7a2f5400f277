/*
 * Stand-in for the AdWhirl ad service's layout, which can't be had here. The ad service is not
 * rebuilt: this is a plain layout that shows no ad, with only the members ChakraChime calls.
 */
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

	/** Called back by the ad service; this stand-in never calls it. */
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty in this stub; AdWhirl's own layout keeps this listener for custom-event callbacks.
	 */
	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
	}

	public void setMaxWidth(int width) {
	}

	public void setMaxHeight(int height) {
	}
}
