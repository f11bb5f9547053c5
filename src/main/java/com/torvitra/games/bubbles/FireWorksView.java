package com.torvitra.games.bubbles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

/**
 * A view to show fireworks to finish the game
 */
public class FireWorksView extends View implements Handler.Callback {
	/** Screen constants */
	private static final int SCREEN_WIDTH = 540;
	/**
	 * All drawing goes to a fixed 540x960 buffer, which is scaled to the real view size when
	 * shown.
	 */
	private static final int SCREEN_HEIGHT = 960;
	/** The handle for messages */
	private Handler handler = null;
	/** The animation bitmap */
	private Bitmap fireworksPalette = null;
	private Bitmap smallGlow = null;
	/** Screen data */
	private Bitmap screen = null;
	private Canvas screenBuffer = null;
	/** Particle data */
	private Path fireworksPath = new Path();
	private Paint fireworkPaint = new Paint();
	private Rect paintSrcRect = new Rect();
	private RectF paintDstRect = new RectF();
	/**
	 * Target of the final scaled blit; it is kept equal to the view size in onSizeChanged.
	 */
	private Rect screenDstRect = new Rect();
	/** Screen Animation control params */
	private long animationNextFrameTime = SystemClock.elapsedRealtime();
	/** Sounds control */
	private boolean explosion = false;
	private int snd_launch_id = -1;
	private int snd_explosion_id = -1;
	/** The current activity */
	private MainActivity activity = null;
	/** Control when we are going to launch the rockets */
	private long nextLaunch = 0;
	private long numFrames = 0;
	/**
	 * Number of rockets allowed in flight at once; it goes down on launch and back up when a
	 * rocket bursts.
	 */
	private int availableRockets = 2;
	/** Control the Jump to the Game View page */
	private boolean enableJump = false;
	/** The list of particles to draw on the screen */
	private Vector<Particle> particles = new Vector<Particle>();

	/**
	 * Creates the fireworks view
	 */
	public FireWorksView(Context context) {
		this(context, null);
	}
	
	/**
	 * Creates the fireworks view
	 */
	public FireWorksView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Creates the fireworks view
	 */
	public FireWorksView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Returns the activity currently in use
	 */
	public MainActivity getActivity() {
		return activity;
	}
	
	/**
	 * Sets the activity currently in use
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Define the effect
		screenDstRect.set(0, 0, w, h);
		updateText();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onCreate();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        if (screenBuffer != null) {
            // Fade out the screen buffer
            screenBuffer.drawARGB(25, 0, 0, 0);
            // Draw the particles
        	Particle particle = null;
        	// The loop runs backwards, so removing index i does not skip any element. Burst
        	// particles appended at the end are not visited until the next frame.
        	for (int i=particles.size()-1; i>-1; i--) {
        		particle = particles.elementAt(i);
        		if (particle.update()) {
        			particles.remove(i);
            		// Only rockets have usePhysics false; when one ends, it is replaced by a burst
            		// of particles and its rocket slot is returned.
            		if (!particle.usePhysics) {
            			if (Math.random() < 0.8) {
            				star(particle);
            			} else {
            				circle(particle);
            			}
            			explosion = true;
            			availableRockets++; 
        			}
        		}
        		// The finished particle is still drawn once more in this frame.
        		particle.render(screenBuffer);
			}
            // Render the screen
            canvas.drawBitmap(screen, null, screenDstRect, null);
        } else {
            canvas.drawColor(Color.BLACK);
        }
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) { // Game was started: animation controlling
			numFrames++;
			long currentTime = SystemClock.elapsedRealtime();
			// The schedule moves forward in 20 ms steps until it passes the current time, so late
			// frames are dropped rather than run in a burst. It always moves at least one step.
			do {
				animationNextFrameTime += 20;
			} while (animationNextFrameTime < currentTime);
			// Play the sounds
			if (explosion) {
				explosion = false;
				activity.playSound(snd_explosion_id);
			}
			// Launch a new firework
			if (nextLaunch < numFrames && availableRockets > 0) {
				activity.playSound(snd_launch_id, 0.2f);
				// This gives a multiple of 12 from 0 to 1188. Particle maps it to a 12 px palette
				// cell, for example 252 gives gridX 12 and gridY 24.
				int color = (int)(Math.floor(Math.random() * 100) * 12); 
				// A rocket starts at bottom centre, 10 px below the buffer, and eases up to a
				// final height between 150 and 250.
				particles.add(new Particle(color, SCREEN_WIDTH / 2, SCREEN_HEIGHT + 10, 
						(float)(Math.random() * 3.0 - 1.5), 0, (float)(150.0 + Math.random() * 100.0), false));
				// The next launch waits 70 to 99 frames, about 1.4 to 2 s at 20 ms per frame.
				nextLaunch = numFrames + 70 + (long)(Math.random() * 30);
				availableRockets--;
			}
			// Redraw the particles
			invalidate();
			// Send the next frame
			sendNextFrame(msg.what);
		} else { // Game finished: show the finish text
			updateText();
			// Tapping to continue only works once the finish text is shown.
			activity.showView(R.id.finishText);
			enableJump = true;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (enableJump) {
			// The mask removes the pointer index, so a second finger press also counts as a tap.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
            	// Jump to next page with default game parameters
            	activity.gameData.setCurrentLevel(1);
            	activity.jumpToPage(GamePage.class);
				break;
			}
		}
		return true;
	}

	/** Loads the fireworks resources and starts the animation */
	private void onCreate() {
		// Without an activity, nothing is loaded and no animation messages are scheduled, so
		// onDraw only paints black.
		if (activity != null) {
			// Prepare the screen text
			updateText();
			// Stop the activity music
			activity.stopMusic();
			// Create the screen buffer
			screen = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
			screenBuffer = new Canvas(screen);
			screenBuffer.drawColor(Color.BLACK);
			// Get the fireworks images
			fireworksPalette = BitmapFactory.decodeResource(this.getResources(), R.drawable.firework_palette);
			smallGlow = BitmapFactory.decodeResource(this.getResources(), R.drawable.small_glow);
			// Init the paint to use for the particles
			fireworkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
	        fireworkPaint.setStyle(Paint.Style.FILL);
			fireworkPaint.setColor(Color.argb(77, 255, 255, 255));
			// Get the sound data
			snd_explosion_id = activity.loadSound(R.raw.explosion, 1);
			snd_launch_id = activity.loadSound(R.raw.launch, 1);
			// Set the handler for the animation
			handler = new Handler(this);
			// What 0 drives the frame loop, and what 1, ten seconds later, shows the finish text.
			sendNextFrame(0);
			sendShowText();
		}
	}
	
	/** Releases the fireworks resources and stops the animation */
	private void onDestroy() {
		// Recycle the bitmaps to free memory (must check if they are not null first)
		if (fireworksPalette != null) {
			if (!fireworksPalette.isRecycled()) {
				fireworksPalette.recycle();
			}
			fireworksPalette = null;
		}
		if (smallGlow != null) {
			if (!smallGlow.isRecycled()) {
				smallGlow.recycle();
			}
			smallGlow = null;
		}
		// Free all screen data
		if (screen != null) {
			screen.recycle();
			screen = null;
			// The canvas draws into the recycled bitmap, so it is dropped with it. onDraw then
			// takes the black branch.
			screenBuffer = null;
		}
		// Release the sound data
		if (activity != null) {
			activity.unloadSound(snd_explosion_id);
			activity.unloadSound(snd_launch_id);
		}
		// Remove the animation handler
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Restart the activity music
		if (activity != null) {
			activity.startMusic();
		}
	}
	
	/** Creates the fireworks colour palette */
	public void createFireworkPalette(int ballSize) {
		// The palette is a 10x10 grid of cells. Hue steps 3.6 degrees per cell, covering 0.5 to
		// 356.9.
		int size = ballSize * 10;
		Rect rectDest = new Rect();
		Bitmap bigGlow = BitmapFactory.decodeResource(this.getResources(), R.drawable.big_glow);
		fireworksPalette = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas fireworksCanvas = new Canvas(fireworksPalette);
		Paint bitmapPaint = new Paint();
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		Paint shaderPaint = new Paint();
		shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		int cellX, cellY, marker;
		float hsv[] = {0, 1.0f, 0.6f};
		for (int i=0; i<100; i++) {
			marker = i * ballSize;
			cellX = (marker % size);
			cellY = (marker / size * ballSize);
			hsv[0] = (i * 3.6f) + 0.5f;
			bitmapPaint.setColor(Color.HSVToColor(hsv));
			fireworksCanvas.drawRect(cellX, cellY, cellX + ballSize, cellY + ballSize, bitmapPaint);
			rectDest.set(cellX, cellY, cellX + ballSize, cellY + ballSize);
			fireworksCanvas.drawBitmap(bigGlow, null, rectDest, shaderPaint);				
		}
	}
	
	/**
	 * Sends the next frame message
	 */
	private void sendNextFrame(int what) {
		if (handler != null) {
			// Wait until the next frame time
			long delta = animationNextFrameTime - SystemClock.elapsedRealtime();
			handler.sendEmptyMessageDelayed(what, delta);
		}
	}
	
	/**
	 * Sends the show text message
	 */
	private void sendShowText() {
		if (handler != null) {
			// Show the finish text after ten seconds
			handler.sendEmptyMessageDelayed(1, 10 * 1000);
		}
	}
    
    /**
     * Creates a circular pattern
     */
    private void circle(Particle p) {
        double rand;
        int segments = 60;
        double segmentAngle = Math.PI * 2 / segments;
        for (int i = segments - 1; i >= 0; i--) {
            // Each of the 60 ring particles gets its own speed from 4 to 8, giving a ragged
            // circle.
            rand = 4.0 + Math.random() * 4.0; 
            double angle = i * segmentAngle;
            particles.add(new Particle(p.color, p.px, p.py,
            		(float)(Math.cos(angle) * rand), (float)(Math.sin(angle) * rand), 
            		p.finalY, true));
        }
    }
    
    /**
     * Creates a star pattern
     */
    private void star(Particle p) {
        double end = 0, hop = 0, step = 0.0, start = 0.0, rad1 = 0.0, rad2 = 0.0, radius = 0.0, speed = 0.0, subdiv = 10.0, fraction = 0.0;
        double x1 = 0.0, y1 = 0.0, x2 = 0.0, y2 = 0.0, dx = 0.0, dy = 0.0, dStep = 0.0, dAngle = 0.0, angle = 0.0;
        double pi2 = Math.PI * 2;
        // randomize the parameters: number of points and the hop between them
        end = 6 + Math.round(Math.random() * 15);
        hop = 3 + Math.round(Math.random() * 7);
        subdiv = 10.0;
        // Radial distance
        radius = 80;
        // Initial speed
        speed = -(Math.random() * 3.0 - 6.0);
        // Randomize the starting point
        angle = Math.random() * pi2; 
        // Draw the pattern
       	do {
            start = step;
            // Stepping by hop modulo end comes back to 0 after end/gcd(end, hop) edges, which ends
            // the loop. Each edge adds 10 particles.
            step = (step + hop) % end;
            rad1 = start / end * pi2 - angle;
            rad2 = (start + hop) / end * pi2 - angle;
            x1 = p.px + Math.cos(rad1) * radius;
            y1 = p.py + Math.sin(rad1) * radius;
            x2 = p.px + Math.cos(rad2) * radius;
            y2 = p.py + Math.sin(rad2) * radius;
            dx = x2 - x1;
            dy = y2 - y1;
            dAngle = rad2 - rad1;
            for (double i=0.0; i<subdiv; i++) {
                fraction = i / subdiv;
                dStep = rad1 + fraction * dAngle;
                particles.add(new Particle(p.color, (float)(fraction * dx + x1), (float)(fraction * dy + y1), 
                		(float)(Math.cos(dStep) * speed), (float)(Math.sin(dStep) * speed), p.finalY, true));
            }
        } while (step != 0);
     }
    
	/**
	 * Updates the finish text
	 */
	private void updateText() {
		if (activity != null) {
			TextView textView = activity.findViewById(R.id.finishText);
			if (textView != null) {
				textView.setText(String.format(activity.getString(R.string.gameFinished), activity.gameData.getScore()));
			}
		}
	}
	
    class Particle {
    	
        private final static float GRAVITY = 0.06f;
        
        private int gridX;
        private int gridY;
        private int color;
        private float alpha = 1.0f;
        private float easing;
        private float fade;
        private float px = 0.0f;
        private float py = 0.0f;
        private float velx = 0.0f;
        private float vely = 0.0f;
        private float lastX = 0.0f;
        private float lastY = 0.0f;
        private float finalY = 0.0f;
        private boolean usePhysics = false;

        /*
         * Sets an individual firework particle
         */
        public Particle (int color, float x, float y, float vx, float vy, float finalY, boolean usePhysics) {
        	gridX = color % 120;
        	// Cells are 12 px, 10 per 120 px row. gridX is already a multiple of 12 because every
        	// color passed in is one.
        	gridY = (int)(Math.floor(color / 120.0) * 12);
        	this.color = color;
        	this.px = x;
        	this.py = y;
        	this.velx = vx;
        	this.vely = vy;
        	this.lastX = px;
        	this.lastY = py;
        	this.finalY = finalY;
            this.easing = (float)(Math.random() * 0.02);
            this.fade = (float)(Math.random() * 0.1);
            this.usePhysics = usePhysics;
        }

        /**
         * Returns if the particle already exploded and can be removed
         */
        public boolean update() {
        	// The previous position is kept so render can draw a streak along the motion.
        	lastX = px;
        	lastY = py;
            if (usePhysics) {
                vely += GRAVITY;
                py += vely;
                alpha -= fade;
            } else {
                float distance = finalY - py;
                // A rocket moves 3 to 5 percent of its remaining distance each frame. Alpha is
                // distance squared times 0.00005, for example 0.5 at 100 px.
                py = (float)(py + distance * (0.03 + easing));
                alpha = Math.min(distance * distance * 0.00005f, 1);
            }
            px += velx;
            // A rocket counts as finished when it is within 10 px of finalY. A physics particle
            // ends after losing up to 0.1 alpha per frame.
            return (alpha < 0.005f);
        }

        /**
         * Renders a particle
         */
        public void render(Canvas canvas) {
        	// The tail points backwards, five times the last frame's movement.
        	float dx = (px - lastX) * -5.0f;
        	float dy = (py - lastY) * -5.0f;
            // A random alpha from 0 to alpha*100 makes the streak flicker.
            fireworkPaint.setAlpha((int)(Math.random() * alpha * 100));
            fireworksPath.reset();
            fireworksPath.moveTo(px, py);
            fireworksPath.lineTo(px + 1.5f, py);
            fireworksPath.lineTo(px + dx, py + dy);
            fireworksPath.lineTo(px - 1.5f, py);
            fireworksPath.close();
            canvas.drawPath(fireworksPath, fireworkPaint);
            paintSrcRect.set(gridX, gridY, gridX + 12, gridY + 12);
            // The 12x12 palette cell is drawn at 1:1 scale, centred on the particle.
            paintDstRect.set(px - 6, py - 6, px + 6, py + 6);
            canvas.drawBitmap(fireworksPalette, paintSrcRect, paintDstRect, null);
            paintDstRect.set(px - 3, py - 3, px + 3, py + 3);
            canvas.drawBitmap(smallGlow, null, paintDstRect, null);
        }
        
    }    

}
