/*
 * Checks that startup added the app's account, requested a sync for its authority and turned
 * automatic sync on. It then runs the sync adapter as the system does and verifies the database.
 * Before the run, none of the five category codes has a row. After the run, each code has as many
 * ODResult rows as the stub CSV has lines that start with that code and a semicolon.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;
import com.j256.ormlite.dao.Dao;
import helper.OrmHelper;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import models.ODResult;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import sync.TscSyncService;

/** The start adds the account and asks for the sync; the system's run of the adapter fills the DB. */
public class SyncTest extends AppRunner {

  @Test
  public void syncRunFillsEachCategoryUnderItsCode() throws Exception {
    Account account = AccountManager.get(activity).getAccountsByType(TscApplication.ACCOUNT_TYPE)[0];
    assertEquals(TscApplication.ACCOUNT, account.name);
    // The shadow resolver counts sync requests for the account and authority; at least one is
    // required.
    assertTrue(ShadowContentResolver.getStatus(account, TscApplication.AUTHORITY).syncRequests > 0);
    assertTrue(ContentResolver.getSyncAutomatically(account, TscApplication.AUTHORITY));

    Dao<ODResult, Long> dao = OrmHelper.getInstance(activity).getODResults();
    String[] codes = {"ITI", "MON", "TTC", "CON", "ITU"};
    for (String code : codes) {
      // Precondition: no rows for the code, so the later counts come only from this run.
      assertEquals(0, dao.queryForEq("code", code).size());
    }

    // as the system does: bind the service, then startSync on its ISyncAdapter (caller: system uid)
    ShadowBinder.setCallingUid(Process.SYSTEM_UID);
    // Binding with the SyncAdapter action returns the adapter's binder, which is wrapped as
    // ISyncAdapter to call startSync as the system would.
    ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
        Robolectric.buildService(TscSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter")));
    // Capacity one: onFinished delivers a single result, and the queue hands it from the sync
    // thread to the test thread.
    BlockingQueue<SyncResult> done = new ArrayBlockingQueue<>(1);
    adapter.startSync(new ISyncContext.Stub() {
      @Override
      public void sendHeartbeat() {}

      @Override
      public void onFinished(SyncResult result) {
        done.add(result);
      }
    }, TscApplication.AUTHORITY, account, new Bundle());
    // Waits up to 30 seconds; poll returns null if the sync never finished, which fails the next
    // check.
    SyncResult result = done.poll(30, TimeUnit.SECONDS);
    assertTrue(result != null && !result.hasError());

    for (String code : codes) {
      // Expected count per code: for "ITI", each CSV line starting with "ITI;" is one row.
      long rows = Files.readAllLines(Paths.get("stubs/data/od.csv")).stream()
          .filter(l -> l.startsWith(code + ";")).count();
      assertTrue(rows > 0);
      // The code is the message, so a failure names the category whose count is off.
      assertEquals(code, rows, dao.queryForEq("code", code).size());
    }
  }
}
