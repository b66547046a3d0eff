/*
 * Starts and controls MainService and registers LAN observers, all through the Context held by a
 * lazily created singleton. Each service command is an Intent to MainService that carries its
 * extras, a CMD string or a heartbeat gateway, and is delivered with startService. Observers are
 * added to and removed from LanEventSource directly, not through the service.
 */
package cn.calvito.le_android_sdk.LAN;

import android.content.Context;
import android.content.Intent;

import cn.calvito.le_android_sdk.LAN.observer.LanEventSource;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.GatewayInfo;

public class LanServiceManager {

    private Context context;
    private static LanServiceManager instance;
    public LanServiceManager(Context context) {
        this.context = context;
    }

    /**
     * The Context given on the first call is kept and later calls ignore theirs. The public
     * constructor can still make separate instances that bypass this one.
     */
    public static LanServiceManager getInstance(Context context){
        if(instance==null){
            instance=new LanServiceManager(context);
        }
        return instance;
    }

    public void startMainService() {
        Intent intent = new Intent(context, MainService.class);
        intent.putExtra("CMD", "");
        context.startService(intent);
    }

    public void addListener(ObserverAdapter lanListener) {
        LanEventSource.getInstance(context).addObserver(lanListener);
    }

    public void sendHeartbeat(GatewayInfo mGateway) {
        Intent intent = new Intent(context, MainService.class);
        // This putExtra call compiles only because GatewayInfo is Parcelable or Serializable; the
        // gateway travels inside the Intent.
        intent.putExtra("heartbeat", mGateway);
        context.startService(intent);
    }

    /** Ends MainService (CMD STOP): the gateway API is torn down and the service stops. */
    public void stop() {
        Intent intent = new Intent(context, MainService.class);
        intent.putExtra("CMD", "STOP");
        context.startService(intent);
    }

    public void removeListener(ObserverAdapter lanListener) {
        LanEventSource.getInstance(context).deleteObserver(lanListener);
    }

}
