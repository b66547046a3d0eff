/*
 * Singleton relay that holds at most one playback listener and one command listener, and forwards
 * pause requests and action strings to them; nothing happens when the matching listener is unset.
 */
package com.calvito.lskj_base.event;

public class MediaController {

    private static MediaController instance;
    private PlaybackListener playbackListener;
    private CommandListener commandListener;

    public static String ACTION_START = "start";
    public static String ACTION_PAUSE = "pause";
    public static String ACTION_RELEASE = "release";

    public static MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /**
     * 设置播放控制监听
     */
    public void setPlaybackListener(PlaybackListener ml)
    {
        // Replaces any earlier playback listener; passing null turns pause forwarding off.
        playbackListener = ml;
    }

    /**
     * 用于传递一些命令
     */
    public void setCommandListener(CommandListener cl)
    {
        // Keeps only one command listener: a new one replaces the old, and null stops dispatching.
        commandListener = cl;
    }

    /**
     * 将命令转给命令监听
     */
    public void dispatchCommand(String action)
    {
          // Reads the listener from the shared instance rather than from this, so the command
          // always goes to the singleton's listener.
          if(instance.commandListener!=null)
          {
              instance.commandListener.onCommand(action);
          }
    }

    /**
     * 通知播放监听暂停
     */
    public  void pause()
    {
        if(instance.playbackListener!=null)
        {
            instance.playbackListener.onPause();
        }
    }


}
