// Stand-in for the ad SDK (com.qq.e): the click listener of x's chooser. By the item clicked
// (the lists in x: {"详情", "取消"} below SDK 8, else {"下载", "详情", "取消"}) it opens the
// details, starts the download or cancels.
package com.qq.e.ads;

import android.content.DialogInterface;
import android.os.Build;

final class y implements DialogInterface.OnClickListener {
	private final x target;

	y(x target) {
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (com.qq.e.a.b.a >= Build.VERSION_CODES.FROYO) {
			if (which == 0) {
				x.access$100(target);
				return;
			}
			which--;
		}
		if (which == 0)
			x.access$000(target);
		else
			dialog.cancel();
	}
}
