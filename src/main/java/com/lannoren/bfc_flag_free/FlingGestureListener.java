/*
 * Turns gestures into wind while touch mode is on: a fling writes the static FlagRenderer.windX
 * and windY that the renderer feeds to the simulation each frame, and a double tap asks the
 * renderer to reset.
 */
package com.lannoren.bfc_flag_free;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.osndk.flagsim.JNIFlagSim;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private FlagRenderer flagRenderer;
	
	FlingGestureListener(FlagRenderer flagRenderer)
	{
		this.flagRenderer = flagRenderer;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		if (Settings.touchMode) {
			flagRenderer.resetRequested = true;
		}
		
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// check Touch Mode
		if (Settings.touchMode) {
			JNIFlagSim.setmass((Settings.flagQuality == 0) ? 3.0f : 1.0f);

			// Speed is scaled down by 3000, so a 6000 px/s fling gives 2.0; leftward flings are
			// clamped to 0.
			float offsetX = velocityX / 3000f;
			float offsetY = velocityY / 3000f;

			if (offsetX < 0) offsetX = 0;
			// A fling of at least 5000 px/s while the wind already exceeds 1 releases the flag.
			if (Math.abs(velocityX) >= 5000 || Math.abs(velocityY) >= 5000) {
				if (Math.abs(FlagRenderer.windX) > 1.0f || Math.abs(FlagRenderer.windY) > 1.0f) {
					flagRenderer.flagReleased = true;
					JNIFlagSim.uninit2();
				}
			}
			
			// only save the biggest wind x
			if (offsetX > FlagRenderer.windX) {
				FlagRenderer.windX = offsetX;
			}
			
			FlagRenderer.windY = offsetY;
			
			flagRenderer.lastTouchTime = System.currentTimeMillis();
		}
		
		return true;
	}
}
