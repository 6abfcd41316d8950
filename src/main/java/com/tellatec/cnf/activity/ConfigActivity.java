/*
 * Settings screen that themes its labels and background from the turn mode and shows a checked or
 * unchecked icon for each of five reading options. It lets enableOption switch an option on only
 * while the GdtAppwall point total allows that many options to be on. onCreate binds the views,
 * gives every button and icon its own ConfigClickListener, and paints the current state from
 * settings. enableOption counts the options already on, compares that count against the point
 * tier, and then sets one option and checks its icon. onResume raises
 * ReadingSession.configScreenOpen, and onDestroy saves AppConfig and clears that flag.
 */
package com.tellatec.cnf.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.config.AppConfig;
import com.tellatec.config.ReadingSession;
import com.qq.e.appwall.GdtAppwall;

public class ConfigActivity extends BaseActivity{

private Button defaultThemeButton;

private Button darkThemeButton;

private Button greenThemeButton;

private Button blueThemeButton;

private Button updateButton;

private Button fullScreenButton;

private Button bookmarkQuickButton;

private Button previousPageQuickButton;

private Button nextPageQuickButton;

private Button previousChapterQuickButton;

private Button nextChapterQuickButton;

private Button shareButton;

private LinearLayout rootLayout;


private TextView titleLabel;

private TextView themeLabel;

private TextView otherLabel;

private TextView updateLabel;

private TextView fullScreenLabel;

private TextView quickButtonLabel;

private TextView pointsLabel;

private TextView shareLabel;

/**
 * These icons show the checked or unchecked state of the five options, and each also takes clicks;
 * enableOption accepts their ids alongside the matching button ids.
 */
ImageView bookmarkQuickIcon;
ImageView previousPageQuickIcon;
ImageView nextPageQuickIcon;
ImageView previousChapterQuickIcon;
ImageView nextChapterQuickIcon;

// 积分墙上的用户积分
int getPoints() {
	// Queried fresh on every call, so enableOption asks for the total up to five times per click,
	// once per tier comparison.
	return GdtAppwall.getPoints(this);
}

// Turns on the option of the clicked view; how many options may be on depends on getPoints().
void enableOption(int viewId) {
	// Counts how many of the five options are already on; the first test assigns 1 rather than
	// incrementing, which gives the same result because the count starts at 0.
	int enabledCount = 0;
	if (settings.isKeepScreenOn()) {
		enabledCount = 1;
	}
	if (settings.isAutoBrightness()) {
		enabledCount++;
	}
	if (settings.isVolumeKeyTurn()) {
		enabledCount++;
	}
	if (settings.isShowStatusBar()) {
		enabledCount++;
	}
	if (settings.isNightMode()) {
		enabledCount++;
	}
	// Below 250 points a message is posted and nothing is turned on, because the switch sits only
	// in the else branch.
	if (getPoints() < 250) {
		postMessage(7, 2130968605);
	} else {
		// Each tier caps how many options may already be on: 250–299 allows none, 300–349 fewer
		// than two, 350–399 fewer than three, and 400–449 fewer than four, while 450 or more has
		// no cap. For example, 320 points with two options on posts message 7 and returns without
		// change, while 320 points with one option on reaches the switch.
		if (getPoints() < 300) {
			if (enabledCount > 0) {
				postMessage(7, 2130968606);
				return;
			}
		} else if (getPoints() < 350) {
			if (enabledCount >= 2) {
				postMessage(7, 2130968607);
				return;
			}
		} else if (getPoints() < 400) {
			if (enabledCount >= 3) {
				postMessage(7, 2130968608);
				return;
			}
		} else if (getPoints() < 450 && enabledCount >= 4) {
			postMessage(7, 2130968609);
			return;
		}
		// Each case accepts either a button id or an icon id for the same option, so clicking
		// either one sets the same flag and checks the same icon. Options are only ever set to
		// true here, and an id with no case changes nothing.
		switch (viewId) {
		case R.id.themeButton3:
		case R.id.bookmarkIcon1:
			settings.setKeepScreenOn(true);
			bookmarkQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.themeButton4:
		case R.id.bookmarkIcon2:
			settings.setNightMode(true);
			previousPageQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.brightnessButton1:
		case R.id.bookmarkIcon3:
			settings.setShowStatusBar(true);
			nextPageQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.brightnessButton2:
		case R.id.bookmarkIcon4:
			settings.setVolumeKeyTurn(true);
			previousChapterQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.brightnessButton3:
		case R.id.bookmarkIcon5:
			settings.setAutoBrightness(true);
			nextChapterQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		default:
			break;
		}
	}
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	// Any exception during setup is logged and the screen is closed.
	try{
	
	// Must come before setContentView, because Android rejects window features requested after the
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.configation);
	this.attachActivity(this);

// Labels and buttons are looked up by layout ids whose names differ from the field names, and the
// rest of the class relies on this exact pairing.
rootLayout=(LinearLayout) findViewById(R.id.rootLayout);

this.titleLabel=(TextView)findViewById(R.id.titleLabel);

this.themeLabel=(TextView)findViewById(R.id.themeLabel);

this.otherLabel=(TextView)findViewById(R.id.colorLabel);

quickButtonLabel=(TextView)findViewById(R.id.nightLabel);

shareLabel=(TextView)findViewById(R.id.fontLabel);



bookmarkQuickIcon=(ImageView) findViewById(R.id.bookmarkIcon1);
previousPageQuickIcon=(ImageView) findViewById(R.id.bookmarkIcon2);
nextPageQuickIcon=(ImageView) findViewById(R.id.bookmarkIcon3);
previousChapterQuickIcon=(ImageView) findViewById(R.id.bookmarkIcon4);
nextChapterQuickIcon=(ImageView) findViewById(R.id.bookmarkIcon5);

// Each view gets its own ConfigClickListener instance holding this activity.
bookmarkQuickIcon.setOnClickListener(new ConfigClickListener(this));
previousPageQuickIcon.setOnClickListener(new ConfigClickListener(this));
nextPageQuickIcon.setOnClickListener(new ConfigClickListener(this));
previousChapterQuickIcon.setOnClickListener(new ConfigClickListener(this));
nextChapterQuickIcon.setOnClickListener(new ConfigClickListener(this));


this.defaultThemeButton=(Button)findViewById(R.id.fontSmallerButton);
this.darkThemeButton=(Button)findViewById(R.id.fontLargerButton);
this.greenThemeButton=(Button)findViewById(R.id.lineSpacingMinusButton);
this.blueThemeButton=(Button)findViewById(R.id.lineSpacingPlusButton);

this.updateButton=(Button)findViewById(R.id.themeButton1);
this.fullScreenButton=(Button)findViewById(R.id.themeButton2);
this.shareButton=(Button)findViewById(R.id.resetButton);
this.bookmarkQuickButton=(Button)findViewById(R.id.themeButton3);
this.previousPageQuickButton=(Button)findViewById(R.id.themeButton4);
this.nextPageQuickButton=(Button)findViewById(R.id.brightnessButton1);
this.previousChapterQuickButton=(Button)findViewById(R.id.brightnessButton2);
this.nextChapterQuickButton=(Button)findViewById(R.id.brightnessButton3);



defaultThemeButton.setOnClickListener(new ConfigClickListener(this));
darkThemeButton.setOnClickListener(new ConfigClickListener(this));
greenThemeButton.setOnClickListener(new ConfigClickListener(this));
blueThemeButton.setOnClickListener(new ConfigClickListener(this));
updateButton.setOnClickListener(new ConfigClickListener(this));
fullScreenButton.setOnClickListener(new ConfigClickListener(this));
shareButton.setOnClickListener(new ConfigClickListener(this));
bookmarkQuickButton.setOnClickListener(new ConfigClickListener(this));
previousPageQuickButton.setOnClickListener(new ConfigClickListener(this));
nextPageQuickButton.setOnClickListener(new ConfigClickListener(this));
previousChapterQuickButton.setOnClickListener(new ConfigClickListener(this));
nextChapterQuickButton.setOnClickListener(new ConfigClickListener(this));


this.updateLabel=(TextView)findViewById(R.id.sizeLabel);
this.fullScreenLabel=(TextView)findViewById(R.id.spacingLabel);

this.pointsLabel=(TextView)findViewById(R.id.brightnessLabel);





// Turn modes 0 to 3 each pick one text colour for all eight labels and one background drawable.
// Modes 2 and 3 share black text and differ only in background, and any other value leaves the
// layout's own colours.
switch(settings.getTurnMode()){

case 0:
	titleLabel.setTextColor(0xff333333);
	themeLabel.setTextColor(0xff333333);
	otherLabel.setTextColor(0xff333333);
	updateLabel.setTextColor(0xff333333);
	fullScreenLabel.setTextColor(0xff333333);	
	quickButtonLabel.setTextColor(0xff333333);
	pointsLabel.setTextColor(0xff333333);

	shareLabel.setTextColor(0xff333333);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgwhite));
break;
case 1:
	titleLabel.setTextColor(0xffcccccc);
	themeLabel.setTextColor(0xffcccccc);
	otherLabel.setTextColor(0xffcccccc);
	updateLabel.setTextColor(0xffcccccc);
	fullScreenLabel.setTextColor(0xffcccccc);	
	quickButtonLabel.setTextColor(0xffcccccc);
	pointsLabel.setTextColor(0xffcccccc);

	shareLabel.setTextColor(0xffcccccc);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bglinen));
break;
case 2:
	titleLabel.setTextColor(0xff000000);
	themeLabel.setTextColor(0xff000000);
	otherLabel.setTextColor(0xff000000);
	updateLabel.setTextColor(0xff000000);
	fullScreenLabel.setTextColor(0xff000000);	
	quickButtonLabel.setTextColor(0xff000000);
	pointsLabel.setTextColor(0xff000000);

	shareLabel.setTextColor(0xff000000);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgblack));
break;



case 3:
	titleLabel.setTextColor(0xff000000);
	themeLabel.setTextColor(0xff000000);
	otherLabel.setTextColor(0xff000000);
	updateLabel.setTextColor(0xff000000);
	fullScreenLabel.setTextColor(0xff000000);	
	quickButtonLabel.setTextColor(0xff000000);
	pointsLabel.setTextColor(0xff000000);

	shareLabel.setTextColor(0xff000000);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bggrid));
break;
}


	
					
	// Icons are set to match the stored flags using the same option-to-icon pairing that
	// enableOption uses when it checks an icon.
	if(settings.isKeepScreenOn()){
		bookmarkQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		bookmarkQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}


	if(settings.isNightMode()){
		previousPageQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		previousPageQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}



	if(settings.isShowStatusBar()){
		nextPageQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		nextPageQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}



	if(settings.isVolumeKeyTurn()){
		previousChapterQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		previousChapterQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}

	if(settings.isAutoBrightness()){
		nextChapterQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		nextChapterQuickIcon.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}





	
	
	}catch(Exception e){
		Log.d("com.tellatec.template","初始化设置面板失败:",e);
		finish();
	}


}
@Override
protected void onDestroy() {

	// Saves AppConfig, which holds any options enableOption turned on, before clearing the flag
	// that onResume sets.
	AppConfig.save();
	ReadingSession.configScreenOpen=false;
	super.onDestroy();
}
@Override
protected void onResume() {

	// configScreenOpen is set to true on every resume and reset to false on destroy.
	ReadingSession.configScreenOpen=true;
	super.onResume();
}




}
