/*
 * Runs LPView's spin animation on its own thread: each pass locks the SurfaceHolder's canvas,
 * advances view.rotation on a 50 ms schedule, draws a frame and posts the canvas. State 101 means
 * spinning toward view.maxRotation. When that is reached, the last frame is drawn and updateState
 * switches to 103, resets the bitmap and restarts the rotation from view.rotationStep. The loop
 * lasts while view.spinning is true, which setRunning changes.
 */
package lplayer.utils;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class DrawThread extends Thread
{
	final LPView view;
	private SurfaceHolder holder;
	private int state = 101;
	private int frames = 0;
	/**
	 * Deadline in milliseconds for the next rotation step, reset to the current time whenever
	 * spinning resumes in state 101.
	 */
	long nextFrameTime = 1;

	public DrawThread(LPView v, SurfaceHolder surfaceHolder)
	{
		view = v;
		holder = surfaceHolder;
	}
	
	private void updateState()
	{
		synchronized (holder)
		{
			// The last turn restarts the spin (103); otherwise it goes on from now (101).
			state = (view.rotation >= view.maxRotation) ? 103 : 101;
			if (state == 103)
			{
				frames = 0;
				view.resetBitmap();
				view.rotation = view.rotationStep;
				view.advanceRotation(view.speed);
			}
			else if (state == 101)
			{
				nextFrameTime = System.currentTimeMillis();
			}
		}
	}

	public void setRunning(boolean run)
	{
		view.spinning = run;
	}

	@Override
	public void run()
	{
		Canvas c = null;
		while (view.spinning)
		{
			if (state == 101)
			{								
				while ((view.rotation <= view.maxRotation)&&(view.spinning))
				{
					c = null;
					try
					{
						c = holder.lockCanvas(null);
						frames = 0;
						// catch up on at most two missed frames
						while ((System.currentTimeMillis() > nextFrameTime) && (frames < 2))
						{
							view.advanceRotation(view.speed);
							// The deadline moves in fixed 50 ms steps rather than from the current
							// time. Being 120 ms late gives two steps now, and the remaining lag
							// is taken up on the next pass.
							nextFrameTime += 50;
							frames++;
						}
						if (view.rotation >= view.maxRotation)
						{
							// Clamped so the final frame shows exactly maxRotation and not an
							// overshoot.
							view.rotation = view.maxRotation;
							view.onDraw(c);
							updateState();
							break;
						}
					
						view.drawFrame(view.speed, c);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (c != null)
							holder.unlockCanvasAndPost(c);
					}
				}
				// After the break above, this second call finds the rotation already reset below
				// maxRotation, so state returns to 101 and nextFrameTime restarts from now.
				// Without it the outer loop would keep running with state 103 and never draw.
				updateState();
			}
		}
	}
}
