/*
 * Reports whether the device has an available active network, using a Context kept in a static
 * field by an earlier setContext call. It can also post a message to a caller's Handler when no
 * network is available.
 */
package com.tellatec.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.tellatec.cnf.R;
import com.tellatec.config.error.ContextMissingException;

public final class NetworkUtils {
    /** operation context */
    private static Context context;
    
    /**
     * 设置操作context
     */
    public static void setContext(Context context) {
        // The Context is held in one static field shared by every caller, so setContext must run
        // before checkNetworkAndNotify can report true.
        NetworkUtils.context = context;
    }
    
    /**
     * 判断网络是否可用(必须调用setContext方法设置Context)
     * @param notify 是否通知调用线程网络不可用
     * @param handler 用来传递网络响应的handler
     * @return 网络是否可用
     * 
     * handler传递的消息
     * <p>1、what属性填写7
     * <p>2、arg1值为R.string.tip_network_closed
     * <p>3、arg2值为0
     */
    public static boolean checkNetworkAndNotify(boolean notify, Handler handler) {
        Context context = NetworkUtils.context;
        
        boolean success = false;
        try {
            // A missing Context is turned into a false result by the catch below instead of
            // reaching the caller.
            if (context == null) {
                throw new ContextMissingException();
            }
            
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, and in that case
            // success stays false.
            if (ni != null) {
                success = ni.isAvailable();
            }
            
            // The handler is touched only when notify is true and the network is unavailable, so
            // callers passing notify false may pass a null handler, as BookListFetcher does.
            if (notify && !success) {
                Message msg = new Message();
                msg.what = 7;
                msg.arg1 = R.string.tip_network_closed;
                msg.arg2 = 0;
                
                handler.sendMessage(msg);
            }
        } catch (ContextMissingException e) {
            success = false;
        }
        
        return success;
    }
}
