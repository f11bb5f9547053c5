package com.torvitra.games.bubbles.common;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class GameDefs
{
	/***********************************OPIONS***********************************/

	public static final int     screenWidth    		= 704;					// ancho de la pantalla
	/**
	 * All coordinates below use this 704 x 1258 reference screen.
	 */
	public static final int     screenHeight   		= 1258;					// alto de la pantalla
	public static final int     BALL_SIZE      		= 88;					// ancho de la bola
	/**
	 * 88 / 2 = 44.
	 */
	public static final int     HALF_BALL_SIZE 		= BALL_SIZE / 2;		// mitad del ancho de la bola
	public static final int     BALL_V_DIST    		= 74;					// distancia vertical entre bolas
	/**
	 * 88 * 0.98 = 86.24. This is slightly smaller than the ball, so near misses are not counted as
	 * hits.
	 */
	public static final float   collisionBallSize   = 86.240005f;			// ancho de la bola para las colisiones
	/**
	 * 88 * 0.94 = 82.72. This is a smaller hit size for the easier setting.
	 */
	public static final float   easyCollisionBallSize   = 82.72f;			// ancho de la bola para las colisiones
	public static final int     POSITION_BALL_SIZE  = 10;					// ancho de la bola para los botones de posicion
	public static final int     BOTTOM_BOUND   		= 962;					// límite inferior del juego
	public static final float   ballSpeed      		= 1500;					// velocidad de la bola
	public static final int     thumbHeight    		= 848;					// altura de la imagen para los thumbnails
	// para la zona de disparo
	public static final int     stockX0        		= 308;
	public static final int     stockX1        		= 308;
	public static final int     stockY0        		= 1036;
	public static final int     stockY1        		= 1148;

	/**
	 * This must match LevelsData.LEVEL_HEIGHT (17).
	 */
	public static final int     BUFFER_LEVEL_HEIGHT = 17;					// altura del nivel para copiar y pegar los datos del tablero
	public static final int	 COLLISION_LEFT		   = 1,				// colisión con
	 						COLLISION_RIGHT		   = 2,				// diferentes objetos
	 						COLLISION_TOP		   = 3,
	 						COLLISION_BALL		   = 4;		

	/**
	 * Modes are bit values 0x1 and 0x2.
	 */
	public static final int     MODE_PUZZLE         = 0x1,
						    MODE_EDIT           = 0x2;

	public static final int     GAME_LOST 	       = -1;
	public static final int     GAME_WON 	       = 1;

	public static final long    POSITION_ANIMATION_DURATION      = 250;	// ms
	public static final int     FINISH_ANIMATION_DURATION        = 400;	// ms
	public static final long    NEXT_LEVEL_DELAY        = 400;	         // ms


	/***********************************DEFINITIONS***********************************/

	public static final RectF screenBounds = new RectF(0, 0, screenWidth, screenHeight);


	public static final RectF lblLevelBounds    = new RectF(8, 1100, 300, 1180);
	public static final RectF lblScoreBounds    = new RectF(404, 1100, 698, 1180);

	public static final RectF numLevelBounds       = new RectF(20, 1180, 300, 1230);
	public static final RectF numScoreBounds       = new RectF(404, 1180, 684, 1230);

	public static final RectF  numLevelThumbBounds       = new RectF(0, 654, screenWidth, 830);

	public static final RectF  arrowBounds      = new RectF(308, 950, 396, 1082);
	/**
	 * This point sits at the horizontal middle of arrowBounds ((308 + 396) / 2 = 352) and just
	 * below its bottom edge.
	 */
	public static final PointF arrowReferencePoint = new PointF(351, 1083);

	public static final RectF lockBounds       = new RectF(128, 152, 528, 552);

	public static final Rect   screenBallBounds = new Rect(0, 0, 617, 1171);

  	/**
  	 * Cell value for an empty board position. LevelsData fills new levels with it.
  	 */
  	public static final int NO_BALL       = 15;
  	public static final int FALLING       = 32;
  	public static final int LAST_BUBBLES  = 28;
  	public static final int SAME_COLOR    = 16;
  	
	
}
