// Stand-in for the ad SDK (com.qq.e): the banner view that the screens add to their ad containers.
// It stays empty; fetchAd() keeps the request and reaches no network.
package com.qq.e.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private final AdSize size;
	private final String positionId;
	private AdRequest request;

	public AdView(Context context, AdSize size, String positionId) {
		super(context);
		this.size = size;
		this.positionId = positionId;
	}

	public void fetchAd(AdRequest request) {
		this.request = request;
	}
}
