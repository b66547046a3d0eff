/*
 * Hooks a host gives FloatBall: onAttach at init, menu size via getWidth/getHeight, and the
 * created menu layout for filling.
 */
package cn.calvito.voice.view.floatball;

import android.content.Context;
import android.widget.RelativeLayout;

public interface FloatBallCallback
{
    void onExpandLayoutReady(RelativeLayout expandLayout);
    
    void onAttach(FloatBall ball, Context appContext);
    
    int getWidth();
    
    int getHeight();
}
