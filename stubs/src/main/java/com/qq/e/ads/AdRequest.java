// Stand-in for the ad SDK (com.qq.e): the settings of a banner request. It only keeps them.
package com.qq.e.ads;

public final class AdRequest {
	private boolean testAd;
	private int refresh;

	public void setTestAd(boolean testAd) {
		this.testAd = testAd;
	}

	public void setRefresh(int seconds) {
		this.refresh = seconds;
	}
}
