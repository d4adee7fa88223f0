package helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import models.Download;
import models.ODResult;
import models.Pois;
import models.Preferiti;

/**
 * Process-wide helper for the "localtsc.db" SQLite file. It caches one DAO per entity.
 */
public class OrmHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "localtsc.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 59;

	/**
	 * Connection source of the single instance, set once in getInstance. dropTable relies on it
	 * being set.
	 */
	static ConnectionSource consource;

	// cached DAO objects

	private Dao<ODResult, Long> odresults = null;
	private Dao<Download, String> downloads = null;
	private Dao<Pois, Long> pois = null;
	private Dao<Preferiti, String> preferitis = null;

	private static OrmHelper instance ;


	private OrmHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only the Context of the first call is used. Later calls return the same instance whatever
	 * context they pass.
	 */
	public static OrmHelper getInstance(Context ctx) {

		if(instance == null) {
			instance = new OrmHelper(ctx) ;
			consource = instance.getConnectionSource() ;
		}

		return instance ;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.d("TSC", OrmHelper.class.getName() + "onCreate");
			TableUtils.createTable(connectionSource, ODResult.class);
			TableUtils.createTable(connectionSource, Download.class);
			TableUtils.createTable(connectionSource, Pois.class);
			TableUtils.createTable(connectionSource, Preferiti.class);
		} catch (SQLException e) {
			Log.e("TSC", OrmHelper.class.getName()
					+ "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Any version change drops all four tables and recreates them, so every stored row,
		// favourites included, is lost. Raising DATABASE_VERSION therefore wipes local data.
		try {
			Log.d("TSC", OrmHelper.class.getName() + "onUpgrade");
			TableUtils.dropTable(connectionSource, ODResult.class, true);
			TableUtils.dropTable(connectionSource, Download.class, true);
			TableUtils.dropTable(connectionSource, Pois.class, true);
			TableUtils.dropTable(connectionSource, Preferiti.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);

		} catch (SQLException e) {
			Log.e("TSC", OrmHelper.class.getName()
					+ " Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each DAO is created on first request and then reused.
	 */
	public Dao<Pois, Long> getWsPois() throws SQLException {
        if(pois == null)
            pois = getDao(Pois.class);
        return pois ;
    }

	public Dao<ODResult, Long> getODResults() throws SQLException {
        if(odresults == null)
            odresults = getDao(ODResult.class);
		return odresults;
	}

	public Dao<Download, String> getDowloads() throws SQLException {
        if(downloads == null)
            downloads = getDao(Download.class);
		return downloads;
	}

	public Dao<Preferiti, String> getPreferiti() throws SQLException {

        if(preferitis == null)
            preferitis = getDao(Preferiti.class);
		return preferitis;
	}

	/**
	 * Close the database connections.
	 */
	@Override
	public void close() {
		super.close();
	}

	public void reset() {
		// Goes through the library's three-argument onUpgrade into the override above. Every table
		// is dropped and recreated empty.
		onUpgrade(super.getWritableDatabase(), 0, 0);
	}

	/**
	 * Failures are only logged. The table is not recreated here.
	 */
	public void dropTable(Class claz) {
		try {
			TableUtils.dropTable(consource,claz,true);
		} catch (SQLException e) {
			Log.e("TSC", "SQL drop fail", e);
		}
	}

	// copia il db nella directory esterna

	public static void saveDatabaseFile(Context context ){

		try {

			// Copies the database to the root of external storage under the same file name,
			// overwriting any earlier copy. Every exception is only logged.
			File backupDB = new File(Environment.getExternalStorageDirectory()+"/"+DATABASE_NAME);
			File currentDB = context.getDatabasePath(DATABASE_NAME);

			try (InputStream src = new FileInputStream(currentDB);
					OutputStream dst = new FileOutputStream(backupDB)) {

				backupDB.createNewFile();

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = src.read(buf)) > 0) {
					dst.write(buf, 0, len);
				}
			}

		} catch (Exception ex) {
			Log.e("TSC", "SQL fail", ex);
		}
	}

}
