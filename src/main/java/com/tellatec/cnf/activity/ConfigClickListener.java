/*
 * Handles every tap on the settings screen. Four buttons set turn mode 0 to 3, one raises the
 * update-check flag, and one flips vertical text. Each of these closes the screen. Five pairs of
 * ids toggle one boolean setting each. When a setting is on, it is switched off here and its quick
 * icon is set to the off image; when it is off, ConfigActivity.enableOption handles it. The reset
 * button opens a share chooser and leaves the screen open.
 */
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
		// Every click, including option toggles and sharing, clears the settings-screen flag first.
		ReadingSession.configScreenOpen=false;
		switch (v.getId()) {
		// The four buttons differ only in the turn mode they store. CatalogAdapter reads that mode
		// to pick its button style.
		case R.id.fontSmallerButton:
			activity.settings.setTurnMode(0);
			activity.finish();
			break;
		case R.id.fontLargerButton:
			activity.settings.setTurnMode(1);
			activity.finish();
			break;
		case R.id.lineSpacingMinusButton:
			activity.settings.setTurnMode(2);
			activity.finish();
			break;
		case R.id.lineSpacingPlusButton:
			activity.settings.setTurnMode(3);
			activity.finish();
			break;
		// Only asks for an update check; nothing here withdraws the request.
		case R.id.themeButton1:
			ReadingSession.updateCheckPending=true;
			activity.finish();
			break;
		case R.id.themeButton2:
			// Comparing with false inverts the flag, so each tap flips vertical text.
			activity.settings.setVerticalText(activity.settings.isVerticalText()==false);
			activity.finish();
			break;
		case R.id.themeButton3:
		case R.id.bookmarkIcon1:
			// Two ids share each toggle, so the button and its quick icon change the same setting.
			if(activity.settings.isKeepScreenOn()){
				activity.settings.setKeepScreenOn(false);
				activity.bookmarkQuickIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_off_repeat));
			}else{
				// Enabling goes through enableOption with the tapped id, while disabling updates the
				// setting and icon right here.
				activity.enableOption(v.getId());
			}
			break;
		case R.id.themeButton4:
		case R.id.bookmarkIcon2:
			// Night mode follows the same on/off pattern, with previousPageQuickIcon showing the
			// off state.
			if(activity.settings.isNightMode()){
				activity.settings.setNightMode(false);
				activity.previousPageQuickIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_off_repeat));
			}else{
				activity.enableOption(v.getId());
			}
			break;
		case R.id.brightnessButton1:
		case R.id.bookmarkIcon3:
			// Status-bar visibility is shown on nextPageQuickIcon.
			if(activity.settings.isShowStatusBar()){
				activity.settings.setShowStatusBar(false);
				activity.nextPageQuickIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_off_repeat));
			}else{
				activity.enableOption(v.getId());
			}
			break;
		case R.id.brightnessButton2:
		case R.id.bookmarkIcon4:
			// Volume-key page turning is shown on previousChapterQuickIcon.
			if(activity.settings.isVolumeKeyTurn()){
				activity.settings.setVolumeKeyTurn(false);
				activity.previousChapterQuickIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_off_repeat));
			}else{
				activity.enableOption(v.getId());
			}
			break;
		case R.id.brightnessButton3:
		case R.id.bookmarkIcon5:
			// Auto brightness is shown on nextChapterQuickIcon.
			if(activity.settings.isAutoBrightness()){
				activity.settings.setAutoBrightness(false);
				activity.nextChapterQuickIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_off_repeat));
			}else{
				activity.enableOption(v.getId());
			}
			break;
		case R.id.resetButton:
			// A plain-text send intent with subject and body taken from string resources. It goes
			// through a chooser so the user picks the target app.
			Intent share=new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getText(R.string.share_title));
			share.putExtra(Intent.EXTRA_TEXT, activity.getResources().getText(R.string.share_content));
			// The new-task flag is set on the send intent before it is wrapped in the chooser.
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(share, activity.getResources().getText(R.string.title_share)));
			break;
		}
	}
	final ConfigActivity activity;
}
