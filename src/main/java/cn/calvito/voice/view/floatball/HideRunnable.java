/*
 * Posted by FloatBall.scheduleHide 2 seconds after a move ends; it dims the icon unless the menu
 * is expanded or the icon is being touched.
 */
package cn.calvito.voice.view.floatball;

class HideRunnable implements Runnable
{
    final FloatBall floatBall;
    
    HideRunnable(FloatBall floatBall) {
        this.floatBall = floatBall;
    }
    
    @Override
    public void run()
    {
        if (!floatBall.expanded && !floatBall.touchingIcon)
        {
            floatBall.updateIcon(false);
        }
    }
}
