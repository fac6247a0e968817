/*
 * Opens the SQLite database through ORMLite and manages the two tables mapped from PrintDevice and
 * DeviceInfo. onCreate creates both tables. onUpgrade runs on any version change and drops and
 * recreates both tables, so stored devices and print records are discarded rather than migrated.
 * Errors in either step are only logged, which leaves whatever tables already exist.
 */
package vc.foodie.zmsoft.cashier.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import vc.foodie.zmsoft.cashier.PrintServiceApplication;
import vc.foodie.zmsoft.cashier.bean.DeviceInfo;
import vc.foodie.zmsoft.cashier.bean.PrintDevice;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DataBaseName = "printer_yhofoodie_db";
	/**
	 * Raising this number makes the next open call onUpgrade, which empties both tables.
	 */
	private static final int dataBaseVersion = 26;

	public DatabaseHelper(Context context) {
		super(context, DataBaseName, null, dataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, PrintDevice.class);
			TableUtils.createTableIfNotExists(connectionSource, DeviceInfo.class);
            PrintServiceApplication.addPrinterLog("DatabaseHelper 创建了表...");
        } catch (SQLException e) {
			PrintServiceApplication.addPrinterLog("DatabaseHelper 创建表出错", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Passing true ignores drop errors, so a table that does not exist yet does not stop
			// the recreate below.
			TableUtils.dropTable(connectionSource, DeviceInfo.class, true);
			TableUtils.dropTable(connectionSource, PrintDevice.class, true);

			TableUtils.createTableIfNotExists(connectionSource, DeviceInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, PrintDevice.class);
            PrintServiceApplication.addPrinterLog("DatabaseHelper 升级了表...旧版本：" + oldVersion + "，新版本：" + newVersion);
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("DatabaseHelper 升级表出错", e);
		}
	}

}
