package com.tellatec.cnf.activity;

final class ScrollRunnable implements Runnable{
	
	ScrollRunnable(ContentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void run() {
		// scrollTo takes pixels, so percent holds a scroll offset; progress is saved right after
		// the jump.
		activity.scrollView.scrollTo(0, activity.percent);
		ContentActivity.saveReadingProgress(activity);
        // Drops any copies of this runnable still queued on the view.
        activity.scrollView.removeCallbacks(this);
	}
	final ContentActivity activity;
}
