/*
 * Handles taps on the introduction screen's buttons and its latest-chapter text, reading state
 * from the owning IntroductionActivity. The first button starts a catalog fetch on a background
 * thread. The reading, catalog, bookmark and last-read actions go through checkLoaded, which uses
 * the activity's loadStatus to refuse them while the catalog is loading or after loading failed.
 * The reading actions start ContentActivity with the book index and a chapter position.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tellatec.cnf.R;
import com.tellatec.cnf.loader.CatalogFetcher;
import com.tellatec.config.ReadingSession;
import com.tellatec.reader.BookmarkUtils;

final class IntroClickListener implements View.OnClickListener {
    final IntroductionActivity activity;

    IntroClickListener(IntroductionActivity activity) {
        this.activity = activity;
    }
    
    private boolean checkLoaded() {
    	// Only statuses 1 (loading) and 3 (failed) block an action; any other value, such as 0,
    	// lets it go ahead without a toast.
    	boolean loading = (activity.loadStatus == 1), failed = (activity.loadStatus == 3);
    	
    	if (loading) {
    		Toast.makeText(activity, 
					"正在加载目录，请稍后点击!", 
					Toast.LENGTH_SHORT)
					.show();
    	}
    	else if (failed) {
    		Toast.makeText(activity, 
					"目录加载失败，请刷新或稍后再试!", 
					Toast.LENGTH_SHORT)
					.show();
    	}
    	return (!loading && !failed);
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        
        switch (v.getId()) {
        case R.id.yueduintroduction_firstButton: {
            // A tap while status is 1 is ignored, so this button does not start a second fetch
            // while one is loading.
            if (activity.loadStatus != 1) {
                // The latest-chapter text requires this underline, so clearing it disables that click
                // until it is set again.
                activity.latestText.getPaint().setUnderlineText(false);
                activity.markLoading();
                activity.latestText.setText("最新章节：加载中(0%)");
                // The fetcher runs off the UI thread and is given the activity's handler, which is
                // its way back to the UI thread.
                new Thread(
                		new CatalogFetcher(
                				activity,
                				activity.getHandler()
                				)
                		).start();
            }
        } break;
        
        case R.id.yueduintroduction_secondButton: {
            if (checkLoaded()) {
                // Percent 0 and position 0 open the book at the start of its first chapter.
                intent.putExtra("percent", 0);
                intent.putExtra("position", 0);
                intent.putExtra("bookIndex", activity.bookIndex);
                intent.setClass(activity, ContentActivity.class);
                activity.startActivity(intent);
            }
        } break;
        
        case R.id.yueduintroduction_lastestchaptertextview: {
            // The underline test comes first, so when the underline is off the tap is dropped
            // before checkLoaded can show a toast.
            if ((activity.latestText.getPaint().isUnderlineText()) && checkLoaded()) {
            	// This is the last index in the session's chapter list: 120 chapters give position
            	// 119, and an empty list gives -1.
            	int lastChapterIndex = ReadingSession.getInstance().getChapters().size() - 1;
            	
                intent.putExtra("percent", 0);
                intent.putExtra("position", lastChapterIndex);
                intent.putExtra("bookIndex", activity.bookIndex);
                intent.setClass(activity, ContentActivity.class);
                activity.startActivity(intent);
            }
        } break;

        case R.id.yueduintroduction_thirdButton: {
            if (checkLoaded()) {
                // CatalogActivity takes the book index under the key "index", not "bookIndex".
                intent.putExtra("index", activity.bookIndex);
                intent.setClass(activity, CatalogActivity.class);
                activity.startActivity(intent);
            }
        } break;
        
        case R.id.yueduintroduction_fourthButton: {
            if (checkLoaded())
                activity.openBookMarks(false, activity.bookIndex, -1, -1, 0);
        } break;
        
        case R.id.yueduintroduction_fifthButton: {
        	if (checkLoaded())
                BookmarkUtils.openLastRead(activity.bookIndex);
        } break;

        // Unlike the other actions, this dialog does not wait for the catalog to load.
        case R.id.yueduintroduction_sixthButton:
            activity.showPromptDialog(1);
            break;
        }
    }
}
