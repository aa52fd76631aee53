/*
 * Stand-in for the ad service's banner view, which no registry here serves. It loads and shows
 * no ad; it only keeps the room of the banner size it is given, as a real banner would.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	/** No ad is asked for, so the unit id is not kept. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/** Asks for no ad: the banner stays empty. */
	public void loadAd(AdRequest request) {
	}

	/** Nothing was loaded, so nothing is released. */
	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
				resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
	}
}
