/*
 * Reading screen for one chapter taken from ReadingSession's chapter list. onCreate reads the book
 * index, chapter position and saved scroll offset from the intent extras, and gives every button
 * and the text view its own ContentClickListener. It then registers a BookMarkClickedReceiver and
 * starts a LocalFirstPageLoader thread together with a SaveProgressTask. The overridden callbacks
 * onResult, onReady and onRefresh show load progress, the finished text or a failure message, and
 * the loading flag stays true from the start of a load until onReady or onRefresh runs. onResume
 * reapplies the theme for the turn mode and shows or hides five quick buttons from the settings
 * flags, while onDestroy unregisters the receiver, saves AppConfig and starts a final
 * SaveProgressTask.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.cnf.loader.LocalFirstPageLoader;
import com.tellatec.cnf.model.Chapter;
import com.tellatec.cnf.receiver.BookMarkClickedReceiver;
import com.tellatec.config.AppConfig;
import com.tellatec.config.ReadingSession;
import com.tellatec.text.TrimUtils;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

public class ContentActivity extends BaseActivity {

	/**
	 * Registered in onCreate for the content_bookMarkClicked action; it stays null if onCreate
	 * fails before that point, which onDestroy checks.
	 */
	private BookMarkClickedReceiver bookMarkReceiver;

	private Button smallerFontButton;

	private Button largerFontButton;

	
	
	
	private Button addBookmarkButton;

	private Button prevScreenButton;

	private Button nextScreenButton;

	private Button quickPrevChapterButton;

	private Button quickNextChapterButton;
	

	/**
	 * Chapter text set through setContent; padContentText trims it and pads it before display.
	 */
	private String content;

	RelativeLayout topBar;
	RelativeLayout bottomPanel;

	private TextView titleText;

	TextView contentText;

	private Button prevChapterButton;

	private Button nextChapterButton;

	private Button bookmarkButton;

	private Button refreshButton;

	int bookIndex;

	int position;

	/**
	 * The offset to restore once the chapter text is shown; 0 means start at the top.
	 */
	int scrollY;

	Chapter chapter;

	LinearLayout loadingLayout;

	TextView loadingText;

	/**
	 * Starts true because onCreate begins a load at once.
	 */
	boolean loading = true;

	ScrollView scrollView;

	private RelativeLayout contentLayout;

	/**
	 * Set in onDestroy after the superclass call.
	 */
	boolean destroyed = false;

	private RelativeLayout bottomBar;

	void markLoading() {
		loading = true;
	}

	/**
	 * Fills the rest of the screen with blank lines after the chapter text. It divides the
	 * available height by the line height and appends two fewer newlines than that count. For
	 * example, 860 pixels at 43 per line gives 20 lines, so 18 newlines follow the trimmed text,
	 * and a count of 2 or less adds none.
	 */
	final void padContentText() {
		int count = this.getAvailableHeight() / contentText.getLineHeight();
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < count - 2; i++) {
			builder.append("\n");
		}
		contentText.setText(TrimUtils.trimTrailingNewlines(content)
				+ builder.toString());
	}

	final int getAvailableHeight() {
		updateOffset();
		// This subtracts from the shared ReadingSession.contentHeight in place, so the reduced height
		// also stays there after the call. The bottom bar always counts, while the top bar and the
		// panel count only when visible. For example, 1000 minus an 80 bottom bar and a visible 60
		// top bar gives 860.
		ReadingSession.contentHeight -= bottomBar.getHeight();
		if (topBar.getVisibility() == View.VISIBLE) {
			ReadingSession.contentHeight -= topBar.getHeight();
		}
		if (bottomPanel.getVisibility() == View.VISIBLE) {
			ReadingSession.contentHeight -= bottomPanel.getHeight();
		}
		return ReadingSession.contentHeight;
	}

	void resetScrollY() {
		scrollY = 0;
	}

	@Override
	public final void onReady() {
		titleText.setText(chapter.getLabel());

		padContentText();
		// A saved offset is restored by a posted ScrollRunnable, so the scroll runs after the new
		// text is laid out. With no offset the view jumps to the top, so the previous chapter's
		// position is not kept.
		if (scrollY != 0) {
			scrollView.post(new ScrollRunnable(this));

		} else {
			scrollView.scrollTo(0, 0);

		}
		loadingLayout.setVisibility(View.GONE);
		contentText.setVisibility(View.VISIBLE);
		loading = false;

	}


	@Override
	public final void onResult(int percent) {
		// The percent is shown as given; for example, 40 reads 加载中(40%).
		loadingText.setText("加载中(" + percent + "%)");
	}

	public final void setContent(String content) {
		this.content = content;
	}

	/**
	 * Shows the loading view at 0%, hides the text, looks up the chapter at position in
	 * ReadingSession and starts a new loader thread. Position must be a valid index into the
	 * chapter list, or get throws.
	 */
	public final void loadChapter(int position, int scrollY) {
		
		// The scroll offset is stored before loading starts so that onReady can restore it.
		this.scrollY = scrollY;
		
		loadingText.setText("加载中(0%)");
		contentText.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		this.position = position;
		chapter = ReadingSession.getInstance().getChapters()
				.get(this.position);
		loading = true;
		new Thread(new LocalFirstPageLoader(
				chapter.getText(), this, this.getHandler(),
				this.position)).start();

	}

	@Override
	public final void onRefresh() {
		// The loading view stays visible with the failure text, and the content text stays hidden.
		loadingText.setText("加载失败!");
		loading = false;
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any failure in setup, including missing intent extras, closes the activity.
		try {

			
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.content);

			this.attachActivity(this);

			Intent intent = this.getIntent();

			bookIndex = intent.getExtras().getInt("bookIndex");
			position = intent.getExtras().getInt("position");
			// The extra named percent becomes scrollY, the offset that onReady restores.
			scrollY = intent.getExtras().getInt("percent");
			chapter = ReadingSession.getInstance().getChapters()
					.get(position);

			contentText = (TextView) findViewById(R.id.contentText);

			
			
			loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

			loadingText = (TextView) findViewById(R.id.loadingText);

			loadingText.setText("加载中(0%)");

			contentLayout = (RelativeLayout) findViewById(R.id.rootLayout);

			titleText = (TextView) findViewById(R.id.titleText);

			topBar = (RelativeLayout) findViewById(R.id.topBar);

			bottomPanel = (RelativeLayout) findViewById(R.id.settingsPanel);

			scrollView = (ScrollView) findViewById(R.id.scrollView);

			bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);

			// The font size is applied before loading starts, so padContentText measures line
			// height at that size.
			contentText.setTextSize(settings.getFontSize());

			contentText.setOnClickListener(new ContentClickListener(this));

			prevChapterButton = (Button) findViewById(R.id.prevChapterButton);
			nextChapterButton = (Button) findViewById(R.id.nextChapterButton);
			bookmarkButton = (Button) findViewById(R.id.bookmarkButton);
			refreshButton = (Button) findViewById(R.id.settingsButton);
			smallerFontButton = (Button) findViewById(R.id.themeButton);
			largerFontButton = (Button) findViewById(R.id.catalogButton);
			
			this.addBookmarkButton=(Button) findViewById(R.id.brightnessButton);
			
			this.prevScreenButton=(Button) findViewById(R.id.nightButton);
			
			this.nextScreenButton=(Button) findViewById(R.id.fontButton);
			
			quickPrevChapterButton=(Button) findViewById(R.id.shareButton);
			
			quickNextChapterButton=(Button) findViewById(R.id.backButton);
			
			

			prevChapterButton.setOnClickListener(new ContentClickListener(
					this));
			nextChapterButton.setOnClickListener(new ContentClickListener(
					this));
			bookmarkButton.setOnClickListener(new ContentClickListener(this));
			refreshButton.setOnClickListener(new ContentClickListener(this));
			smallerFontButton.setOnClickListener(new ContentClickListener(this));
			largerFontButton.setOnClickListener(new ContentClickListener(this));
			
			addBookmarkButton.setOnClickListener(new ContentClickListener(
					this));
			this.prevScreenButton.setOnClickListener(new ContentClickListener(
					this));
			this.nextScreenButton.setOnClickListener(new ContentClickListener(
					this));
			
			this.quickPrevChapterButton.setOnClickListener(new ContentClickListener(
					this));
			
			this.quickNextChapterButton.setOnClickListener(new ContentClickListener(
					this));
			
		
			// The filter matches only the content_bookMarkClicked action, and onDestroy
			// unregisters this receiver.
			this.bookMarkReceiver = new BookMarkClickedReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.tellatec.cnf.action.content_bookMarkClicked");
			this.registerReceiver(bookMarkReceiver, filter);

			
				
				
				 // Loading runs on its own thread and gets this activity's handler; a
				 // SaveProgressTask with flag false starts alongside it.
				 new Thread(new LocalFirstPageLoader(
							chapter.getText(), this, this.getHandler(),
							position)).start();
				
				 new Thread(new SaveProgressTask(this,false)).start();

			
		} catch (Exception e) {
			finish();
			
		}
		
		
		
		
		
		
		
		
		
			
			// Banner setup sits outside the try block above, so it runs even when that setup
			// failed and finish was called. Any exception while creating or filling the banner
			// hides its container.
			LinearLayout bannerLayout=(LinearLayout) findViewById(R.id.sTextIADTop);
			
			AdView adView = null;
			try{
			adView=new AdView(this,AdSize.BANNER,"YOUR_AD_ID");
			
			bannerLayout.addView(adView);
			
			AdRequest adr=new AdRequest();
			adr.setTestAd(false);
			adr.setRefresh(31);
			adView.fetchAd(adr);
			}catch(Exception e){
				bannerLayout.setVisibility(View.GONE);
			}
		

	}

	@Override
	protected void onDestroy() {
		// The superclass runs first and then destroyed is set; the receiver is unregistered only
		// if onCreate got as far as creating it.
		super.onDestroy();
		destroyed = true;
		if (bookMarkReceiver != null) {
			this.unregisterReceiver(bookMarkReceiver);
		}

		AppConfig.save();

		// A last SaveProgressTask runs on a new thread with flag true, started after the
		// superclass has been destroyed.
		new Thread(new SaveProgressTask(this,true)).start();
	}

	@Override
	protected void onResume() {
		try{
		
		// Turn modes 0 to 3 select matching backgrounds, text colours and button drawables. Only
		// mode 2 also recolours the loading text, and any other value leaves the current look.
		switch (settings.getTurnMode()) {

		case 0:
			contentLayout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bgwhitesmall));
			topBar.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.find));
			bottomPanel.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.find));
			contentText.setTextColor(0xff000000);
			this.smallerFontButton.setTextColor(0xff735c3d);
			this.prevChapterButton.setTextColor(0xff735c3d);
			nextChapterButton.setTextColor(0xff735c3d);
			largerFontButton.setTextColor(0xff735c3d);
			titleText.setTextColor(0xff735c3d);
			this.smallerFontButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.tsuperb1));
			prevChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.sup_b_escape));
			nextChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.sup_b_escape));
			largerFontButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tsuperb1));
			bookmarkButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.image1));
			refreshButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.lcon));
			break;
		case 1:
			contentLayout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bglinen));
			topBar.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.c_find));
			bottomPanel.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.c_find));
			contentText.setTextColor(0xff505050);
			smallerFontButton.setTextColor(0xff565f6f);
			this.prevChapterButton.setTextColor(0xff565f6f);
			nextChapterButton.setTextColor(0xff565f6f);
			largerFontButton.setTextColor(0xff565f6f);
			titleText.setTextColor(0xff505050);
			smallerFontButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.c_tsuperb1));
			prevChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.c_tsuperb1));
			nextChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.c_tsuperb1));
			largerFontButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.c_tsuperb1));
			bookmarkButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.c_image1));
			refreshButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.c_lcon));
			break;
		case 2:
			contentLayout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bgblack));

			topBar.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.n_find));
			bottomPanel.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.n_find));
			contentText.setTextColor(0xff111111);
			smallerFontButton.setTextColor(0xff565f6f);
			this.prevChapterButton.setTextColor(0xff565f6f);
			nextChapterButton.setTextColor(0xff565f6f);
			largerFontButton.setTextColor(0xff565f6f);
			titleText.setTextColor(0xff505050);
			loadingText.setTextColor(0xff306317);
			smallerFontButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.n_tsuperb1));
			prevChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.n_tsuperb1));
			nextChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.n_tsuperb1));
			largerFontButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.n_tsuperb1));
			bookmarkButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.n_image1));
			refreshButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.n_lcon));
			break;
		case 3:
			contentLayout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bggrid));
			topBar.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.e_find));
			bottomPanel.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.e_find));
			contentText.setTextColor(0xff000000);
			smallerFontButton.setTextColor(0xff565f6f);
			this.prevChapterButton.setTextColor(0xff565f6f);
			nextChapterButton.setTextColor(0xff565f6f);
			largerFontButton.setTextColor(0xff565f6f);
			titleText.setTextColor(0xff505050);
			smallerFontButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.e_tsuperb1));
			prevChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.e_tsuperb1));
			nextChapterButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.e_tsuperb1));
			largerFontButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.e_tsuperb1));
			bookmarkButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.e_image1));
			refreshButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.e_lcon));
			break;
		}

		
				// Each quick button is shown only when its flag is on: isKeepScreenOn controls
				// addBookmarkButton, isAutoBrightness controls quickNextChapterButton,
				// isVolumeKeyTurn controls quickPrevChapterButton, isShowStatusBar controls
				// nextScreenButton, and isNightMode controls prevScreenButton.
				if(settings.isKeepScreenOn()){
					this.addBookmarkButton.setVisibility(View.VISIBLE);
				}else{
					this.addBookmarkButton.setVisibility(View.GONE);
				}



		if(settings.isAutoBrightness()){
			this.quickNextChapterButton.setVisibility(View.VISIBLE);
		}else{
			this.quickNextChapterButton.setVisibility(View.GONE);
		}


		if(settings.isVolumeKeyTurn()){
			this.quickPrevChapterButton.setVisibility(View.VISIBLE);
		}else{
			this.quickPrevChapterButton.setVisibility(View.GONE);
		}
		
		
		if(settings.isShowStatusBar()){
			this.nextScreenButton.setVisibility(View.VISIBLE);
		}else{
			this.nextScreenButton.setVisibility(View.GONE);
		}
		
		
		if(settings.isNightMode()){
			this.prevScreenButton.setVisibility(View.VISIBLE);
		}else{
			this.prevScreenButton.setVisibility(View.GONE);
		}
		
		// super.onResume is called inside the try, so an exception in the theming above skips it
		// and the activity finishes.
		super.onResume();
		}catch(Exception e){
			finish();
		}
	}

}
