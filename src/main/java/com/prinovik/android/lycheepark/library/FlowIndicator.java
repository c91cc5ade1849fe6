package com.prinovik.android.lycheepark.library;

/**
 * Implementers receive both the view-switch callbacks and raw scroll positions from the ViewFlow
 * they are attached to.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * Called when the ViewFlow scrolls.
	 * 
	 * @param h
	 *            the current horizontal scrolling position in pixels
	 * @param v
	 *            the current vertical scrolling position in pixels
	 * @param oldh
	 *            the previous horizontal scrolling position in pixels
	 * @param oldv
	 *            the previous vertical scrolling position in pixels
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
