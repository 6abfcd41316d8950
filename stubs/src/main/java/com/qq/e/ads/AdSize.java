// Stand-in for the ad SDK (com.qq.e): the banner size that the screens pass to AdView.
package com.qq.e.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
