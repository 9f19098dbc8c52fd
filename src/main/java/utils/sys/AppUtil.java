package utils.sys;

import android.content.Context;
import android.location.LocationManager;

/**
 * App-level system state checks.
 */
public class AppUtil {

    /**
     * True when location is switched on, i.e. the network or the GPS provider is enabled. BLE
     * scans return nothing while location is off.
     */
    public static boolean isNetworkLocEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
