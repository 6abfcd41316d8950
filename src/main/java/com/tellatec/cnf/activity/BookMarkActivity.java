/*
 * Shows and edits the bookmark list of one book, opened with the extras that openBookMarks in the
 * base screen puts in the intent. onCreate reads those extras and binds the views. When adding is
 * allowed, it prefills the name box from the current chapter. It then loads the saved list into
 * bookMarks, trying external storage first, internal storage second, and an empty list last. The
 * adapter and the add listener are given this activity and can reach its package-visible fields
 * such as bookMarks, inputText and bookPath. onResume applies the colour theme chosen by the turn
 * mode, and onDestroy starts a save task on a background thread.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Bookmark;
import com.tellatec.config.ReadingSession;
import com.tellatec.config.error.ContextMissingException;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

import java.util.ArrayList;

/**
 * 书签管理器Activity
 */
public class BookMarkActivity extends BaseActivity {

	/** 是否有添加权限 */
    private boolean addAble;

    /** 书本索引 */
    private int bookIndex;

    /** 滚动条当前屏幕上方的高度 */
    int scrollY;

    /** 章节索引 */
	int chapter;

	/** 来源 */
	int source;

	/** 书签集合 */
	ArrayList<Bookmark> bookMarks = null;
	/** 适配器 */
	BookMarkAdapter   adapter;
	/** 视图容器 */
	private LinearLayout root;
	/** 视图容器 */
	private RelativeLayout titleBar;
	/** 标题组件*/
	private TextView titleView;
	/** 书签名称输入框*/
	EditText inputText;
	/** 书签添加按钮*/
	private Button addButton;
	/** 添加书签区域的容器对象*/
	private LinearLayout addLayout;
	/** 列表组件*/
	private ListView listView;
	/** 书签保存路径*/
	String bookPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while setting up, such as missing extras or an index out of range, is logged
		// and the screen is closed rather than left half built.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bookmark);
			// attachActivity must run before anything that relies on the activity field or the
			// handler from the base class.
			attachActivity(this);
			Intent intent = getIntent();
			// getExtras() must be non-null here; the keys are the ones openBookMarks writes.
			addAble   = intent.getExtras().getBoolean("addAble");
			bookIndex = intent.getExtras().getInt("bookIndex");
			chapter   = intent.getExtras().getInt("chapter");
			scrollY   = intent.getExtras().getInt("scrollY");
			source    = intent.getExtras().getInt("source");
			root      = (LinearLayout)    findViewById(R.id.root);
			listView  = (ListView)        findViewById(R.id.bookMarkList);
			titleView = (TextView)        findViewById(R.id.title);
			titleBar = (RelativeLayout)findViewById(R.id.listContainer);
			addLayout     = (LinearLayout)  findViewById(R.id.emptyLayout);
			inputText     = (EditText)      findViewById(R.id.inputText);
			addButton     = (Button)        findViewById(R.id.addButton);
 		    if(addAble) {
				// chapter indexes the session's chapter list, so the default bookmark name is that
				// chapter's label; a bad index throws and ends setup.
				inputText.setText(ReadingSession.getInstance().getChapters().get(chapter).getLabel());
		 	    addButton.setOnClickListener(new AddBookMarkListener(this));
		    } else{
		 	    // Without add permission the whole input area is hidden, leaving only the list.
		 	    addLayout.setVisibility(View.GONE);
		    }
		    // The path is derived from the book's key, and the same path is tried in both stores
		    // below.
		    bookPath = BookmarkUtils.getBookmarkPath(ReadingSession.getInstance().getBooks().get(bookIndex).getKey());
			try {
				if(ExternalFileStore.isFile(bookPath)) {
					// The stored object is cast to a list without any check on its element types.
					bookMarks = (ArrayList) ExternalFileStore.readExternalObject(bookPath);
			    }
			} catch(SdCardMissingException e) {
			 	// A missing card resets bookMarks to null so that the internal store is tried
			 	// next.
			 	Log.e("com.tellatec.template", e.getMessage());
			 	bookMarks = null;
			}catch(Exception e) {
			    Logger.logError("\u4ecesd\u5361\u52a0\u8f7d\u4e66\u7b7e\u51fa\u9519", e);
			    bookMarks = null;
			}
			// Reached when the external file was absent, unreadable or held nothing.
			if(bookMarks == null){
				try {
					if(InternalFileStore.exists(bookPath)) {
						bookMarks = (ArrayList) InternalFileStore.readObjectFromFile(bookPath, true);
				    }
				} catch(ContextMissingException e) {
				 	// A missing context is treated like a missing file: bookMarks stays null.
				 	Log.e("com.tellatec.template", e.getMessage());
				 	bookMarks = null;
				}catch(Exception e) {
				    Logger.logError("\u4ecesd\u5361\u52a0\u8f7d\u4e66\u7b7e\u51fa\u9519", e);
				 	bookMarks = null;
				}
			}
			// When neither store yields a list, an empty one keeps later code from seeing null.
			if(bookMarks == null) {
				bookMarks = new ArrayList(0);
			}
			// The adapter is built only after bookMarks is settled and is given this activity.
			adapter = new BookMarkAdapter(this);
			listView.setAdapter(adapter);
		} catch(Exception e) {
			Logger.logError("\u542f\u52a8\u4e66\u7b7e\u7ba1\u7406\u5668\u51fa\u9519", e);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		//保存书签
		new Thread(new BookMarkSaveTask(this)).start();
		// The save task was started on its own thread just before this call, so it can still be
		// running after the activity is destroyed.
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try{
			// Turn modes 0 to 3 each pick a matching background, title bar, button and input
			// style; any other value leaves the layout's own look.
			switch(settings.getTurnMode()) {
				case 0: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_day_cartoon));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_day_title));
					addLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_day_title));
					titleView.setTextColor(0xFF735C3D);
					addButton.setTextColor(0xFF735C3D);
					addButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_day));
					inputText.setTextColor(0xFF735C3D);
					inputText.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.text_input_box_day));
					break;
				}
				case 1: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title));
					addLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title));
					titleView.setTextColor(0xFF505050);
					addButton.setTextColor(0xFF565F6F);
					addButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper));
					inputText.setTextColor(0xFF565F6F);
					inputText.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.text_input_box_paper));
					break;
				}
				case 2: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_cartoon));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title2));
					addLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title2));
					titleView.setTextColor(0xFF505050);
					addButton.setTextColor(0xFF565F6F);
					addButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper2));
					inputText.setTextColor(0xFF565F6F);
					inputText.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.text_input_box_paper2));
					break;
				}
				case 3: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_paper));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title3));
					addLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title3));
					titleView.setTextColor(0xFF505050);
					addButton.setTextColor(0xFF565F6F);
					addButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper3));
					inputText.setTextColor(0xFF565F6F);
					inputText.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.text_input_box_paper3));
					break;
				}
			}
			// If onCreate failed, adapter is null, this throws, and the catch closes the screen.
			adapter.notifyDataSetChanged();
			// super.onResume runs after theming, so the base class's full-screen switch and
			// version check come last.
			super.onResume();
		} catch(Exception e) {
			finish();
		}
	}

}
