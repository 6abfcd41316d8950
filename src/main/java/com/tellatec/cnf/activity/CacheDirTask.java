package com.tellatec.cnf.activity;

import android.util.Log;

import com.tellatec.storage.ExternalFileStore;

//删除书籍缓存目录任务
final class CacheDirTask implements Runnable{
	//构造方法
	public CacheDirTask(ShelfActivity act,String bookKey){
		activity=act;
		bookId=bookKey;
	}
	//运行
	@Override
	public final void run(){
		try{
			String rootName=bookId;
			// The first two characters of the id name a parent folder, and an id shorter than 2 is
			// used whole. For example, "ab12" gives tellatec/CokeNovel/ab/ab12/.
			int len=rootName.length();
			if(len<2)
				rootName="tellatec/CokeNovel/"+rootName+"/"+rootName+"/";
			else
				rootName="tellatec/CokeNovel/"+rootName.substring(0,2)+"/"+rootName+"/";
			ExternalFileStore.deleteRecursive(rootName,true);
		} catch(Exception e){
			Log.e("com.acmesoft.template",e.getMessage());
		}
	}
	private String bookId;
	final ShelfActivity activity;
}
