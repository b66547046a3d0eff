/*
 * Each run copies hideScroller's x into the expand layout's offset and posts itself again on the
 * float ball until the scroller finishes. If the final offset is 0, it then hides the layout. It
 * reads FloatBall's package fields directly, and runs only while posted to the float ball.
 */
package cn.calvito.voice.view.floatball;

import android.view.View;

class ExpandAnimator implements Runnable
{
    final FloatBall floatBall;
    
    ExpandAnimator(FloatBall floatBall) {
        this.floatBall = floatBall;
    }
    
    @Override
    public void run()
    {
        // The x value is read before computeScrollOffset advances the scroller, so each step
        // applies the previous frame's position. The final value is applied on the pass that
        // returns false.
        int offset = floatBall.hideScroller.getCurrX();
        
        // If the layout is missing or not visible, nothing runs and nothing is reposted, which
        // ends the loop.
        if (floatBall.expandLayout != null && this.floatBall.expandLayout.getVisibility() == View.VISIBLE)
        {
            boolean keepRunning = floatBall.hideScroller.computeScrollOffset();
            if (keepRunning)
            {
                floatBall.expandLayout.setOffset(offset);
                if (offset == floatBall.hideScroller.getFinalX())
                {
                    //final animation
                    if (offset == 0)
                        floatBall.expandLayout.setVisibility(View.GONE);
                }
                // Runs again on a later pass of the message loop.
                floatBall.post(this);
                return;
            } else
            {
                floatBall.expandLayout.setOffset(offset);
                if (offset == floatBall.hideScroller.getFinalX())
                {
                    //final animation
                    if (offset == 0)
                        floatBall.expandLayout.setVisibility(View.GONE);
                }
            }
            // Removes any pending copy once the scroller has finished.
            floatBall.removeCallbacks(this);
        }
    }
}
