/*
 * Stores and reads SystemId rows in the system_ids table through Room. The constructor builds
 * insert, delete and update adapters and a shared clear statement, all tied to the same
 * RoomDatabase. Each write method runs its single adapter or statement call inside a transaction
 * that is marked successful only after the call returns and is always ended in finally. The two
 * queries bind their arguments, map each cursor row column by column into a new SystemId, and
 * close the cursor and release the statement in finally. SystemOfRecord values pass through one
 * shared converter, as an integer on write and back to the enum on read.
 */
package coop.nisc.android.core.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.SystemOfRecordIntTypeConverter;
import coop.nisc.android.core.pojo.account.SystemId;
import coop.nisc.android.core.pojo.industry.SystemOfRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SystemIdDAO_Impl implements SystemIdDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SystemId> __insertionAdapterOfSystemId;

  private final EntityDeletionOrUpdateAdapter<SystemId> __deletionAdapterOfSystemId;

  private final EntityDeletionOrUpdateAdapter<SystemId> __updateAdapterOfSystemId;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Shared by the insert and update binders and by both queries, so the enum-to-integer mapping is
  // the same on every path.
  private final SystemOfRecordIntTypeConverter __systemOfRecordIntTypeConverter = new SystemOfRecordIntTypeConverter();

  public SystemIdDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemId = new EntityInsertionAdapter<SystemId>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflicting row be replaced instead of failing the insert. nullif
        // turns an id of 0 into NULL, so an object with id 0 is not written with the literal key
        // 0.
        return "INSERT OR REPLACE INTO `system_ids` (`system_of_record`,`enterprise_id`,`company_id`,`customer_id`,`_id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemId value) {
        // Bind positions follow the column list in the query, with the record system stored as the
        // converter's integer.
        stmt.bindLong(1, __systemOfRecordIntTypeConverter.fromSystemOfRecord(value.getSystemOfRecord()));
        // Each nullable string is bound as SQL NULL when absent, rather than being passed to
        // bindString.
        if (value.getEnterpriseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnterpriseId());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompanyId());
        }
        if (value.getCustomerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerId());
        }
        // Fills the nullif placeholder, so the id 0 becomes NULL and any other id is kept.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfSystemId = new EntityDeletionOrUpdateAdapter<SystemId>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key identifies the row, so the other fields of the passed object play
        // no part in the delete.
        return "DELETE FROM `system_ids` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemId value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSystemId = new EntityDeletionOrUpdateAdapter<SystemId>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement and undoes its changes if a constraint is broken, and the
        // error reaches the caller.
        return "UPDATE OR ABORT `system_ids` SET `system_of_record` = ?,`enterprise_id` = ?,`company_id` = ?,`customer_id` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemId value) {
        stmt.bindLong(1, __systemOfRecordIntTypeConverter.fromSystemOfRecord(value.getSystemOfRecord()));
        if (value.getEnterpriseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnterpriseId());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompanyId());
        }
        if (value.getCustomerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerId());
        }
        // The id is bound twice, once as the new _id and once in the WHERE clause, so the key of
        // the row never changes.
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM system_ids";
        return _query;
      }
    };
  }

  @Override
  public long insertSystemId(final SystemId systemId) {
    // Room's check that is made before this thread starts a blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row. With REPLACE, this is the id of the new row that
      // replaced the old one.
      final long _result = __insertionAdapterOfSystemId.insertAndReturnId(systemId);
      // Must come before endTransaction to commit. If the insert throws, finally ends the
      // transaction without it and the insert is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSystemIds(final List<SystemId> systemIds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so one failing row undoes the rows already
      // written from it.
      __insertionAdapterOfSystemId.insert(systemIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSystemId(final SystemId systemId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is not returned. An id that matches no row deletes nothing and
      // gives no error.
      __deletionAdapterOfSystemId.handle(systemId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSystemId(final SystemId systemId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an id that matches no row changes nothing and gives no error.
      __updateAdapterOfSystemId.handle(systemId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The reusable statement is acquired before the transaction and released in finally after it
    // ends, so it goes back even on failure.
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
  public List<SystemId> getAllSystemIds() {
    final String _sql = "SELECT * FROM system_ids";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfSystemOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "system_of_record");
      final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterprise_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Sized to the row count, so the list does not grow while filling.
      final List<SystemId> _result = new ArrayList<SystemId>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SystemId _item;
        final int _tmpSystemOfRecord;
        _tmpSystemOfRecord = _cursor.getInt(_cursorIndexOfSystemOfRecord);
        // Turns the stored integer back into the enum, the reverse of the binders.
        final SystemOfRecord _tmpSystemOfRecord_1 = __systemOfRecordIntTypeConverter.toSystemOfRecord(_tmpSystemOfRecord);
        final String _tmpEnterpriseId;
        // NULL columns become null strings instead of being read with getString.
        if (_cursor.isNull(_cursorIndexOfEnterpriseId)) {
          _tmpEnterpriseId = null;
        } else {
          _tmpEnterpriseId = _cursor.getString(_cursorIndexOfEnterpriseId);
        }
        final String _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
        }
        final String _tmpCustomerId;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomerId = null;
        } else {
          _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new SystemId(_tmpSystemOfRecord_1,_tmpEnterpriseId,_tmpCompanyId,_tmpCustomerId,_tmpId);
        _result.add(_item);
      }
      // An empty table gives an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed before the query object is released for reuse, whether mapping
      // succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SystemId getSystemIdsForCustomerNumber(final String customerNumber) {
    final String _sql = "SELECT * FROM system_ids WHERE customer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL. In SQL, customer_id = NULL matches no row, so null input
    // always returns null.
    if (customerNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSystemOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "system_of_record");
      final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterprise_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final SystemId _result;
      // Only the first row is mapped. With no ORDER BY, which of several rows sharing a
      // customer_id comes first is not fixed, and any others are ignored. No match gives null.
      if(_cursor.moveToFirst()) {
        final SystemId _tmp;
        final int _tmpSystemOfRecord;
        _tmpSystemOfRecord = _cursor.getInt(_cursorIndexOfSystemOfRecord);
        final SystemOfRecord _tmpSystemOfRecord_1 = __systemOfRecordIntTypeConverter.toSystemOfRecord(_tmpSystemOfRecord);
        final String _tmpEnterpriseId;
        if (_cursor.isNull(_cursorIndexOfEnterpriseId)) {
          _tmpEnterpriseId = null;
        } else {
          _tmpEnterpriseId = _cursor.getString(_cursorIndexOfEnterpriseId);
        }
        final String _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
        }
        final String _tmpCustomerId;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomerId = null;
        } else {
          _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _tmp = new SystemId(_tmpSystemOfRecord_1,_tmpEnterpriseId,_tmpCompanyId,_tmpCustomerId,_tmpId);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no converters that must be supplied from outside, because the one this class uses is
  // created by the class itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
