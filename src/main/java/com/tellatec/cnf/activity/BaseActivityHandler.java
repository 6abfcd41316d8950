/*
 * Dispatches messages posted from other threads onto the UI thread, sending each msg.what code to
 * the activity's callback object, to BaseActivity.init, or into the update flow. The update steps
 * share state: code 9 stores a URL and shows prompt dialog 2, code 11 later acts on that stored
 * URL, and codes 10, 12 and 13 clear ReadingSession.updateCheckRunning.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.tellatec.cnf.loader.UpdateDownloadTask;
import com.tellatec.cnf.loader.VersionChecker;
import com.tellatec.config.ReadingSession;

final class BaseActivityHandler extends Handler {

	final BaseActivity activity;
	
	BaseActivityHandler( BaseActivity baseActivity ){
		super();
		this.activity = baseActivity;
	}
	
	/**
	 * 接收其他线程所发送信息的方法，以msg.what作为消息编号的依据。
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch ( msg.what ){
		case 7 :
			this.activity.activity.showToast(msg.arg1,msg.arg2);
			break;
		case 2 :
			this.activity.activity.onRefresh();
			break;
		case 4 :
			BaseActivity.init();
			break;
		case 3 :
			this.activity.activity.onResult( msg.arg1 );
			break;
		case 5 :
			this.activity.activity.onAllLoaded();			
			break;
		case 1 :
			this.activity.activity.onReady();
			break;
		case 6 :
			this.activity.activity.onRestore();
			break;
		case 9 :  
			// The URL is kept as an Object on the activity, and code 11 casts it to String, so the
			// sender must put a String in msg.obj.
			this.activity.updateUrl = msg.obj;	   
			this.activity.showPromptDialog(2);  		
			break;
		case 11 : 
			if ( this.activity.updateUrl != null ){
				// Orientation setting 1 downloads inside the app on a task given this handler. Any
				// other value opens the URL in an external viewer and ends the update check at
				// once.
				if ( this.activity.settings.getScreenOrientation() == 1 ){
					new UpdateDownloadTask(this.activity,this,(String)this.activity.updateUrl).start();
				} else {
					Intent i = new Intent();  
					i.setAction(Intent.ACTION_VIEW); 
					i.setData(Uri.parse((String)this.activity.updateUrl));      
					activity.startActivity(i);  
					ReadingSession.updateCheckRunning = false;
				}
			}      
			break;			
		case 12 : 
			ReadingSession.updateCheckRunning = false;
			break;	
		case 10 :
			// The counter is raised under this handler's lock, and the notice shows only when the
			// new count isn't 1. A count going from 0 to 1 stays silent, while 1 to 2 shows it.
			synchronized ( this ){
				++VersionChecker.updateChecked;
				if ( VersionChecker.updateChecked != 1 ) {
					this.activity.showNotice();
				}	  		
			}
			ReadingSession.updateCheckRunning = false;
			break;	
		case 13 : 
			ReadingSession.updateCheckRunning = false;
			break;		
		default:
			break;
		}		
	}
	
}
