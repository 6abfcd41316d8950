/*
 * Runs the bookshelf screen. It loads the saved book index into ReadingSession, makes sure an
 * index directory and file exist, and starts background tasks. On every resume it applies any
 * pending shelf removal, then the colour theme, then the adapter chosen by turn and layout mode.
 * The index is read first from external storage and then from internal storage.
 * ReadingSession.shelfChange is read as a request code: -1 means nothing is pending, -2 means
 * rewrite the index, and 0 or more is the position of a book to delete.
 */
package com.tellatec.cnf.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellatec.cnf.R;
import com.tellatec.cnf.bookindex.BookIndexWriter;
import com.tellatec.cnf.loader.DownloadModeChecker;
import com.tellatec.config.ReadingSession;
import com.tellatec.config.error.ContextMissingException;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;
import com.tellatec.task.BookIndexBuilder;
import com.tellatec.task.BookListFetcher;

import java.util.ArrayList;

public class ShelfActivity extends BaseActivity {

	public static int shelfState = 0;
	
	private LinearLayout rootLayout = null;
	private RelativeLayout toolbarLayout = null;
	
	private Button productButton = null;
	private Button onlineButton = null;
	private Button layoutSwitchButton = null;
	
	private ListView shelfList = null;
	/**
	 * The three adapters are built once and swapped on the same ListView in onResume rather than
	 * recreated.
	 */
	private ShelfAdapter shelfAdapter = null;
	private ShelfGridAdapter gridAdapter = null;
	private BookListAdapter listAdapter = null;
	
	/**
	 * Activity启动生命周期
	 * 初始化本Activity
	 */
	@SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	setContentView(R.layout.shelf);
    	this.attachActivity(this);
    	
    	this.rootLayout = (LinearLayout)findViewById(R.id.mainLayout);
    	this.toolbarLayout = (RelativeLayout)findViewById(R.id.shelfToolbarLayout);
        
    	this.productButton = (Button)findViewById(R.id.shelfToolbarThirdButton);
    	this.onlineButton = (Button)findViewById(R.id.shelfToolbarSecondButton);
    	this.layoutSwitchButton = (Button)findViewById(R.id.shelfToolbarFirstButton);
    	this.productButton.setOnClickListener( new ShelfClickListener(this) );
    	this.onlineButton.setOnClickListener( new ShelfClickListener(this) );
    	this.layoutSwitchButton.setOnClickListener( new ShelfClickListener(this) );

    	this.shelfList = (ListView)this.findViewById(R.id.shelfList);
    	
    	this.gridAdapter = new ShelfGridAdapter(this);
    	this.shelfAdapter = new ShelfAdapter(this);
    	this.listAdapter = new BookListAdapter(this);
	    // Stays null if the external file is missing, the SD card is absent or reading fails; null
	    // is what triggers the internal-storage fallback.
	    ArrayList books = null;
	    try {
			// The stored object must be an ArrayList, or the cast fails into the generic catch.
			if ( ExternalFileStore.isFile("tellatec/CokeNovel/book_index.dat") ){
				books = (ArrayList)ExternalFileStore.readExternalObject("tellatec/CokeNovel/book_index.dat");				
			}		
	    } catch (SdCardMissingException e) {
            Log.e("com.tellatec.template",e.getMessage());
	    } catch (Exception e) {
	    	Logger.logError("从sd卡加载书籍索引文件失败", e);
	    }
	    if ( books == null ){
		    try {
				// The external copy is deleted before the fallback, so an unreadable file there is
				// not read again on the next start. A missing SD card is ignored.
				ExternalFileStore.deleteFile("tellatec/CokeNovel/book_index.dat");
		    } catch (SdCardMissingException e) {
		    }
			try {
				if ( InternalFileStore.exists("tellatec/CokeNovel/book_index.dat")){//读取本地内容文件，并放置在缓存中
					books = (ArrayList)InternalFileStore.readObjectFromFile("tellatec/CokeNovel/book_index.dat", true);
				}
			} catch (ContextMissingException e) {
	            Log.e("com.tellatec.template",e.getMessage());
			} catch (Exception e) {
		    	Logger.logError("从内部存储卡加载书籍索引文件失败", e);
			}
	    }
	    // Only a list that was read successfully replaces the session's books; otherwise whatever
	    // ReadingSession already holds is kept.
	    if ( books != null ){  	
	    	ReadingSession.getInstance().setBooks(books);
	    }

    	//新建书籍索引存储目录
		try {
			// External storage is tried first. When the SD card is missing, the same directory and
			// index checks run in internal storage. In either place a BookIndexWriter thread
			// starts only if no index file exists yet.
			try {
				if ( !ExternalFileStore.isDirectory("tellatec/CokeNovel/") ){
					ExternalFileStore.getExternalDirectory("tellatec/CokeNovel/").mkdirs();
				}
				if ( !ExternalFileStore.isFile("tellatec/CokeNovel/book_index.dat") ){
					new Thread(new BookIndexWriter()).start();
				}			
			} catch (SdCardMissingException e) {
				InternalFileStore.ensureDirectory("tellatec/CokeNovel/");
				if ( !InternalFileStore.exists("tellatec/CokeNovel/book_index.dat") ){
					new Thread(new BookIndexWriter()).start();
				}					
			}
		} catch (ContextMissingException e) {
			Log.e("com.tellatec.template",e.getMessage());
		}
		
    	// The index builder and list fetcher are skipped on an emulator, while DownloadModeChecker
    	// starts in every case.
    	if ( !BookmarkUtils.isEmulator() ){
    		new Thread(new BookIndexBuilder()).start();
    		new Thread(new BookListFetcher()).start();
    	}
    	
    	new Thread( new DownloadModeChecker() ).start();
    }

    /**
     * 跟踪KeyDown事件的方法。
     * 
     * 按下某实体按键时，响应对应的方法。
     * @param keyCode 按下的实体按键编码,在KeyEvent中定义。
     * @return 如果被该方法处理，则返回true，否则返回false。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         boolean handled = false;
         switch( keyCode ){
         // Back never finishes the screen directly; it opens prompt dialog 0 and reports the key
         // as handled.
         case KeyEvent.KEYCODE_BACK:
        	 this.showPromptDialog( 0 );
             handled = true;
             break;
         default:
        	 handled = super.onKeyDown(keyCode, event);
         }
         return handled;
    }
    
	@Override
    public void onResume(){
    	super.onResume();
    	
		try {
			// For a removal request, the key is read before the entry is removed, then shelfChange
			// becomes -2 so the check below also rewrites the index. For example, shelfChange 3
			// removes the fourth book, starts CacheDirTask with its key, then starts a
			// BookIndexWriter, and ends at -1.
			if ( ReadingSession.shelfChange >= 0 ){//删除本地图书
				String bookKey = ReadingSession.getInstance().getBooks().get(ReadingSession.shelfChange).getKey();
				ReadingSession.getInstance().getBooks().remove(ReadingSession.shelfChange);
				
			    ReadingSession.shelfChange = -2;
				new Thread(new CacheDirTask(this,bookKey)).start();
			}
			// A bare -2 triggers only the index rewrite. When a removal came first, the list is
			// already shorter by the time the writer starts.
			if ( ReadingSession.shelfChange == -2 ){//重写书籍索引
				new Thread( new BookIndexWriter() ).start();
			}
	    	// The code is reset on every resume, so each request is handled once.
	    	ReadingSession.shelfChange = -1;
	
	    	// Modes 0 to 3 restyle the root, the toolbar and the three buttons. Only mode 0 looks
	    	// at layout mode, giving layout mode 2 a plain background; other modes leave the look
	    	// as it was.
	    	switch ( this.settings.getTurnMode() ){
    		case 0 :
    			if ( this.settings.getLayoutMode() == 2 ){
    				this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_day));
    			} else {
    				this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookstorage_bg_day));
    			}
    			this.toolbarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbarbg_day));
    			this.productButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shelfbutton_day));
    			this.productButton.setTextColor(Color.rgb(0x73, 0x5c, 0x3d));
    			this.onlineButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shelfbutton_day));
    			this.onlineButton.setTextColor(Color.rgb(0x73, 0x5c, 0x3d));
    			this.layoutSwitchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shelfrightbutton_day));
    			this.layoutSwitchButton.setTextColor(Color.rgb(0x73, 0x5c, 0x3d));
    			break;
    		case 1 :
    			this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookstorage_bg_dark));
        		this.toolbarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_dark));
        		this.productButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_dark));
        		this.productButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.onlineButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_dark));
        		this.onlineButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.layoutSwitchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_dark));
        		this.layoutSwitchButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
    			break;
    		case 2 :
    			this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookstorage_bg_evening_i));
        		this.toolbarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_evening_i));
        		this.productButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_evening_i));
        		this.productButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.onlineButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_evening_i));
        		this.onlineButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.layoutSwitchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_evening_i));
        		this.layoutSwitchButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
    			break;
    		case 3 :
    			this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookstorage_bg_excellent));
        		this.toolbarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_green));
        		this.productButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_green));
        		this.productButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.onlineButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_green));
        		this.onlineButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
        		this.layoutSwitchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg_green));
        		this.layoutSwitchButton.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
    			break;
    		default:
    			break;	
	    	} 
	    	
	    	// Layout mode 2 always uses the list adapter. Otherwise turn mode 0 uses the grid
	    	// adapter and every other turn mode uses the shelf adapter. With no adapter set yet,
	    	// one is set directly.
	    	if ( this.shelfList.getAdapter() == null ){
	    		if ( this.settings.getTurnMode() == 0 ){
	    			if ( this.settings.getLayoutMode() == 2 ){
	    				this.shelfList.setAdapter(this.listAdapter);
	    				this.listAdapter.notifyDataSetChanged();
	    			} else {
	    				this.shelfList.setAdapter(this.gridAdapter);
	    				this.gridAdapter.notifyDataSetChanged();
	    			}
	    		} else {
	    			if ( this.settings.getLayoutMode() == 2 ){
	    				this.shelfList.setAdapter(this.listAdapter);
	    				this.listAdapter.notifyDataSetChanged();
	    			} else {
	    				this.shelfList.setAdapter(this.shelfAdapter);
	    				this.shelfAdapter.notifyDataSetChanged();
	    			}
	    		}
	    	} else {
	    		if ( this.settings.getTurnMode() == 0 ){
	    			if ( this.settings.getLayoutMode() == 2 ){
	    				if ( !this.shelfList.getAdapter().equals( this.listAdapter ) ){
			    			this.shelfList.setAdapter(this.listAdapter);
	    				}
			    		this.listAdapter.notifyDataSetChanged();
	    			} else {
		    			if ( !this.shelfList.getAdapter().equals(this.gridAdapter) ){
		    				this.shelfList.setAdapter(this.gridAdapter);
		    			}
			    		this.gridAdapter.notifyDataSetChanged();
	    			}
	    		} else {
	    			if ( this.settings.getLayoutMode() == 2 ){
	    				if ( !this.shelfList.getAdapter().equals( this.listAdapter ) ){
			    			this.shelfList.setAdapter(this.listAdapter);
	    				}
			    		this.listAdapter.notifyDataSetChanged();
	    			} else {
		    			if ( !this.shelfList.getAdapter().equals(this.shelfAdapter) ){
		    				this.shelfList.setAdapter(this.shelfAdapter);
		    			}
			    		this.shelfAdapter.notifyDataSetChanged();
	    			}
	    		}
	    	}
			
		} catch ( Exception e ){
			// Any exception, such as an out-of-range shelfChange, is only logged, and the steps
			// after the failing one are skipped for this resume.
			Logger.logError("ShelfActivity.onresume()出错", e);
		}

    }
    
}
