/*
 * Handles the reading screen's buttons and taps on the text, working directly on ContentActivity's
 * fields. Reloading or changing chapter shows the loading layout, calls markLoading, and starts a
 * loader thread that reports back through the activity's handler. Two buttons scroll by one
 * visible height less a line. Two step the font size by 2 within 8 to 42. Another saves a bookmark
 * on a background thread.
 */
package com.tellatec.cnf.activity;

import android.view.View;
import android.widget.Toast;

import com.tellatec.cnf.R;
import com.tellatec.config.ReadingSession;
import com.tellatec.cnf.loader.LocalFirstPageLoader;
import com.tellatec.cnf.loader.NetworkFirstPageLoader;

final class ContentClickListener implements View.OnClickListener {

	ContentClickListener(ContentActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		int height;
		switch(v.getId()){
		case R.id.settingsButton:
			// The reload starts only when activity.loading is false. It uses the network loader on
			// the current chapter's text and position.
			if(!activity.loading){
				activity.loadingText.setText("加载中(0%)");
				activity.contentText.setVisibility(View.GONE);
				activity.loadingLayout.setVisibility(View.VISIBLE);
				activity.markLoading();
				new Thread(new NetworkFirstPageLoader(activity.chapter.getText(),activity,activity.getHandler(),activity.position)).start();
			}
			break;
		case R.id.bookmarkButton:
			// Source 2 matches the content broadcast that BookMarkClickListener sends back.
			activity.openBookMarks(true, activity.bookIndex,activity.position,activity.scrollView.getScrollY(),2);
			break;
		case R.id.contentText:
			// Tapping the text shows or hides both bars together. padContentText runs after each
			// change.
			if(activity.topBar.getVisibility()==View.VISIBLE){
				activity.topBar.setVisibility(View.GONE);
				activity.bottomPanel.setVisibility(View.GONE);
			}else{
				activity.topBar.setVisibility(View.VISIBLE);
				activity.bottomPanel.setVisibility(View.VISIBLE);
			}
			activity.padContentText();
			break;
		case R.id.nightButton:
			height=activity.getAvailableHeight();
			// Scroll up by one visible height, keeping one line of overlap. With scrollY 1000,
			// height 800 and line height 40, the target is 240. Anything below 0 is clamped to 0.
			int targetY=activity.scrollView.getScrollY()-height+activity.contentText.getLineHeight();
			if(targetY<0){
				targetY=0;
			}
			activity.scrollView.setSmoothScrollingEnabled(true);
			activity.scrollView.smoothScrollTo(0, targetY);
			break;
		case R.id.fontButton:
			height=activity.getAvailableHeight();
			int max=activity.contentText.getHeight();
			// Scroll down by one visible height less a line. If the target passes the text's
			// height, it becomes that height minus one visible height.
			targetY=activity.scrollView.getScrollY()+height-activity.contentText.getLineHeight();
			if(targetY>max){
				targetY=max-height;
			}
			activity.scrollView.setSmoothScrollingEnabled(true);
			activity.scrollView.smoothScrollTo(0, targetY);
			break;
		case R.id.themeButton:
			size=activity.settings.getFontSize();
			size-=2;
			// Smaller by 2 with a floor of 8: 20 becomes 18, and 9 becomes 7, which is stored as
			// 8.
			if(size>=8){
				activity.settings.setFontSize(size);
				activity.contentText.setTextSize(size);
			}else{
				activity.settings.setFontSize(8);
				activity.contentText.setTextSize(8);
			}
			activity.padContentText();
			break;
		case R.id.catalogButton:
			size=activity.settings.getFontSize();
			size+=2;
			// Larger by 2 with a ceiling of 42: 41 becomes 43, which is stored as 42.
			if(size<=42){
				activity.settings.setFontSize(size);
				activity.contentText.setTextSize(size);
			}else{
				activity.settings.setFontSize(42);
				activity.contentText.setTextSize(42);
			}
			activity.padContentText();
			break;
		case R.id.brightnessButton:
			// Saving reads and writes files, so it runs on its own thread rather than in the click
			// handler.
			new Thread(new SaveBookMarkTask(this)).start();
			break;
		case R.id.prevChapterButton:
		case R.id.shareButton:
			// Index 0 is the first chapter, so a toast is shown instead of loading.
			if(activity.position==0){
				Toast.makeText(activity, R.string.already_first_chapter, Toast.LENGTH_SHORT).show();
			}else{
				activity.loadingText.setText("加载中(0%)");
				activity.contentText.setVisibility(View.GONE);
				activity.loadingLayout.setVisibility(View.VISIBLE);
				// The position changes before the chapter is fetched, so the chapter and the
				// loader both use the new index.
				activity.position--;
				activity.chapter=ReadingSession.getInstance().getChapters().get(activity.position);
				activity.markLoading();
				new Thread(new LocalFirstPageLoader(activity.chapter.getText(),activity,activity.getHandler(),activity.position)).start();
			}
			break;
		case R.id.nextChapterButton:
		case R.id.backButton:
			// The last valid index is size minus 1.
			if(activity.position==ReadingSession.getInstance().getChapters().size()-1){
				Toast.makeText(activity, R.string.already_last_chapter, Toast.LENGTH_SHORT).show();
			}else{
				activity.loadingText.setText("加载中(0%)");
				activity.contentText.setVisibility(View.GONE);
				activity.loadingLayout.setVisibility(View.VISIBLE);
				activity.position++;
				activity.chapter=ReadingSession.getInstance().getChapters().get(activity.position);
				activity.markLoading();
				new Thread(new LocalFirstPageLoader(activity.chapter.getText(),activity,activity.getHandler(),activity.position)).start();
			}
			break;
		}
	}
	final ContentActivity activity;
	/**
	 * Only a scratch value: it is reread from settings on each font click.
	 */
	private int size;
}
