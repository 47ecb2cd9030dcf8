/*
 * Stores and reads bedtime PC entries in the wifi_bedtime_pcs table of a Room database. The
 * constructor builds the insert, delete, update and clear statements once, and each write method
 * asserts no suspending transaction is open, then runs its statement between beginTransaction and
 * endTransaction. setTransactionSuccessful is reached only when the statement returns, so an
 * exception ends the transaction without commit. Reads run SQL, find cursor columns by name, and
 * build BedtimePCListItem objects. The enabled flag goes through BooleanIntTypeConverter in both
 * directions, so it is stored as an int.
 */
package coop.nisc.android.core.smarthubwifi.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.BooleanIntTypeConverter;
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BedtimePcDAO_Impl implements BedtimePcDAO {
  // All adapters, statements and transactions in this class run on this one database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BedtimePCListItem> __insertionAdapterOfBedtimePCListItem;

  private final EntityDeletionOrUpdateAdapter<BedtimePCListItem> __deletionAdapterOfBedtimePCListItem;

  private final EntityDeletionOrUpdateAdapter<BedtimePCListItem> __updateAdapterOfBedtimePCListItem;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Converts enabled to an int when binding and back to a boolean when reading rows.
  private final BooleanIntTypeConverter __booleanIntTypeConverter = new BooleanIntTypeConverter();

  public BedtimePcDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBedtimePCListItem = new EntityInsertionAdapter<BedtimePCListItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces any existing row with a conflicting key. nullif(?, 0) binds
        // NULL for _id when the item's id is 0, which leaves the key for the table to assign; any
        // other id is written as given, so id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `wifi_bedtime_pcs` (`instanceId`,`enabled`,`mac_address`,`sleepHour`,`sleepMin`,`wakeHour`,`wakeMin`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BedtimePCListItem value) {
        if (value.getInstanceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInstanceId());
        }
        final int _tmp = __booleanIntTypeConverter.fromBoolean(value.getEnabled());
        stmt.bindLong(2, _tmp);
        if (value.getMacAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMacAddr());
        }
        stmt.bindLong(4, value.getSleepHour());
        stmt.bindLong(5, value.getSleepMin());
        stmt.bindLong(6, value.getWakeHour());
        stmt.bindLong(7, value.getWakeMin());
        // Position 8 is the argument to nullif, so an id of 0 is stored as NULL rather than 0.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__deletionAdapterOfBedtimePCListItem = new EntityDeletionOrUpdateAdapter<BedtimePCListItem>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone and ignores the other fields, so an item with no matching row
        // deletes nothing.
        return "DELETE FROM `wifi_bedtime_pcs` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BedtimePCListItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBedtimePCListItem = new EntityDeletionOrUpdateAdapter<BedtimePCListItem>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint conflict. _id is set as well as
        // matched, and both values come from getId, so the row keeps its key.
        return "UPDATE OR ABORT `wifi_bedtime_pcs` SET `instanceId` = ?,`enabled` = ?,`mac_address` = ?,`sleepHour` = ?,`sleepMin` = ?,`wakeHour` = ?,`wakeMin` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BedtimePCListItem value) {
        if (value.getInstanceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInstanceId());
        }
        final int _tmp = __booleanIntTypeConverter.fromBoolean(value.getEnabled());
        stmt.bindLong(2, _tmp);
        if (value.getMacAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMacAddr());
        }
        stmt.bindLong(4, value.getSleepHour());
        stmt.bindLong(5, value.getSleepMin());
        stmt.bindLong(6, value.getWakeHour());
        stmt.bindLong(7, value.getWakeMin());
        stmt.bindLong(8, value.getId());
        // Position 9 is the WHERE key; because it equals position 8, the update never moves a row
        // to another id.
        stmt.bindLong(9, value.getId());
      }
    };
    // One compiled DELETE statement is shared across calls and must be acquired before use and
    // released afterwards, as clear() does.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wifi_bedtime_pcs";
        return _query;
      }
    };
  }

  @Override
  public long insertBedtimePc(final BedtimePCListItem bedtimePc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBedtimePCListItem.insertAndReturnId(bedtimePc);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBedtimePcs(final List<BedtimePCListItem> bedtimePcs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBedtimePCListItem.insert(bedtimePcs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBedtimePc(final BedtimePCListItem bedtimePc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBedtimePCListItem.handle(bedtimePc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBedtimePcs(final List<BedtimePCListItem> bedtimePcs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBedtimePCListItem.handleMultiple(bedtimePcs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBedtimePc(final BedtimePCListItem bedtimePc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBedtimePCListItem.handle(bedtimePc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBedtimePcs(final List<BedtimePCListItem> bedtimePcs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBedtimePCListItem.handleMultiple(bedtimePcs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<BedtimePCListItem> getAllBedtimePCs() {
    final String _sql = "SELECT * FROM wifi_bedtime_pcs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are found by name once before the loop; getColumnIndexOrThrow throws if the
      // table lacks a column.
      final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceId");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfMacAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
      final int _cursorIndexOfSleepHour = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepHour");
      final int _cursorIndexOfSleepMin = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepMin");
      final int _cursorIndexOfWakeHour = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeHour");
      final int _cursorIndexOfWakeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeMin");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Sized to the row count, so an empty table gives an empty list, never null.
      final List<BedtimePCListItem> _result = new ArrayList<BedtimePCListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BedtimePCListItem _item;
        final String _tmpInstanceId;
        if (_cursor.isNull(_cursorIndexOfInstanceId)) {
          _tmpInstanceId = null;
        } else {
          _tmpInstanceId = _cursor.getString(_cursorIndexOfInstanceId);
        }
        final boolean _tmpEnabled;
        final int _tmp;
        // enabled is stored as an int, so it is read with getInt and converted back to a boolean.
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = __booleanIntTypeConverter.toBoolean(_tmp);
        final String _tmpMacAddr;
        if (_cursor.isNull(_cursorIndexOfMacAddr)) {
          _tmpMacAddr = null;
        } else {
          _tmpMacAddr = _cursor.getString(_cursorIndexOfMacAddr);
        }
        final int _tmpSleepHour;
        _tmpSleepHour = _cursor.getInt(_cursorIndexOfSleepHour);
        final int _tmpSleepMin;
        _tmpSleepMin = _cursor.getInt(_cursorIndexOfSleepMin);
        final int _tmpWakeHour;
        _tmpWakeHour = _cursor.getInt(_cursorIndexOfWakeHour);
        final int _tmpWakeMin;
        _tmpWakeMin = _cursor.getInt(_cursorIndexOfWakeMin);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new BedtimePCListItem(_tmpInstanceId,_tmpEnabled,_tmpMacAddr,_tmpSleepHour,_tmpSleepMin,_tmpWakeHour,_tmpWakeMin,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BedtimePCListItem getBedtimePcByMacAddress(final String macAddress) {
    final String _sql = "SELECT * FROM wifi_bedtime_pcs WHERE mac_address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceId");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfMacAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
      final int _cursorIndexOfSleepHour = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepHour");
      final int _cursorIndexOfSleepMin = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepMin");
      final int _cursorIndexOfWakeHour = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeHour");
      final int _cursorIndexOfWakeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeMin");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final BedtimePCListItem _result;
      // Only the first matching row is used; with duplicate MAC addresses and no ORDER BY, which
      // row comes back is not defined.
      if(_cursor.moveToFirst()) {
        final String _tmpInstanceId;
        if (_cursor.isNull(_cursorIndexOfInstanceId)) {
          _tmpInstanceId = null;
        } else {
          _tmpInstanceId = _cursor.getString(_cursorIndexOfInstanceId);
        }
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = __booleanIntTypeConverter.toBoolean(_tmp);
        final String _tmpMacAddr;
        if (_cursor.isNull(_cursorIndexOfMacAddr)) {
          _tmpMacAddr = null;
        } else {
          _tmpMacAddr = _cursor.getString(_cursorIndexOfMacAddr);
        }
        final int _tmpSleepHour;
        _tmpSleepHour = _cursor.getInt(_cursorIndexOfSleepHour);
        final int _tmpSleepMin;
        _tmpSleepMin = _cursor.getInt(_cursorIndexOfSleepMin);
        final int _tmpWakeHour;
        _tmpWakeHour = _cursor.getInt(_cursorIndexOfWakeHour);
        final int _tmpWakeMin;
        _tmpWakeMin = _cursor.getInt(_cursorIndexOfWakeMin);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result = new BedtimePCListItem(_tmpInstanceId,_tmpEnabled,_tmpMacAddr,_tmpSleepHour,_tmpSleepMin,_tmpWakeHour,_tmpWakeMin,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, since the only converter used is the one this class creates itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
