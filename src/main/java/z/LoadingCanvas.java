package z;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * LoadingCanvas to render the loading steps.
 *
 */
public class LoadingCanvas extends Canvas implements Runnable 
{
	//Graphics constants.
	
			/** The width of a bullet. */
			private static final int _Bullet_W_ = 4;
			/** The width of the initial loading bar. */
			private static final int _Bar_W_ = 126;
			/** The height of the initial loading bar. */
			private static final int _Bar_H_ = 29;
			/** The x-coordinate of the initial loading bar. */
			private static final int _Bar_X_ = 57;
			/**The y-offset between bars. */
			private static final int _Gap_Y_ = 10;
			/** The y-coordinate of the loading bar. */
			private static final int _Bar_Y_ = 281;
			/** The x-coordinate of the initial bullet. */
			private static final int _Bullet_X_ = 59;
			/** The y-coordinate of the initial bullet. */
			private static final int _Bullet_Y_ = 284;
			/** The vertical gap between the text and the bullet-bars. */
			private static final int _Vertical_Gap_ = 10;
			/** The first margin where the text to render can be displayed. */
			private static final int _H_Gap1_ = 10;
			/** The second margin where the text to render can be displayed. */
			private static final int _H_Gap2_ = 10;
			/** The width of the text to render. */
			private static final int _Width_To_Fill_ = 120;
			/** The maximum number of bullets to render. */
			private static final int _Bullets_Number_ = 24;
			/** The maximum width for the hint text. */
			private static final int _Hint_W_ = 220;
			/** The maximum height for the hint text. */
			private static final int _Hint_H_ = 271;
			/** The initial x-coordinate where the hint text will be displayed. */
			private static final int _Hint_X_ = 10;
			/** The initial y-coordinate where the hint text will be displayed. */
			private static final int _Hint_Y_ = 10;
	//Timers constants.
	
			/** The amount of milliseconds to wait after the final step has been reached. */
			private static final long _Wait_Time_ = 500;
	//Game parameters.
	
			/** The total number of steps of the whole process. */
			private int totalSteps;
			/** The number of steps that have been completed so far in the whole process. */
			private int actualStep;
			/** The number of bullets to render in the loading bar. */
			private int bulletsToRender;
			/** Initial flag to render one-time only elemens. */
			private boolean firstTime;
			/** flag to decide wether or not repaint the bullets. */
			private boolean stepUpdated;
			/** Flag to decide when to finish the thread. */
			private boolean running;
			/** Flag to determine if the final step has been reached. */
			private boolean finalStepReached;
			/** Amount of millis when reaching the last step of the loading process. */
			private long initTime;
			
	//Graphics
	
			/** The hint text to be displayed. */
			private String hintToRender;
			/** The loading bar. */
			private Image iLoadingBar;
			/** The bullet. */
			private Image iBullet;

	/**
	 * Instantiates a new loading canvas.
	 */
	public LoadingCanvas()
	{
		super();
		// Images are loaded here so they exist before the first paint.
		setFullScreenMode(true);
		hintToRender = selectHintToRender();
		bulletsToRender = 0;
		actualStep = 0;
		firstTime=true;
		running=false;
		finalStepReached = false;
		stepUpdated = false;
		loadLoadingCanvasResources();
	}
	
	/**
	 * Unload the resources required by the loading canvas.
	 */
	public final void unloadLoadingCanvasResources()
	{
		iLoadingBar = null;
		iBullet = null;
		hintToRender = null;
		SniperMIDlet.cleanMemory();
	}
	
	/**
	 * Select a random hint to be rendered.
	 * @return the hint randomly selected.
	 */
	private final String selectHintToRender()
	{
		int hintIndex = Math3D.getRandNumber(Resources.First_Valid_Hint, Resources.Last_Valid_Hint);
		// A fixed heading, a blank line, then one of five hint strings, chosen with both ends
		// included.
		return Resources.getString(Resources.Str_TipOfTheDay) + "\n\n" + Resources.getString(hintIndex);
	}
	
	/**
	 * Load the essential resources to be displayed in the loading canvas.
	 */
	public final void loadLoadingCanvasResources()
	{
		//load the bullet from the initial resources.
		iBullet = Resources.loadImage("/x/bulletBar.png");
		//load the empty bar.
		iLoadingBar = Resources.loadImage("/x/emptyBar.png");
	}
	
	/**
	 * Sets the number of steps of the loading process.
	 */
	public final void setNumberOfSteps(int aStepNumber)
	{
		// Must be set before the first udpateActualStep, since progress is actualStep divided by
		// totalSteps.
		totalSteps = aStepNumber;
	}
	
	/**
	 * When a key is pressed, nothing to do.
	 */
	protected void keyPressed(int keyCode)
	{
		// Input during loading is ignored.
		return;
	}
	
	/**
	 * When a key is released, nothing to do.
	 */
	protected void keyReleased(int keyCode)
	{
		return;
	}
	
	/**
	 * Increase the number of steps to do of the whole process.
	 */
	public void udpateActualStep()
	{
		// With 8 steps, step 3 gives 0.375 of 24, that is 9 bullets. Only the final step starts
		// the 500 ms wait, and it does not call repaint; the run loop draws it.
		++actualStep;
		
		//check if it is the last step
		if (actualStep == totalSteps)
		{
			finalStepReached = true;
			initTime = System.currentTimeMillis();
			//update the the bar
			float coef = actualStep*1.0f / (totalSteps*1.0f);
			bulletsToRender = Math3D.linearInterpolation(0,_Bullets_Number_,coef);
			//flag to force rendering.
			stepUpdated = true;
		}
		else
		{
			float coef = actualStep*1.0f / (totalSteps*1.0f);
			bulletsToRender = Math3D.linearInterpolation(0,_Bullets_Number_,coef);
			//flag to force rendering.
			stepUpdated = true;
			//rendering of the step completed.
			this.repaint(); 
		}
	}
	
	/**
	 * Render into the loading canvas.
	 */
	protected final void paint(Graphics g)
	{
		//just render the one-time elements during the first iteration.
		if (firstTime)
		{
			// Only the first paint clears the 240x320 screen and draws the hint and empty bar;
			// later paints draw only the bullets.
			g.setColor(0,0,0);
			g.fillRect(0,0,240,320);
			renderHint(g);
			renderEmptyBar(g);
			firstTime = false;
		}
		renderActualProgress(g);
		
		Console.draw(g);
	}
	
	/**
	 * Render the selected hint for this game.
	 */
	private final void renderHint(Graphics g)
	{
		//clip zone for the text to render
		g.setClip(0,0,240,320);
		//draw the hint
		SniperMIDlet.gameFont.drawString(g,hintToRender,_Hint_X_, _Hint_Y_,_Hint_W_,_Hint_H_, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/**
	 * Render the empty loading bar.
	 */
	private final void renderEmptyBar(Graphics g)
	{
		g.drawImage(iLoadingBar,_Bar_X_,_Bar_Y_,Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Render the actual progress of loading.
	 */
	private final void renderActualProgress(Graphics g)
	{
		// Bullets are drawn only after a step update. Bullet i sits at x = 59 + 5i (4 px wide plus
		// a 1 px gap), so 24 bullets end at x = 178. The bar image is drawn after them so its
		// frame lies on top.
		int currentX;
		//check if it is necessary to render it
		if (stepUpdated)
		{
			//draw just the bullets
			for (int i=0;i<bulletsToRender;i++)
			{
				//compute the x-coordinate where a bullet must be rendered.
				currentX = _Bullet_X_ + i*(_Bullet_W_ + 1);
				g.drawImage(iBullet,currentX,_Bullet_Y_,Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(iLoadingBar,_Bar_X_,_Bar_Y_,Graphics.TOP | Graphics.LEFT);
			//clean the flag to enter into this method other time.
			stepUpdated = false;
		}
	}
	
	/**
	 * Refresh the progress bar.
	 * Check if the final step has been reached
	 */
	private final void updateProgressBar()
	{
		if (finalStepReached)
		{
			// The loop ends once more than 500 ms have passed since the final step.
			long elapsedTime = (System.currentTimeMillis() - initTime);
			//certains time has elapsed?
			if ( elapsedTime > _Wait_Time_)
			{
				running = false;
			}
		}
	}
	
	/**
	 * Is the canvas running?
	 * @return yes if not finished the loading process.
	 */
	public final boolean loadingCanvasRunning()
	{
		// Also false before run starts, because the constructor sets it false.
		return running;
	}
	
	/**
	 * The execution of the thread.
	 */
	public final void run()
	{
		try{
			
			// The loop repaints every 75 ms until the final wait ends, then releases the images
			// and hint.
			running = true;
			while(running)
			{
				//check if final step reached
				updateProgressBar();
				this.repaint();
				try
				{
					Thread.sleep(75);
				}
				catch (InterruptedException ie)
				{
				}
			}
			//unload cache from the instance.
			unloadLoadingCanvasResources();	
			}catch(Exception e)
				{
				}		
	}
}
