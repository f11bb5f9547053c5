/*
 * Callbacks for level start, level finish and score changes.
 */
package com.torvitra.games.bubbles.common;

public interface GameEventsListener
{
	void onStartLevel(int lvl,long score);
	void onFinishLevel(int lvl,long score);
	
	void onChangeScore(long score, long maxScore);
	
}
