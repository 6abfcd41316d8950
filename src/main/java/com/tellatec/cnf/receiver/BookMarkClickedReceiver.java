/*
 * Reads source, chapter and percent extras and opens that chapter at that position in the activity
 * chosen by source: 0 introduction, 1 catalog, 2 content.
 */
package com.tellatec.cnf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellatec.cnf.activity.CatalogActivity;
import com.tellatec.cnf.activity.ContentActivity;
import com.tellatec.cnf.activity.IntroductionActivity;

// 书签点击时的事件处理
public class BookMarkClickedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing int keys read as 0, so an intent without source goes to the IntroductionActivity
		// branch.
		Bundle bundle = intent.getExtras();
		int source = bundle.getInt("source");
		int chapterNumber = bundle.getInt("chapter"); 
		int scrollY = bundle.getInt("percent");
		// The context is cast to the activity type for the source, so this works only when the
		// receiver is registered on that activity.
		switch(source){
			case 0:
				((IntroductionActivity)context).openContent(chapterNumber, scrollY);  
				break;
			case 1:
				((CatalogActivity)context).openContent(chapterNumber,scrollY);
				break;
			case 2:
				((ContentActivity)context).loadChapter(chapterNumber, scrollY);
				break;
		}
	}
}
