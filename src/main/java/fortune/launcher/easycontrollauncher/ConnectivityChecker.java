/*
 * Singleton that reports whether the device has an active network that is both available and
 * connected. getInstance stores the given context in a static field, while isConnected queries
 * ConnectivityManager through the context passed to it.
 */
package fortune.launcher.easycontrollauncher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
	private static ConnectivityChecker instance = new ConnectivityChecker();
	static Context context;
	ConnectivityManager connectivityManager;
	boolean connected = false;

	public static ConnectivityChecker getInstance(Context ctx) {
		context = ctx;
		return instance;
	}

	public boolean isConnected(Context context) {
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected();
			return connected;
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: "
					+ e.getMessage());
			Log.v("connectivity", e.toString());
		}
		// After an exception the last stored result is returned, which is false if no call has
		// succeeded yet.
		return connected;
	}
}
