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

/**
 * Settings screen that switches reading options on and applies the current theme to its own labels
 * and background.
 */
public class ConfigActivity extends BaseActivity{

private Button fontSmallerButton;

private Button fontLargerButton;

private Button lineSpacingMinusButton;

private Button lineSpacingPlusButton;

private Button themeButton1;

private Button themeButton2;

private Button themeButton3;

private Button themeButton4;

private Button brightnessButton1;

private Button brightnessButton2;

private Button brightnessButton3;

private Button resetButton;

private LinearLayout rootLayout;


private TextView titleLabel;

private TextView subtitleLabel;

private TextView colorLabel;

private TextView sizeLabel;

private TextView spacingLabel;

private TextView nightLabel;

private TextView brightnessLabel;

private TextView fontLabel;

ImageView bookmarkIcon1;
ImageView bookmarkIcon2;
ImageView bookmarkIcon3;
ImageView bookmarkIcon4;
ImageView bookmarkIcon5;

// 积分墙上的用户积分
int getPoints() {
	return GdtAppwall.getPoints(this);
}

// Turns on the option of the clicked view; how many options may be on depends on getPoints().
void enableOption(int viewId) {
	// Counts how many of the five options are on now; the first hit sets 1, which equals
	// incrementing from 0.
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
	// Below 250 no option can be turned on, so the switch is skipped even without a return.
	if (getPoints() < 250) {
		// Message 7 reports the refusal, and a different resource argument is passed for each
		// tier.
		postMessage(7, 2130968605);
	} else {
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
		// Each option is reachable from two views, a button and its icon, and both update the same
		// icon.
		switch (viewId) {
		case R.id.themeButton3:
		case R.id.bookmarkIcon1:
			settings.setKeepScreenOn(true);
			bookmarkIcon1.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.themeButton4:
		case R.id.bookmarkIcon2:
			settings.setNightMode(true);
			bookmarkIcon2.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.brightnessButton1:
		case R.id.bookmarkIcon3:
			settings.setShowStatusBar(true);
			bookmarkIcon3.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.brightnessButton2:
		case R.id.bookmarkIcon4:
			settings.setVolumeKeyTurn(true);
			bookmarkIcon4.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		case R.id.brightnessButton3:
		case R.id.bookmarkIcon5:
			settings.setAutoBrightness(true);
			bookmarkIcon5.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			break;
		default:
			break;
		}
	}
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	try{
	
	// The no-title feature has to be requested before setContentView, or the window refuses it.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.configation);
	// This registers with the base activity before any view is looked up.
	this.attachActivity(this);

rootLayout=(LinearLayout) findViewById(R.id.rootLayout);

this.titleLabel=(TextView)findViewById(R.id.titleLabel);

this.subtitleLabel=(TextView)findViewById(R.id.themeLabel);

this.colorLabel=(TextView)findViewById(R.id.colorLabel);

nightLabel=(TextView)findViewById(R.id.nightLabel);

fontLabel=(TextView)findViewById(R.id.fontLabel);



bookmarkIcon1=(ImageView) findViewById(R.id.bookmarkIcon1);
bookmarkIcon2=(ImageView) findViewById(R.id.bookmarkIcon2);
bookmarkIcon3=(ImageView) findViewById(R.id.bookmarkIcon3);
bookmarkIcon4=(ImageView) findViewById(R.id.bookmarkIcon4);
bookmarkIcon5=(ImageView) findViewById(R.id.bookmarkIcon5);

// Every clickable view gets its own listener, and all of them route back to this activity.
bookmarkIcon1.setOnClickListener(new ConfigClickListener(this));
bookmarkIcon2.setOnClickListener(new ConfigClickListener(this));
bookmarkIcon3.setOnClickListener(new ConfigClickListener(this));
bookmarkIcon4.setOnClickListener(new ConfigClickListener(this));
bookmarkIcon5.setOnClickListener(new ConfigClickListener(this));


this.fontSmallerButton=(Button)findViewById(R.id.fontSmallerButton);
this.fontLargerButton=(Button)findViewById(R.id.fontLargerButton);
this.lineSpacingMinusButton=(Button)findViewById(R.id.lineSpacingMinusButton);
this.lineSpacingPlusButton=(Button)findViewById(R.id.lineSpacingPlusButton);

this.themeButton1=(Button)findViewById(R.id.themeButton1);
this.themeButton2=(Button)findViewById(R.id.themeButton2);
this.resetButton=(Button)findViewById(R.id.resetButton);
this.themeButton3=(Button)findViewById(R.id.themeButton3);
this.themeButton4=(Button)findViewById(R.id.themeButton4);
this.brightnessButton1=(Button)findViewById(R.id.brightnessButton1);
this.brightnessButton2=(Button)findViewById(R.id.brightnessButton2);
this.brightnessButton3=(Button)findViewById(R.id.brightnessButton3);



fontSmallerButton.setOnClickListener(new ConfigClickListener(this));
fontLargerButton.setOnClickListener(new ConfigClickListener(this));
lineSpacingMinusButton.setOnClickListener(new ConfigClickListener(this));
lineSpacingPlusButton.setOnClickListener(new ConfigClickListener(this));
themeButton1.setOnClickListener(new ConfigClickListener(this));
themeButton2.setOnClickListener(new ConfigClickListener(this));
resetButton.setOnClickListener(new ConfigClickListener(this));
themeButton3.setOnClickListener(new ConfigClickListener(this));
themeButton4.setOnClickListener(new ConfigClickListener(this));
brightnessButton1.setOnClickListener(new ConfigClickListener(this));
brightnessButton2.setOnClickListener(new ConfigClickListener(this));
brightnessButton3.setOnClickListener(new ConfigClickListener(this));


this.sizeLabel=(TextView)findViewById(R.id.sizeLabel);
this.spacingLabel=(TextView)findViewById(R.id.spacingLabel);

this.brightnessLabel=(TextView)findViewById(R.id.brightnessLabel);





// Turn modes 0 to 3 pick the label colour and background; any other value leaves the layout
// defaults.
switch(settings.getTurnMode()){

case 0:
	titleLabel.setTextColor(0xff333333);
	subtitleLabel.setTextColor(0xff333333);
	colorLabel.setTextColor(0xff333333);
	sizeLabel.setTextColor(0xff333333);
	spacingLabel.setTextColor(0xff333333);	
	nightLabel.setTextColor(0xff333333);
	brightnessLabel.setTextColor(0xff333333);

	fontLabel.setTextColor(0xff333333);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgwhite));
break;
case 1:
	titleLabel.setTextColor(0xffcccccc);
	subtitleLabel.setTextColor(0xffcccccc);
	colorLabel.setTextColor(0xffcccccc);
	sizeLabel.setTextColor(0xffcccccc);
	spacingLabel.setTextColor(0xffcccccc);	
	nightLabel.setTextColor(0xffcccccc);
	brightnessLabel.setTextColor(0xffcccccc);

	fontLabel.setTextColor(0xffcccccc);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bglinen));
break;
case 2:
	titleLabel.setTextColor(0xff000000);
	subtitleLabel.setTextColor(0xff000000);
	colorLabel.setTextColor(0xff000000);
	sizeLabel.setTextColor(0xff000000);
	spacingLabel.setTextColor(0xff000000);	
	nightLabel.setTextColor(0xff000000);
	brightnessLabel.setTextColor(0xff000000);

	fontLabel.setTextColor(0xff000000);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgblack));
break;



case 3:
	titleLabel.setTextColor(0xff000000);
	subtitleLabel.setTextColor(0xff000000);
	colorLabel.setTextColor(0xff000000);
	sizeLabel.setTextColor(0xff000000);
	spacingLabel.setTextColor(0xff000000);	
	nightLabel.setTextColor(0xff000000);
	brightnessLabel.setTextColor(0xff000000);

	fontLabel.setTextColor(0xff000000);
	
	rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bggrid));
break;
}


	
					
	// Each icon is set from the stored setting so it reflects state before any click.
	if(settings.isKeepScreenOn()){
		bookmarkIcon1.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		bookmarkIcon1.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}


	if(settings.isNightMode()){
		bookmarkIcon2.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		bookmarkIcon2.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}



	if(settings.isShowStatusBar()){
		bookmarkIcon3.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		bookmarkIcon3.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}



	if(settings.isVolumeKeyTurn()){
		bookmarkIcon4.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		bookmarkIcon4.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}

	if(settings.isAutoBrightness()){
		bookmarkIcon5.setImageDrawable(getResources().getDrawable(R.drawable.checked));
	}else{
		bookmarkIcon5.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
	}





	
	
	}catch(Exception e){
		// Any failure while building the screen logs it and closes the screen instead of showing a
		// half-built panel.
		Log.d("com.tellatec.template","初始化设置面板失败:",e);
		finish();
	}


}
@Override
protected void onDestroy() {

	// Settings are saved when the screen is destroyed, so changes made here persist only after it
	// closes.
	AppConfig.save();
	ReadingSession.fullScreen=false;
	super.onDestroy();
}
@Override
protected void onResume() {

	// fullScreen is set to true on every resume and reset to false on destroy.
	ReadingSession.fullScreen=true;
	super.onResume();
}




}
