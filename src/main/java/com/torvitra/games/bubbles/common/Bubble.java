/*
 * A single bubble with a resting board position, a color and an animation state. The current
 * drawing position and size are not stored but computed from the time elapsed since the state was
 * set, so callers query getCurrentX, getCurrentY and getCurrentSize on each frame. A state change
 * can be scheduled for later, and it is applied the next time getState is called. For a moving
 * bubble, setState derives a line from its velocity, which the timeTo methods use to predict when
 * it reaches a side, the top or another bubble.
 */
package com.torvitra.games.bubbles.common;

import android.os.SystemClock;

import java.util.Random;

public class Bubble
{
	public static final int STATUS_VOID=-1;
	public static final int STATUS_NONE=0;
	public static final int STATUS_MOVING=1;
	public static final int STATUS_ADDED=2;
	public static final int STATUS_REMOVE=3;
	public static final int STATUS_DROP=4;
	public static final int STATUS_COLLISION=5;
	public static final int STATUS_SELECTED=6;

	/**
	 * Downward acceleration in units per second squared, used by the falling states.
	 */
	public static final float GRAVITY=1500f;
	public static final int SPEED_X=250;
	public static final int SPEED_Y=300;
	
	private float incx=0;
	private float incy=0;
	
	private int state=0;
	/**
	 * The elapsedRealtime millisecond at which the current state began; all animation timing is
	 * measured from it.
	 */
	private long statusSetTime=0;

	private int x=0;
	private int y=0;
	
	/**
	 * A pending state and the absolute elapsedRealtime time after which getState switches to it;
	 * -1 means none is pending.
	 */
	private int nextState=-1;
	private long nextStateTime=-1;

	private int color = 0;
	/**
	 * Grid column and row derived from x and y, kept in step by the constructor, setX and setY.
	 */
	private int bxp=0;
	private int byp=0;

	//vars to store the parameters of line segments for ball movement
	private float lineA=0;
	private float lineB=0;
	private float lineC=0;
	/**
	 * Length of the line's normal vector (lineA, lineB), the divisor that turns the line equation
	 * into a distance.
	 */
	private float sqrd=0;

	public Bubble(int color, int x, int y)
	{
		this.color=color;
		this.x=x;
		this.y=y;
		byp=y/GameDefs.BALL_V_DIST;
		// Odd rows are already shifted by 44 in x, so the column is x/88 as in setX.
		bxp=x/GameDefs.BALL_SIZE;
	}
	
	public Bubble(Bubble orig)
	{
		this( orig.color, orig.x, orig.y );
	}
	
	public int getColor() {
		return color;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public float getXAsFloat() {
		return x;
	}

	public float getYAsFloat() {
		return y;
	}

	public int getCurrentX()
	{
		int currentX=x;
		switch (getState()) {
		case STATUS_REMOVE:
		case STATUS_MOVING:
			// Moves at incx units per second: with incx 250, after 400 ms the bubble is 100 units
			// right of x.
			currentX=(int)(x+(int)(SystemClock.elapsedRealtime()-statusSetTime)/1000f*incx);
			break;
		case STATUS_ADDED:
			// Shifts left 1 unit per 25 ms while getCurrentSize grows by 2 per 25 ms, so an added
			// bubble grows around a fixed center.
			currentX=(int)(x-((SystemClock.elapsedRealtime()-statusSetTime)*10)/250);
			break;
		case STATUS_SELECTED:
			currentX=x-10;
			break;
		}
		return currentX;
	}

	public int getCurrentY()
	{
		int currentY=y;
		float elapsedSeconds=0;
		
		switch (getState()) {
		case STATUS_REMOVE:
			elapsedSeconds=(int)(SystemClock.elapsedRealtime()-statusSetTime);
			elapsedSeconds/=1000f;
			// Thrown-up arc: with incy 500, after 0.2 s the offset is 1500*0.04 - 500*0.2 = -40,
			// which is 40 units above y, before gravity pulls it back down.
			currentY=(int)((GRAVITY*elapsedSeconds*elapsedSeconds)-(incy*elapsedSeconds)+y);
			break;
		case STATUS_MOVING:
			elapsedSeconds=(int)(SystemClock.elapsedRealtime()-statusSetTime);
			elapsedSeconds/=1000f;
			// Straight motion, where y decreases while incy is negative.
			currentY=(int)((incy*elapsedSeconds)+y);
			break;
		case STATUS_DROP:
			elapsedSeconds=(int)(SystemClock.elapsedRealtime()-statusSetTime);
			elapsedSeconds/=1000f;
			currentY=(int)((GRAVITY*elapsedSeconds*elapsedSeconds)+y); 
			break;
		case STATUS_ADDED:
			currentY=(int)((y)-((SystemClock.elapsedRealtime()-statusSetTime)*10)/250);
			break;
		case STATUS_SELECTED:
			currentY=y-10;
			break;	
		}
		return currentY;
	}

	public int getCurrentSize()
	{
		int currentSize=GameDefs.BALL_SIZE;
		switch (getState()) {
		case STATUS_ADDED:
			currentSize=(int)(GameDefs.BALL_SIZE+(SystemClock.elapsedRealtime()-statusSetTime)*10/250*2);
			break;
		case STATUS_SELECTED:
			currentSize=108;
			break;
		case STATUS_MOVING:
		case STATUS_NONE:
		case STATUS_DROP:
		case STATUS_REMOVE:
			break;
		}
		return currentSize;
	}


	public int getBxp()
	{
		return bxp;
	}

	public int getByp()
	{
		return byp;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setX(int x) {
		this.x = x;
		bxp = x/GameDefs.BALL_SIZE;
	}

	public void setY(int y) {
		this.y = y;
		byp = y/GameDefs.BALL_V_DIST;	
	}

	public float getIncx() {
		return incx;
	}

	public void setIncx(float incx) {
		this.incx = incx;
	}

	public float getIncy() {
		return incy;
	}

	public void setIncy(float incy) {
		this.incy = incy;
	}

	public void setMovementLine(float dx, float dy)
	{
		incx=dx;
		incy=dy;
	}

	public int getState() {
		// Pending transitions are applied lazily here, so any getter that calls getState can
		// change the state.
		if (nextState!=-1) {
			if (nextStateTime<SystemClock.elapsedRealtime()) {
				state=nextState;
				nextState=-1;
				nextStateTime=-1;
			}
		} 
		return state;
	}

	public void setState(int state, Random rnd)
	{
		setState(state,rnd,-1);
	}
	
	public void setState(int state, Random rnd,long setTime)
	{
		this.state = state;
		// A given setTime lets a caller start several bubbles' animations from the same instant.
		if (setTime>-1) {
			statusSetTime=setTime;
		} else {
			statusSetTime=SystemClock.elapsedRealtime();
		}
		if (state==STATUS_REMOVE) {
			// Random throw for removal: incx falls in -250..249 and incy in 300..899 per second,
			// feeding the arc in getCurrentY. rnd is used only in this branch.
			setMovementLine(rnd.nextInt(500)-250,rnd.nextInt(600)+300);
		} else if  (state==STATUS_MOVING) {
			// Builds the line through (x, y) along the velocity set earlier with setMovementLine,
			// so that lineA*x + lineB*y + lineC = 0.
			lineA=incy;
			lineB=-incx;
			lineC=-lineA*x-lineB*y;
			sqrd=(float)Math.sqrt(lineA*lineA+lineB*lineB);
		} else {
			// All other states stop motion and clear the line.
			lineC=lineB=lineA=incx=incy=0;
		}
		nextState=-1;
		nextStateTime=-1;
	}

	
	/**
	 * Unlike the other overloads, this one keeps the velocity and the line.
	 */
	public void setState(int state,int nextState,long nextStateTime)
	{
		this.state=state;
		statusSetTime=SystemClock.elapsedRealtime();
		this.nextState=nextState;
		this.nextStateTime=nextStateTime;
	}

	public long getStatusSetTime() {
		return statusSetTime;
	}

	public long timeToX(int maxX)
	{
		long ms;
		if (incx<0) {
			// Time to reach x = 0 going left or maxX going right: x 100 with incx -250 gives 400
			// ms.
			ms=(long)(x*1000f/-incx);
		} else if (incx>0) {
			ms=(long)((maxX-x)*1000f/incx);
		} else {
			// With no horizontal speed the bubble never reaches a side.
			ms=Long.MAX_VALUE-1;
		}
		return ms;
	}

	public long timeToY()
	{
		// Time for y to reach 0 during upward movement with a negative incy: y 600 with incy -300
		// gives 2000 ms.
		long ms=(long)(y*1000f/-incy);
		return ms;
	}

	
	public long timeToCollision(Bubble ball2,float ballSize)
	{
		long ms;

		// If the distance from ball2's center to the movement line is not smaller than
		//	ballSize, no collision will ever happen
		if (Math.abs(lineA*ball2.getXAsFloat()+lineB*ball2.getYAsFloat()+lineC)/sqrd>=ballSize) {
			ms=Long.MAX_VALUE;
		} else {
			// Line-circle intersection with ball2's center as origin:
			//	point 1 is this ball, point 2 is where the line crosses y=0
			double x1=getXAsFloat()-ball2.getXAsFloat();
			double y1=getYAsFloat()-ball2.getYAsFloat();
			// The y=0 crossing requires lineA, and so incy, to be non-zero.
			double x2=-lineC/lineA-ball2.getXAsFloat();
			double y2=-ball2.getYAsFloat();
			double xdif=x2-x1;
			double ydif=y2-y1;
			double dr=Math.sqrt(xdif*xdif+ydif*ydif);
			double d=x1*y2-x2*y1;
			// Discriminant of the line-circle intersection; a negative value means the line misses
			// the circle of radius ballSize.
			double c=ballSize*ballSize*dr*dr-d*d;
			if (c<0) {
				ms=Long.MAX_VALUE;
			} else {
				double root=Math.sqrt(c);
				double q=Math.abs(ydif*root);
				double r1=(-d*xdif+q)/(dr*dr)+ball2.getYAsFloat();
				double r2=(-d*xdif-q)/(dr*dr)+ball2.getYAsFloat();
				// r1 and r2 are the y values where the line enters and leaves the circle, and the
				// larger one is reached first when moving up. Example: a bubble at (100,500)
				// moving straight up with incy -500 toward ball2 at (100,100) with ballSize 80
				// gives r1 = 180, v = -320 and a result of 640 ms.
				double v=Math.max(r1,r2)-getYAsFloat();
				ms=(long)(1000*v/incy);
			}
		}
		return ms;
	}



	public int distance(int x, int y)
	{
		// Uses the resting position, not the animated one, and truncates the result to int.
		return (int)Math.sqrt((this.x-x)*(this.x-x)+(this.y-y)*(this.y-y));
	}
	

	@Override
	public String toString() {
		// Includes getCurrentX/Y, which go through getState and can apply a pending state.
		return "Bubble{" +
			"incx=" + incx +
			", incy=" + incy +
			", state=" + state +
			", statusSetTime=" + statusSetTime +
			", x=" + x +
			", y=" + y +
			", nextState=" + nextState +
			", nextStateTime=" + nextStateTime +
			", CurX="+getCurrentX()+
			", CurY="+getCurrentY()+
			'}';
	}
	
}
