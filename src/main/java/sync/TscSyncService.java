/*
 * Android service that hands the system the binder of one sync adapter shared across the whole
 * process. onCreate creates the adapter once under a static lock, and every later bind returns
 * that same adapter's binder.
 */
package sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TscSyncService extends Service{

	// Storage for an instance of the sync adapter
	
    private static final Object sSyncAdapterLock = new Object();
	private static TscSyncAdapter sSyncAdapter = null;
	
	public TscSyncService() {
		super();
	}
	
	@Override
	public void onCreate() {
		   synchronized (sSyncAdapterLock) {
			   if (sSyncAdapter == null) {
				   sSyncAdapter = new TscSyncAdapter(getApplicationContext(), true);
			   }
		  }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Depends on onCreate having already created the adapter; the platform calls onCreate
		// before onBind.
		return sSyncAdapter.getSyncAdapterBinder();
	}

}
