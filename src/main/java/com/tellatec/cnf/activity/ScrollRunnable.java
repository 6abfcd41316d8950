package com.tellatec.cnf.activity;

final class ScrollRunnable implements Runnable{
	
	ScrollRunnable(ContentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void run() {
		// scrollTo takes pixels, so scrollY holds a scroll offset; it is spent once the jump is
		// made.
		activity.scrollView.scrollTo(0, activity.scrollY);
		activity.resetScrollY();
        // Drops any copies of this runnable still queued on the view.
        activity.scrollView.removeCallbacks(this);
	}
	final ContentActivity activity;
}
