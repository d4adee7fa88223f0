/*
 * Sync adapter whose every run, on the platform's sync thread, hands the whole job to the
 * DataSynchronizer_ instance for this context, leaving account, extras and provider unused.
 */
package sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class TscSyncAdapter extends AbstractThreadedSyncAdapter {

	public TscSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		DataSynchronizer_.getInstance_(getContext()).run();
	}

}
