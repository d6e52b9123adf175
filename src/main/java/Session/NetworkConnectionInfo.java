/*
 * Answers whether Wi-Fi is connected and passes internet availability on to
 * Constants.isInternetAvailable.
 */
package Session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionInfo {

    public static boolean CheckWifiConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without Wi-Fi yields null here, which reads as false.
        return wifi != null && wifi.isConnected();
    }

    public static boolean isInternetAvailable(Context context) {
        return Constants.isInternetAvailable(context);
    }
}
