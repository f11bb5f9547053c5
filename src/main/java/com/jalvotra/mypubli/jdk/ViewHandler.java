/*
 * Forwards every message to PubliView.refresh on this handler's thread, ignoring the message
 * contents.
 */
package com.jalvotra.mypubli.jdk;

import android.os.Handler;
import android.os.Message;

class ViewHandler extends Handler {
	private PubliView view = null;

	public ViewHandler(PubliView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) { 
		view.refresh();
	}
}
