/*
 * Hands the data Bundle of each message it handles to the AppActivity passed to its constructor.
 */
package com.torvitra.games.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AppHandler extends Handler
{
	private AppActivity runner = null;
	
	public AppHandler(AppActivity r)
	{
		runner = r;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		runner.refresh(bundle);
	}
}
