/*
 * Shows the detail screen for the book held by the ReadingSession singleton. onCreate fills the
 * info and summary texts, gives each of the six buttons and the latest-chapter text an
 * IntroClickListener, registers a bookmark broadcast receiver and starts a CatalogLoader thread
 * with this activity's handler. The callbacks onResult, onReady and onRefresh, overridden from
 * BaseActivity, update latestText and loadStatus for load progress, success and failure. onResume
 * picks the cover and one of four color themes from the settings turn mode. openContent launches
 * ContentActivity, and onDialogConfirmed hands bookIndex to ReadingSession before finishing.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellatec.config.ReadingSession;
import com.tellatec.cnf.R;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.cnf.model.Chapter;
import com.tellatec.cnf.loader.CatalogLoader;
import com.tellatec.cnf.receiver.BookMarkClickedReceiver;

import java.util.ArrayList;

/**
 * The book itself comes from ReadingSession.getCurrentBook(), not from the intent; only its index
 * travels in the extras.
 */
public class IntroductionActivity extends BaseActivity {
	private RelativeLayout rootLayout;
	private RelativeLayout infoLayout;
	private RelativeLayout bottomLayout;
	private ImageView coverImage;
	private TextView infoText;
	TextView latestText;
	private TextView summaryText;
	private Button deleteButton;
	private Button bookMarkButton;
	private Button readFromStartButton;
	private Button refreshButton;
	private Button catalogButton;
	private Button continueButton;
	private BookMarkClickedReceiver bookMarkReceiver;
	/**
	 * Read once in onCreate. If it is null, the cover lookup in onResume throws inside its try and
	 * the default cover is used instead.
	 */
	private BookInfo bookInfo;
	//1:加载中 2:加载成功 3:加载失败
	int loadStatus = 1;
	/**
	 * Read from the "index" extra and passed on unchanged, both to ContentActivity as "bookIndex"
	 * and to ReadingSession.shelfChange.
	 */
	int bookIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure during setup ends the activity through finish() rather than leaving a
		// half-built screen. Examples are an intent with no extras, where getExtras() returns null
		// and getInt throws, or a null current book.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.yuedu_introduction);
			attachActivity(this);
			bookIndex=this.getIntent().getExtras().getInt("index");
			bookInfo=ReadingSession.getInstance().getCurrentBook();
			rootLayout=(RelativeLayout)findViewById(R.id.yuedubooklist_root);
			infoLayout=(RelativeLayout)findViewById(R.id.yueduintroduction_bookinfolayout);
			bottomLayout=(RelativeLayout)findViewById(R.id.yueduintroduction_bottomLayout);
			coverImage=(ImageView)findViewById(R.id.yueduintroduction_coverimageview);
			infoText=(TextView)findViewById(R.id.yueduintroduction_infotextview);
			latestText=(TextView)findViewById(R.id.yueduintroduction_lastestchaptertextview);
			summaryText=(TextView)findViewById(R.id.yueduintroduction_infotextview2);
			//加载书籍信息
			StringBuffer info=new StringBuffer(200);
			// Each label is followed by the value of one BookInfo getter, and lines are separated
			// by "\n". The 200 only presizes the buffer.
			info.append("作者：");
			info.append(bookInfo.getFilePath());
			info.append("\n");
			info.append("书名：");
			info.append(bookInfo.getBookId());
			info.append("\n");
			info.append("书籍分类：");
			info.append(bookInfo.getPublishDate());
			info.append("\n");
			info.append("是否完结：");
			// The enabled flag chooses the last value: true appends 完结, false appends 连载.
			if(bookInfo.isEnabled()){
				 info.append("完结");
			}else{
				 info.append("连载");
			}
			infoText.setText(info);
			//加载简介信息
			summaryText.setText("        内容简介："+bookInfo.getAuthor());
			//加载最新章节信息
			latestText.setText("最新章节：加载中(0%)");
			//初始化按钮
			refreshButton=(Button)findViewById(R.id.yueduintroduction_firstButton);
			readFromStartButton=(Button)findViewById(R.id.yueduintroduction_secondButton);
			catalogButton=(Button)findViewById(R.id.yueduintroduction_thirdButton);
			bookMarkButton=(Button)findViewById(R.id.yueduintroduction_fourthButton);
			continueButton=(Button)findViewById(R.id.yueduintroduction_fifthButton);
			deleteButton=(Button)findViewById(R.id.yueduintroduction_sixthButton);
			//设置响应事件
			readFromStartButton.setOnClickListener(new IntroClickListener(this));
			// Every view wired here, including readFromStartButton above, gets its own
			// IntroClickListener instance bound to this activity.
			refreshButton.setOnClickListener(new IntroClickListener(this));
			catalogButton.setOnClickListener(new IntroClickListener(this));
			continueButton.setOnClickListener(new IntroClickListener(this));
			bookMarkButton.setOnClickListener(new IntroClickListener(this));
			deleteButton.setOnClickListener(new IntroClickListener(this));
			latestText.setOnClickListener(new IntroClickListener(this));
			//注册书签点击广播接收器
			bookMarkReceiver=new BookMarkClickedReceiver();
			// The filter matches only the bookmark-clicked action string. The same receiver must
			// be unregistered in onDestroy, or Android reports it as leaked.
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.tellatec.cnf.action.introduction_bookMarkClicked");
			registerReceiver(bookMarkReceiver, filter);
			//加载阅读目录
			new Thread(new CatalogLoader(this,getHandler())).start();
		} catch (Exception e) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate, before the base class tears the activity
		// down; none is set when onCreate failed before registering it.
		if (bookMarkReceiver != null) {
			unregisterReceiver(bookMarkReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public final void onReady() {
		try {
			ArrayList<Chapter> chapters=ReadingSession.getInstance().getChapters();
			// The last element of the session's chapter list gives the latest label. For 120
			// chapters the index is 119. An empty list makes get(-1) throw, as does a null list,
			// and both reach the catch that shows the failure text with loadStatus 3.
			String label= chapters.get(chapters.size()-1).getLabel();
			latestText.setText("最新章节："+label);			
			latestText.getPaint().setUnderlineText(true);
			loadStatus=2;
			Toast.makeText(this, "目录加载成功!",Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			loadStatus=3;
			latestText.setText("最新章节：加载失败!");
		}
	}

	@Override
	public final void onRefresh() {
		// This is the same failure state as the catch in onReady: loadStatus 3 and the failure
		// text. No reload is started here.
		loadStatus=3;
		latestText.setText("最新章节：加载失败!");
	}

	/**
	 * 重新加载目录前回到加载中状态
	 */
	final void markLoading() {
		// Only the status goes back to loading. latestText keeps its text until onResult, onReady
		// or onRefresh next runs.
		loadStatus=1;
	}

	@Override
	public final void onResult(int result) {
		// The value is shown as given, with no range check. For example, 45 gives 最新章节：加载中(45%).
		latestText.setText("最新章节：加载中("+result+"%)");
	}
	
	public final void openContent(int chapterIndex,int scrollY){
		// chapterIndex goes out as "position", scrollY as "percent" and this screen's index as
		// "bookIndex". ContentActivity starts on top, so this screen stays in the back stack.
		Intent intent=new Intent();
		intent.putExtra("percent",scrollY);
		intent.putExtra("position",chapterIndex);
		intent.putExtra("bookIndex",bookIndex);
		intent.setClass(this,ContentActivity.class);
		startActivity(intent);
	}
	
	/**
	 * shelfChange is a static field, so it must be set before finish() for the value to outlive
	 * this screen.
	 */
	public final void onDialogConfirmed(){
		//1.设置跳转书的索引
		ReadingSession.shelfChange=bookIndex;
		//2.结束该活动
		finish();
	}
	
	@Override
	protected void onRestart() {
		// A failure in the base restart logic ends the screen instead of propagating.
		try {
			super.onRestart();
		} catch (Exception e) {
			finish();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//1.设置封面
		try{
			// The cover is found by field name in the generated R.drawable class, so the book's
			// title must equal a drawable name. In turn mode 1 the name gets a _dark suffix, so a
			// title abc resolves field abc_dark. Field.get returns the resource id boxed as an
			// Integer.
			Class clazz=Class.forName("com.tellatec.cnf.R$drawable");
			if(settings.getTurnMode() == 1){
				Object drawableID=clazz.getField(bookInfo.getTitle()+"_dark").get(clazz);
				coverImage.setImageResource((Integer)drawableID);
			}else{
				Object drawableID=clazz.getField(bookInfo.getTitle()).get(clazz);
				coverImage.setImageResource((Integer)drawableID);
			}
		} catch (Exception e) {
			// A missing field, a null book or a failed cast all fall back to the default cover for
			// the same turn mode.
			try{
				//找不到封面时使用默认封面
				if (settings.getTurnMode() == 1) {
					coverImage.setImageResource(R.drawable.default_face_dark);
				}else{
					coverImage.setImageResource(R.drawable.default_face);
				}
			}catch(Exception exp){
				// If even the default cover cannot be set, the screen ends, and return skips the
				// theme step.
				finish();
				return;
			}
		}
		//2.设置主题
		try {
			// Turn modes 0 to 3 each set the backgrounds, text colors and button drawables. Any
			// other value has no case, so the views keep whatever the layout or an earlier resume
			// gave them. Colors are ARGB ints with full alpha; for example, 0xFF000000 is opaque
			// black.
			switch (settings.getTurnMode()) {
			case 0:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081));
				infoLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3));
				bottomLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3));
				infoText.setTextColor(0xFF000000);
		        latestText.setTextColor(0xFF000000);
		        summaryText.setTextColor(0xFF000000);
		        refreshButton.setTextColor(0xFF735C3D);
		        readFromStartButton.setTextColor(0xFF735C3D);
		        bookMarkButton.setTextColor(0xFF735C3D);
		        catalogButton.setTextColor(0xFF735C3D);
		        deleteButton.setTextColor(0xFF735C3D);
		        continueButton.setTextColor(0xFF735C3D);
		        refreshButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray));
		    	readFromStartButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_2));
	            bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_2));
	            catalogButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray));
	            deleteButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_2));
	            continueButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_2));
				break;
			// Mode 1 is also the mode that selects the _dark cover above.
			case 1:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_dark));
				infoLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_dark));
				bottomLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_dark));
				infoText.setTextColor(0xFF505050);
		        latestText.setTextColor(0xFF505050);
		        summaryText.setTextColor(0xFF505050);
		        refreshButton.setTextColor(0xFF565F6F);
		        readFromStartButton.setTextColor(0xFF565F6F);
		        bookMarkButton.setTextColor(0xFF565F6F);
		        catalogButton.setTextColor(0xFF565F6F);
		        deleteButton.setTextColor(0xFF565F6F);
		        continueButton.setTextColor(0xFF565F6F);
		        refreshButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
		    	readFromStartButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
	            bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
	            catalogButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
	            deleteButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
	            continueButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
				break;
			case 2:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_green));
				infoLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_green));
				bottomLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_green));
				infoText.setTextColor(0xFF444444);
		        latestText.setTextColor(0xFF444444);
		        summaryText.setTextColor(0xFF444444);
		        refreshButton.setTextColor(0xFF565F6F);
		        readFromStartButton.setTextColor(0xFF565F6F);
		        bookMarkButton.setTextColor(0xFF565F6F);
		        catalogButton.setTextColor(0xFF565F6F);
		        deleteButton.setTextColor(0xFF565F6F);
		        continueButton.setTextColor(0xFF565F6F);
		        refreshButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
		    	readFromStartButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
	            bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
	            catalogButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
	            deleteButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
	            continueButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
				break;
			case 3:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_blue));
				infoLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_blue));
				bottomLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_blue));
				infoText.setTextColor(0xFF505050);
		        latestText.setTextColor(0xFF505050);
		        summaryText.setTextColor(0xFF505050);
		        refreshButton.setTextColor(0xFF565F6F);
		        readFromStartButton.setTextColor(0xFF565F6F);
		        bookMarkButton.setTextColor(0xFF565F6F);
		        catalogButton.setTextColor(0xFF565F6F);
		        deleteButton.setTextColor(0xFF565F6F);
		        continueButton.setTextColor(0xFF565F6F);
		        refreshButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
		    	readFromStartButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
	            bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
	            catalogButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
	            deleteButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
	            continueButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
				break;
			}
		} catch (Exception e) {
			// A missing drawable or a view left null by a failed onCreate ends the screen.
			finish();
		}
	}
}
