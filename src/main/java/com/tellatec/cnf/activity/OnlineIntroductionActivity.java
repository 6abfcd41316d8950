/*
 * Shows one online book's introduction page: a cover, a details block and a summary, themed by the
 * turn-mode setting, with a banner ad and a save button. onCreate reads the book's URL from the
 * launching intent and starts IntroductionLoader on a new thread. onReady, documented as running
 * on the UI thread after a successful load, fills the views from the book field. onResume repeats
 * the cover lookup when book is set, or shows the loading layout when it is not, then applies the
 * colour scheme.
 */
package com.tellatec.cnf.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.BookInfo;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

public class OnlineIntroductionActivity extends BaseActivity {

	private LinearLayout loadingLayout = null;
	private ImageView coverImage = null;
	private TextView sectionLabel = null;
	private TextView labelText = null;
	
	private RelativeLayout rootLayout = null;
	private RelativeLayout infoLayout = null;
	private RelativeLayout descriptionLayout = null;
	private TextView infoText = null;
	private TextView descriptionText = null;

	private Button actionButton = null; 
	
	/**
	 * This stays null until loading succeeds, and onResume uses null to choose between the loading
	 * layout and the cover.
	 */
	BookInfo book = null;
	/**
	 * Taken from the intent's "url" extra in onCreate.
	 */
	String bookUrl = null;
	
	/**
	 * 加载成功后，在UI线程执行的逻辑方法。
	 */
	@Override
	public final void onReady(){
		if ( book != null ){
			// The cover is shown before the lookup, so even the fallback cover appears without the
			// loading indicator.
			coverImage.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
				
			try {				
				// Covers are found by name through reflection on the generated drawable class. The
				// field name is the book title, with "_dark" appended under turn mode 1, so a
				// title "abc" needs R.drawable.abc_dark in that mode. Any failure, such as no
				// field with that name, falls to the catch and the generic cover. onResume holds
				// the same lookup, so keep the two in step.
				Class<?> drawables = Class.forName("com.tellatec.cnf.R$drawable");
				if ( this.settings.getTurnMode() == 1 ){
					// The field is static, so the object passed to get is ignored.
					int resId = (Integer) drawables.getField(book.getTitle()+"_dark").get(drawables);
					this.coverImage.setImageResource(resId);	
				} else {
					int resId = (Integer) drawables.getField(book.getTitle()).get(drawables);
					this.coverImage.setImageResource(resId);
				}	
			} catch (Exception e) {
				if ( this.settings.getTurnMode() == 1 ){
					this.coverImage.setImageResource(R.drawable.cover_dark);
				} else {
					this.coverImage.setImageResource(R.drawable.cover_default);
				}	
			}					
		}

		// 200 is only the initial capacity; the buffer grows if the text is longer.
		StringBuffer introduction = new StringBuffer(200);
		
		introduction.append("作者：").append(this.book.getFilePath()).append("\n");
		introduction.append("书名：").append(this.book.getBookId()).append("\n");
		introduction.append("书籍分类：").append(this.book.getPublishDate()).append("\n");		
		introduction.append("是否完结：");
		// A true isEnabled is labelled finished (完结), otherwise ongoing (连载).
		if ( this.book.isEnabled() ){
			introduction.append("完结");
		} else {
			introduction.append("连载");
		}
		
		this.infoText.setText(introduction);
		this.descriptionText.setText("        内容简介：" + this.book.getAuthor());
	}
		
	/**
	 * Activity启动生命周期
	 * 初始化本Activity
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Any failure while building the views or reading the extra, such as an intent with no
    	// extras, finishes the activity. The banner set-up below still runs afterwards.
    	try {
    		super.onCreate(savedInstanceState);
    		setContentView(R.layout.online_introduction);
    		this.attachActivity(this);
    		
    		this.rootLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        	this.infoLayout = (RelativeLayout)findViewById(R.id.introductionInfoLayout);
        	this.descriptionLayout = (RelativeLayout)findViewById(R.id.descriptionSummaryLayout);
        	
    		this.loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
    		this.sectionLabel = (TextView)findViewById(R.id.sectionLabel);
    		this.coverImage = (ImageView)findViewById(R.id.bookCoverImage);
        	this.infoText = (TextView)findViewById(R.id.introductionInfoText);
        	this.labelText = (TextView)findViewById(R.id.commonLabel);
    		this.descriptionText = (TextView)findViewById(R.id.descriptionText);
    		
    		this.actionButton = (Button)findViewById(R.id.actionButton);
    		this.actionButton.setOnClickListener(new BookSaveListener(this));

    		this.bookUrl = this.getIntent().getExtras().getString("url");
    		// Loading runs off the UI thread, so onCreate returns while book may still be null.
    		// onResume handles that case with the loading layout.
    		new Thread(new IntroductionLoader(this)).start();
    		
    	} catch (Exception e) {
    		this.finish();
    	}	
    	
		LinearLayout bannerLayout = (LinearLayout)findViewById(R.id.bannerLayout);

	 	// If creating or requesting the banner throws, its container is hidden so no empty space
	 	// is left.
	 	try {
	 		String posId = "YOUR_AD_POSITION_ID";
	 		AdView adView = new AdView(this, AdSize.BANNER, posId);
	 		bannerLayout.addView(adView);

	 		AdRequest adr = new AdRequest();
	 		adr.setTestAd(false);
	 		adr.setRefresh(31);//设置广告主动刷新时间
	 		adView.fetchAd(adr); 
	 	} catch ( Exception e ){
	 		bannerLayout.setVisibility(View.GONE);
	 	}
	 	
    }

	/**
	 * 在Activity暂停后重启的生命周期，恢复元素的代表方法。
	 * 
	 * 通常用在处理视觉效果变化的场合，注意不能去频繁执行，只能用来恢复控件或元素的原有状态。
	 */
    @Override
    protected void onResume() {
    	super.onResume();
    	// Any exception here, for example from views left null by a failed onCreate, is printed
    	// and closes the activity.
    	try {
    		if ( this.book == null ){
    			this.coverImage.setVisibility(View.GONE);
    			this.loadingLayout.setVisibility(View.VISIBLE);
    		} else {   		
    			try {
    				Class<?> drawables = Class.forName("com.tellatec.cnf.R$drawable");
    				if ( this.settings.getTurnMode() == 1 ){
    					int resId = (Integer) drawables.getField(book.getTitle()+"_dark").get(drawables);
    					this.coverImage.setImageResource(resId);	
    				} else {
    					int resId = (Integer) drawables.getField(book.getTitle()).get(drawables);
    					this.coverImage.setImageResource(resId);
    				}	
    			} catch (Exception e) {
    				// Mode 1 falls back to the dark generic cover; every other mode uses the
    				// default one.
    				if ( this.settings.getTurnMode() == 1 ){
    					this.coverImage.setImageResource(R.drawable.cover_dark);
    				} else {
    					this.coverImage.setImageResource(R.drawable.cover_default);
    				}	
    			}	
    			
    			this.coverImage.setVisibility(View.VISIBLE);
    			this.loadingLayout.setVisibility(View.GONE);
    		}

            // Turn modes 0 to 3 each set the three layout backgrounds, the text colours and the
            // button drawable. Any other value leaves the current look unchanged.
            switch ( this.settings.getTurnMode() ){
        	case 0 :
        		/* 设置背景 */
        		this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.general_bg_day));
        		this.infoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_day));
        		this.descriptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_day));
        		/* 设置字体 */
        		this.infoText.setTextColor(Color.rgb(0, 0, 0));
        		this.descriptionText.setTextColor(Color.rgb(0, 0, 0));
        		/* 按钮 */
        		this.actionButton.setTextColor(Color.rgb(0x73, 0x5c, 0x3d));
        		this.actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_day));
        		/* 文字 */
        		this.labelText.setTextColor(Color.rgb(0x73, 0x5c, 0x3d));
        		this.sectionLabel.setTextColor(Color.rgb(0x73, 0x5c, 0x3d));
    			break;
    		case 1 :
    			/* 设置背景 */
    			this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.general_bg_dark));
    			this.infoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_dark));
        		this.descriptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_dark));
        		/* 设置字体 */
        		this.infoText.setTextColor(Color.rgb(0x50, 0x50, 0x50));
        		this.descriptionText.setTextColor(Color.rgb(0x50, 0x50, 0x50));
        		/* 按钮 */
        		this.actionButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_dark));
        		/* 文字 */
        		this.labelText.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.sectionLabel.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
    			break;
    		case 2 :
    			/* 设置背景 */
    			this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.general_bg_evening_i));
    			this.infoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_evening_i));
        		this.descriptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_evening_i));
        		/* 设置字体 */
        		this.infoText.setTextColor(Color.rgb(0x44, 0x44, 0x44));
        		this.descriptionText.setTextColor(Color.rgb(0x44, 0x44, 0x44));
        		/* 按钮 */
        		this.actionButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_evening_i));
        		/* 文字 */
        		this.labelText.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.sectionLabel.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
    			break;
    		case 3 :
    			/* 设置背景 */
    			this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.general_bg_excellent));
    			this.infoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_green));
        		this.descriptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_green));
        		/* 设置字体 */
        		this.infoText.setTextColor(Color.rgb(0x50, 0x50, 0x50));
        		this.descriptionText.setTextColor(Color.rgb(0x50, 0x50, 0x50));
        		/* 按钮 */
        		this.actionButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_green));
        		/* 文字 */
        		this.labelText.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.sectionLabel.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
    			break;
    		default:
    			break;
    		}
    		
    	} catch ( Exception e ){
    		e.printStackTrace();
    		this.finish();
    	}    	

    }
    
    

}
