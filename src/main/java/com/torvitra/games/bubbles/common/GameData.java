/*
 * Tracks a player's progress in two parallel modes, a level mode and an arcade mode with extra
 * time and offset, each holding level counters, the saved board, stock, shot count and retries.
 * Most numeric fields are kept XOR-ed with a fixed mask, and only the getters and setters apply
 * and remove it, so reading a field directly gives the masked value. Changing the current level
 * resets the per-level state, and finishing a level records it and moves on.
 */
package com.torvitra.games.bubbles.common;

import com.google.gson.annotations.Expose;

public class GameData
{
	/**
	 * The initial masked values decode to 0 for score, shot and finished levels, and to 1 for the
	 * current levels (0xAAAAAAAB ^ 0xAAAAAAAA = 1).
	 */
	@Expose	public long				score					= 0xAAAAAAAAAAAAAAAAL;
	@Expose	public long				maxScore				= 0xAAAAAAAAAAAAAAAAL;
	@Expose	public int				currentLevel			= 0xAAAAAAAB;
	@Expose	public int				lastFinishedLevel		= 0xAAAAAAAA;
	@Expose	public int				maxFinishedLevel		= 0xAAAAAAAA;
	@Expose	public int[][]			currentBoard			= null;
	@Expose	public int[]			currentStock			= null;
	@Expose	public int				currentShot				= 0xAAAAAAAA;
	/**
	 * Retries, offset, boards and stock are stored plain, without the mask.
	 */
	@Expose	public int				currentRetries			= 0;

	@Expose	public int				currentArcadeLevel		= 0xAAAAAAAB;
	@Expose	public int				lastFinishedArcadeLevel	= 0xAAAAAAAA;
	@Expose	public int				maxFinishedArcadeLevel	= 0xAAAAAAAA;
	@Expose	public int[][]			currentArcadeBoard		= null;
	@Expose	public int[]			currentArcadeStock		= null;
	@Expose	public int				currentArcadeShot		= 0xAAAAAAAA;
	@Expose	public int				currentArcadeRetries	= 0;
	
	/**
	 * The time accessors mask this with a 64-bit value, not the 32-bit mask used for the int
	 * fields.
	 */
	@Expose	public long				currentArcadeTime		= 0xAAAAAAAA;
	@Expose	public int				currentArcadeOffset		= 0;


	public GameData()
	{
		// The field initialisers already encode level 1, so these calls see no change and reset
		// nothing.
		setCurrentLevel(1);
		setCurrentArcadeLevel(1);
	}


	public int getCurrentLevel()
	{
		return currentLevel ^ 0xAAAAAAAA;
	}


	public int[][] getCurrentBoard()
	{
		return currentBoard;
	}


	public void setCurrentBoard(int[][] currentBoard)
	{
		this.currentBoard = currentBoard;
	}


	public int getCurrentRetries()
	{
		return currentRetries;
	}


	public int[] getCurrentStock()
	{
		return currentStock;
	}


	public void setCurrentStock(int[] currentStock)
	{
		this.currentStock = currentStock;
	}


	public int getCurrentShot()
	{
		return currentShot ^ 0xAAAAAAAA;
	}


	public void setCurrentShot(int currentShot)
	{
		this.currentShot = currentShot ^ 0xAAAAAAAA;
	}


	public void incCurrentShot()
	{
		setCurrentShot(getCurrentShot() + 1);
	}


	public int getLastFinishedLevel()
	{
		return lastFinishedLevel ^ 0xAAAAAAAA;
	}


	public long getMaxScore()
	{
		return maxScore ^ 0xAAAAAAAAAAAAAAAAL;
	}


	public long getScore()
	{
		return score ^ 0xAAAAAAAAAAAAAAAAL;
	}


	public void setCurrentLevel(int currentLevel)
	{
		// Only a real change resets state: retries go to 0 and shot, board and stock are cleared.
		// Setting the same level keeps them.
		if (currentLevel != (getCurrentLevel()))
		{
			this.currentLevel = currentLevel ^ 0xAAAAAAAA;
			currentRetries = 0;

			resetLevel();
		}
	}


	public void setLastFinishedLevel(int lastFinishedLevel)
	{
		this.lastFinishedLevel = lastFinishedLevel ^ 0xAAAAAAAA;
	}


	public void setMaxScore(long maxScore)
	{
		this.maxScore = maxScore ^ 0xAAAAAAAAAAAAAAAAL;
	}


	public void setScore(long score)
	{
		this.score = score ^ 0xAAAAAAAAAAAAAAAAL;
	}


	public void incScore(int points)
	{
		// The unmasked score is widened to long before points is added, then masked again.
		setScore(getScore() + points);
	}


	public void updateMaxScore()
	{
		// Keeps the higher of the current and best score, so the best score only rises.
		setMaxScore(Math.max(getScore(), getMaxScore()));
	}


	public int getMaxFinishedLevel()
	{
		return maxFinishedLevel ^ 0xAAAAAAAA;
	}


	public void setMaxFinishedLevel(int maxFinishedLevel)
	{
		this.maxFinishedLevel = maxFinishedLevel ^ 0xAAAAAAAA;
	}


	public void finishCurrentLevel(int maxLevel)
	{
		// This must run first because the max below reads lastFinishedLevel back. With current 3,
		// best 5 and maxLevel 10, last becomes 3, best becomes min(10, max(5,3)) = 5, and the
		// level becomes 4; the +1 always differs, so the level state is reset.
		setLastFinishedLevel(getCurrentLevel());
		setMaxFinishedLevel(Math.min(maxLevel, Math.max(getMaxFinishedLevel(), getLastFinishedLevel())));
		setCurrentLevel(getCurrentLevel() + 1);
	}


	public void restartLevels()
	{
		setLastFinishedLevel(0);
		setCurrentLevel(1);

		// setCurrentLevel skips its reset when the level is already 1, so this call still clears
		// shot, board and stock. Retries are zeroed only if the level changed.
		resetLevel();
	}


	public void restartCurrentLevel()
	{
		// Counts a retry, then clears the attempt state but keeps the level.
		currentRetries++;

		resetLevel();
	}


	public void resetLevel()
	{
		setCurrentShot(0);
		currentBoard = null;
		currentStock = null;
	}
	
	
	
	public int getCurrentArcadeLevel()
	{
		return currentArcadeLevel ^ 0xAAAAAAAA;
	}


	public int[][] getCurrentArcadeBoard()
	{
		return currentArcadeBoard;
	}


	public void setCurrentArcadeBoard(int[][] currentBoard)
	{
		this.currentArcadeBoard = currentBoard;
	}


	public int getCurrentArcadeRetries()
	{
		return currentArcadeRetries;
	}


	public int[] getCurrentArcadeStock()
	{
		return currentArcadeStock;
	}


	public void setCurrentArcadeStock(int[] currentArcadeStock)
	{
		this.currentArcadeStock = currentArcadeStock;
	}


	public int getCurrentArcadeShot()
	{
		return currentArcadeShot ^ 0xAAAAAAAA;
	}


	public void setCurrentArcadeShot(int currentArcadeShot)
	{
		this.currentArcadeShot = currentArcadeShot ^ 0xAAAAAAAA;
	}


	public void incCurrentArcadeShot()
	{
		setCurrentArcadeShot(getCurrentArcadeShot() + 1);
	}


	public int getLastFinishedArcadeLevel()
	{
		return lastFinishedArcadeLevel ^ 0xAAAAAAAA;
	}


	public void setCurrentArcadeLevel(int currentArcadeLevel)
	{
		// Follows the same rule as setCurrentLevel, but the arcade reset also clears time and
		// offset.
		if (currentArcadeLevel != (getCurrentArcadeLevel()))
		{
			this.currentArcadeLevel = currentArcadeLevel ^ 0xAAAAAAAA;
			currentArcadeRetries = 0;

			resetArcadeLevel();
		}
	}


	public void setLastFinishedArcadeLevel(int lastFinishedLevel)
	{
		this.lastFinishedArcadeLevel = lastFinishedLevel ^ 0xAAAAAAAA;
	}
	
	
	public int getMaxFinishedArcadeLevel()
	{
		return maxFinishedArcadeLevel ^ 0xAAAAAAAA;
	}


	public void setMaxFinishedArcadeLevel(int maxFinishedLevel)
	{
		this.maxFinishedArcadeLevel = maxFinishedLevel ^ 0xAAAAAAAA;
	}


	public void finishCurrentArcadeLevel(int maxLevel)
	{
		// Uses the same order and cap as finishCurrentLevel, applied to the arcade counters.
		setLastFinishedArcadeLevel(getCurrentArcadeLevel());
		setMaxFinishedArcadeLevel(Math.min(maxLevel, Math.max(getMaxFinishedArcadeLevel(), getLastFinishedArcadeLevel())));
		setCurrentArcadeLevel(getCurrentArcadeLevel() + 1);
	}


	public void restartArcadeLevels()
	{
		setLastFinishedArcadeLevel(0);
		setCurrentArcadeLevel(1);

		resetArcadeLevel();
	}


	public void restartCurrentArcadeLevel()
	{
		currentArcadeRetries++;

		resetArcadeLevel();
	}

	
	public void resetArcadeLevel()
	{
		setCurrentArcadeShot(0);
		// Unlike resetLevel, an arcade reset also zeroes the elapsed time and the offset.
		setCurrentArcadeTime(0);
		setCurrentArcadeOffset(0);
		currentArcadeBoard = null;
		currentArcadeStock = null;
	}
	
	public long getCurrentArcadeTime()
	{
		// The high 32 bits of this mask are all ones, so both halves of the long are flipped.
		return currentArcadeTime ^ 0xFFFFFFFFAAAAAAAAL;
	}


	public void setCurrentArcadeTime(long currentArcadeTime)
	{
		this.currentArcadeTime = currentArcadeTime ^ 0xFFFFFFFFAAAAAAAAL;
	}
	
	public void setCurrentArcadeOffset(int currentArcadeOffset)
	{
		this.currentArcadeOffset = currentArcadeOffset;
	}


	public int getCurrentArcadeOffset()
	{
		return currentArcadeOffset;
	}

}
