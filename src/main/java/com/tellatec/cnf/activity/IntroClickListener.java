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
    
    /**
     * State 1 shows a still-loading toast and state 3 a load-failure toast; any other state lets
     * the action go ahead.
     */
    private boolean checkLoaded() {
    	boolean is1 = (activity.loadState == 1), is3 = (activity.loadState == 3);
    	
    	if (is1) {
    		Toast.makeText(activity, 
					"正在加载目录，请稍后点击!", 
					Toast.LENGTH_SHORT)
					.show();
    	}
    	else if (is3) {
    		Toast.makeText(activity, 
					"目录加载失败，请刷新或稍后再试!", 
					Toast.LENGTH_SHORT)
					.show();
    	}
    	return (!is1 && !is3);
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        
        switch (v.getId()) {
        case R.id.remote_update: {
            // Ignored while state is 1, so a second catalog fetch cannot start during one.
            if (activity.loadState != 1) {
                // start_lastread requires this underline, so clearing it disables that button
                // until it is set again.
                activity.latestChapterView.getPaint().setUnderlineText(false);
                activity.doStatusChanged();
                activity.latestChapterView.setText("最新章节：加载中(0%)");
                new Thread(
                		new CatalogFetcher(
                				activity,
                				activity.getHandler()
                				)
                		).start();
            }
        } break;
        
        // Always opens the book from position 0 at 0 percent.
        case R.id.start_current: {
            if (checkLoaded()) {
                intent.putExtra("percent", 0);
                intent.putExtra("position", 0);
                intent.putExtra("bookIndex", activity.bookIndex);
                intent.setClass(activity, ContentActivity.class);
                activity.startActivity(intent);
            }
        } break;
        
        case R.id.start_lastread: {
            // The underline is checked first; only if it is set does checkLoaded() run and
            // possibly show a toast.
            if ((activity.latestChapterView.getPaint().isUnderlineText()) && checkLoaded()) {
            	// Opens the last entry of the chapter list; an empty list gives -1.
            	int lastChapterIndex = ReadingSession.getInstance().getChapters().size() - 1;
            	
                intent.putExtra("percent", 0);
                intent.putExtra("position", lastChapterIndex);
                intent.putExtra("bookIndex", activity.bookIndex);
                intent.setClass(activity, ContentActivity.class);
                activity.startActivity(intent);
            }
        } break;

        case R.id.chapter_list: {
            if (checkLoaded()) {
                // CatalogActivity reads the book index under "index", not "bookIndex".
                intent.putExtra("index", activity.bookIndex);
                intent.setClass(activity, CatalogActivity.class);
                activity.startActivity(intent);
            }
        } break;
        
        case R.id.bookmark: {
            if (checkLoaded())
                activity.openBookMarks(false, activity.bookIndex, -1, -1, 0);
        } break;
        
        case R.id.last_read: {
        	if (checkLoaded())
                BookmarkUtils.openLastRead(activity.bookIndex);
        } break;

        case R.id.help:
            activity.showPromptDialog(1);
            break;
        }
    }
}
