package com.tellatec.cnf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tellatec.cnf.R;
import com.tellatec.cnf.dialog.DialogClickListener;
import com.tellatec.cnf.loader.VersionChecker;
import com.tellatec.config.AppConfig;
import com.tellatec.config.ReadingSession;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.network.NetworkUtils;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

/**
 * 抽象Activity基类，提供给各个Activity公用的方法
 */
public abstract class BaseActivity extends Activity {

	/** 当前的Activity */
	BaseActivity activity;
	
	/** 配置文件 */
	public AppConfig settings = null;

	/** 调用缓存 */
	Object updateUrl;

	/** 消息处理器 */
	private Handler handler;
	
	public static void init(){
	}

	/**
	 * 资源准备就绪
	 */
	public void onReady(){/**/}
	
	/**
	 * 获取相关结果
	 * @param callCode 请求标识
	 */
	public void onResult(int callCode){/**/}
	
	/**
	 * 显示消息
	 */
	public final void showToast(final int resId, int length){
		// Does nothing until attachActivity has set activity.
		if(activity!=null){
			Toast.makeText(activity,resId, length).show();
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	public final void hideKeyboard(EditText text){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}
	
	/**
	 * 显示键盘
	 */
	public final void showKeyboard(EditText text){
		// The keyboard is hidden first, then shown for the given field.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		imm.showSoftInput(text, 0);
	}

	/**
	 * 资源重新开始
	 */
	public void onRestore() {/**/}

	/**
	 * 资源刷新
	 */
	public void onRefresh() {/**/}

	/**
	 * 更新相对偏移量
	 */
	public final void updateOffset() {
		// In vertical mode the full screen height is used. Otherwise the window's top offset is
		// cached once in statusBarHeight and subtracted, e.g. height 800, top 25 gives 775.
		if(AppConfig.getInstance().isVerticalText()) {
			ReadingSession.contentHeight = getScreenHeight();
		} else {
			int screenHeight = getScreenHeight();
			if(ReadingSession.statusBarHeight == 0) {
				 Rect frame = new Rect();
				 getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				ReadingSession.statusBarHeight = frame.top;
			}
			ReadingSession.contentHeight = screenHeight - ReadingSession.statusBarHeight;
		}
	}
	
	/**
	 * 显示提示信息
	 * @param code 类型
	 */
	public final void showPromptDialog(int code) {
		// Code 2 shows its message only the first time in a session, and later calls return
		// without a dialog. Each button listener gets its button index (1 for cancel, 0 for ok)
		// and the code.
		int msgId = 0;
		switch(code) {
		case 0:  msgId = R.string.prompt_message_1;break;
		case 1:  msgId = R.string.prompt_message_3;break;
		case 2:  {
			if(!ReadingSession.updatePromptShown) {
				ReadingSession.updatePromptShown = true;
				msgId = R.string.prompt_message_5;break;
			}
			return;
	    }
		}
		new AlertDialog.Builder(activity)
            .setTitle(R.string.prompt_title)
            .setMessage(msgId)
            .setNegativeButton(R.string.menu_cancel, new DialogClickListener(1, code, activity, handler))
            .setPositiveButton(R.string.dialog_ok, new DialogClickListener(0, code, activity, handler))
            .show();
	}
	
	/**
	 * 开启书签管理器
	 */
	public final void openBookMarks(final boolean addAble, final int bookIndex, final int chapter, final int scrollY, final int source) {
		Intent intent = new Intent();
		intent.putExtra("addAble",   addAble);
		intent.putExtra("bookIndex", bookIndex);
		intent.putExtra("chapter",   chapter);
		intent.putExtra("scrollY",   scrollY);
		intent.putExtra("source",    source);
		intent.setClass(activity, BookMarkActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 发送异步消息
	 * @param flag 消息发送标志
	 * @param msg  消息
	 */
	public final void postMessage(final int flag, final int msg) {
		// handler is created by attachActivity, so that must run before this.
		Message message = new Message();
		//绑定消息，控制菜单显示
		message.what    = flag;
		message.arg1    = msg;
		//识别消息
		message.arg2    = 0;
		handler.sendMessage(message);
	}
	
	public void onAllLoaded(){/**/}
	
	/**
	 * 绑定Activity
	 * @param currentActivity 当前Activity
	 */
	public final void attachActivity(BaseActivity currentActivity) {
		// A null argument keeps the previous activity, but a new handler is always created.
		if(currentActivity!=null){
			activity = currentActivity;
		}
		handler  = new BaseActivityHandler(this);
	}
	
	/**
	 * 显示升级公告
	 */
	public final void showNotice() {
		try {
			// The noticeShown flag lets the notice appear only once. It is not cleared here.
			if(!ReadingSession.noticeShown) {
				ReadingSession.noticeShown = true;
				new AlertDialog.Builder(activity)
				.setTitle(R.string.prompt_title)
				.setMessage(R.string.notice_message)
				.setPositiveButton(R.string.dialog_ok, new DialogDismissListener(this))
				.show();
			}
		} catch(Exception e) {
			Logger.logError("\u5f39\u51fa\u63d0\u793a\u5bf9\u8bdd\u6846\u51fa\u9519", e);
		}
	}
	
	/**
	 * 获取屏屏幕高度
	 */
	public final int getScreenHeight() {
		// Display height and width are read once, while screenHeight is 0, and then cached. The width
		// is stored in screenWidth as a side effect.
		if(ReadingSession.screenHeight == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			ReadingSession.screenHeight = display.getHeight();
			ReadingSession.screenWidth = display.getWidth();
		}
		return ReadingSession.screenHeight;
	}
	
	/**
	 * 获取消息处理器
	 */
	public final Handler getHandler() {
		return handler;
	}
		
	/**
	 * 初始化第三方库上下文
	 */
	private void initLibraries() {
    	//初始化网络工具类
    	NetworkUtils.setContext(this);
    	//初始化本地文件存储类
    	InternalFileStore.setContext(this);
    	//初始化书签服务
    	BookmarkUtils.setContext(this);
    }

	/**
	 * 加载Activity事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLibraries();
		//加载配置信息
		settings = AppConfig.getInstance();
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While configScreenOpen is false, MENU sets it, opens the settings screen and consumes the key.
		// After that, keys get default handling until the flag is cleared.
		boolean retCode = true;
		if(ReadingSession.configScreenOpen) {
			retCode = super.onKeyDown(keyCode, event);
		} else {
			switch(keyCode) {
				case KeyEvent.KEYCODE_MENU: {
					ReadingSession.configScreenOpen = true;
					Intent intent = new Intent();
					intent.setClass(activity, ConfigActivity.class);
					activity.startActivity(intent);
					break;
				}
				default: retCode = super.onKeyDown(keyCode, event);break;
			}
		}
		return retCode;
	}

	/**
	 * 恢复Activity事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Hands this activity to the utility classes again, so the activity in front is the one
		// they were last given.
		initLibraries();
		if(settings.isVerticalText()) {
			//设置为当前window全屏显示
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			updateOffset();
		} else {
			Window window = getWindow();
			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setAttributes(attrs);
			//设置当前window显示顶部状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			updateOffset();
		}
		// The version check runs in the background only with network, mounted external storage and
		// updateCheckRunning false. updateCheckRunning is then set so it runs once. updateCheckPending is cleared even when the
		// check is skipped or throws.
		if(ReadingSession.updateCheckPending) {
			try {
				if (NetworkUtils.checkNetworkAndNotify(false, null) && ExternalFileStore.isExternalStorageMounted() && !ReadingSession.updateCheckRunning) {
					ReadingSession.updateCheckRunning = true;
					new Thread(new VersionChecker(handler)).start();
				}
			} catch (Exception e) {
				Logger.logError("\u68c0\u67e5\u7248\u672c\u66f4\u65b0\u51fa\u9519!", e);
			}
			ReadingSession.updateCheckPending = false;
		}
	}
	
}
