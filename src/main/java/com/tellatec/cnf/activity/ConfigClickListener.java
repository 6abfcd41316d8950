package com.tellatec.cnf.activity;

import android.content.Intent;
import android.view.View;

import com.tellatec.cnf.R;
import com.tellatec.config.ReadingSession;

final class ConfigClickListener implements View.OnClickListener {
	
	ConfigClickListener(ConfigActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		// Every click, including option toggles and sharing, clears full-screen mode first.
		ReadingSession.fullScreen=false;
		switch (v.getId()) {
		// Theme codes 0–3 are the same ones CatalogAdapter switches on for row colors.
		case R.id.configOptionChapterBackground:
			activity.settings.setTheme(0);
			activity.finish();
			break;
		case R.id.configOptionChapterGreen:
			activity.settings.setTheme(1);
			activity.finish();
			break;
		case R.id.configOptionChapterBlue:
			activity.settings.setTheme(2);
			activity.finish();
			break;
		case R.id.configOptionChapterNightMode:
			activity.settings.setTheme(3);
			activity.finish();
			break;
		// Only turns auto page turn on; nothing here turns it off.
		case R.id.configOptionAutoPageTurn:
			ReadingSession.autoPageTurn=true;
			activity.finish();
			break;
		case R.id.config_nightMode:
			activity.settings.setNightMode(activity.settings.isNightMode()==false);
			activity.finish();
			break;
		// Opened and closed ids share one branch: the current state comes from settings, not from
		// which icon was tapped. Unlike theme changes, these toggles leave the screen open.
		case R.id.configOption1IsOpened:
		case R.id.configOption1IsClosed:
			if(activity.settings.isOption1Enabled()){
				activity.settings.setOption1Enabled(false);
				activity.bookmarkIcon1.setImageDrawable(activity.getResources().getDrawable(2130837636));
			}else{
				// Enabling goes through toggleIcon with the tapped id, while disabling updates the
				// setting and icon right here.
				ConfigActivity.toggleIcon(activity, v.getId());
			}
			break;
		case R.id.configOption2IsOpened:
		case R.id.configOption2IsClosed:
			if(activity.settings.isOption2Enabled()){
				activity.settings.setOption2Enabled(false);
				activity.bookmarkIcon2.setImageDrawable(activity.getResources().getDrawable(2130837636));
			}else{
				ConfigActivity.toggleIcon(activity, v.getId());
			}
			break;
		case R.id.configOption3IsOpened:
		case R.id.configOption3IsClosed:
			if(activity.settings.isOption3Enabled()){
				activity.settings.setOption3Enabled(false);
				activity.bookmarkIcon3.setImageDrawable(activity.getResources().getDrawable(2130837636));
			}else{
				ConfigActivity.toggleIcon(activity, v.getId());
			}
			break;
		case R.id.configOption4IsOpened:
		case R.id.configOption4IsClosed:
			if(activity.settings.isOption4Enabled()){
				activity.settings.setOption4Enabled(false);
				activity.bookmarkIcon4.setImageDrawable(activity.getResources().getDrawable(2130837636));
			}else{
				ConfigActivity.toggleIcon(activity, v.getId());
			}
			break;
		case R.id.configOption5IsOpened:
		case R.id.configOption5IsClosed:
			if(activity.settings.isOption5Enabled()){
				activity.settings.setOption5Enabled(false);
				activity.bookmarkIcon5.setImageDrawable(activity.getResources().getDrawable(2130837636));
			}else{
				ConfigActivity.toggleIcon(activity, v.getId());
			}
			break;
		case R.id.shareApplication:
			Intent share=new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getText(2130968647));
			share.putExtra(Intent.EXTRA_TEXT, activity.getResources().getText(2130968648));
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser asks for a target every time, even if a default sender exists.
			activity.startActivity(Intent.createChooser(share, activity.getResources().getText(2130968646)));
			break;
		}
	}
	final ConfigActivity activity;
}
