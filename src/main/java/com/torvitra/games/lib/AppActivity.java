/*
 * Callback contract for receiving a message's data Bundle to refresh.
 */
package com.torvitra.games.lib;

import android.os.Bundle;

public interface AppActivity
{
	void refresh(Bundle data);
}
