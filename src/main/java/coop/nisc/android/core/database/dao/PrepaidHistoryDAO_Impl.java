/*
 * Maps PrepaidHistory objects to and from rows of the prepaid_history table through the Room
 * library. The constructor builds one insertion adapter, two adapters for delete and update, and
 * one shared delete-all statement; the public methods run these inside a transaction that commits
 * only if no exception is thrown. Thirteen columns are written and read in a fixed order: text
 * ids, long timestamps, and BigDecimal amounts. The amounts pass through one shared converter, so
 * they are stored as whatever string it produces. The two read methods run raw SELECT queries,
 * look up column positions by name, and rebuild the objects field by field with explicit null
 * checks.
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

import coop.nisc.android.core.database.type_converter.StringBigDecimalRoundTo2PlacesConverter;
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrepaidHistoryDAO_Impl implements PrepaidHistoryDAO {
  // Database that every adapter, statement and query here runs against; it also owns the
  // transaction that each write method opens and closes.
  private final RoomDatabase __db;

  // Single converter instance shared by all bind and read paths, so every BigDecimal column goes
  // through the same fromBigDecimal and toBigDecimal logic in both directions.
  private final StringBigDecimalRoundTo2PlacesConverter __stringBigDecimalRoundTo2PlacesConverter =
      new StringBigDecimalRoundTo2PlacesConverter();

  // Writes whole rows with INSERT OR REPLACE; bound in the constructor and used by both
  // insertPrepaidHistory overloads.
  private final EntityInsertionAdapter<PrepaidHistory> __insertionAdapterOfPrepaidHistory;

  // Deletes by the _id key alone; the other fields of the passed object are ignored.
  private final EntityDeletionOrUpdateAdapter<PrepaidHistory> __deletionAdapterOfPrepaidHistory;

  // Rewrites every column of the row whose _id matches the passed object.
  private final EntityDeletionOrUpdateAdapter<PrepaidHistory> __updateAdapterOfPrepaidHistory;

  // Reusable compiled DELETE with no WHERE clause, borrowed and returned around each clear() call.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Each adapter's bind must set its placeholders in the same order as the column list in its own
  // createQuery; swapping two bind calls would silently store values in the wrong columns.
  public PrepaidHistoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrepaidHistory = new EntityInsertionAdapter<PrepaidHistory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint, such as a repeated _id, is
        // dropped and replaced instead of failing. nullif(?, 0) binds NULL in place of an id of 0,
        // so an object whose id is still 0 is not stored under the literal key 0.
        return "INSERT OR REPLACE INTO `prepaid_history` (`account_id`,`provider`,`bill_date_time`,`current_balance`,`average_daily_amount`,`daily_bill_amount`,`average_daily_kilo_watt_hour`,`daily_kilo_watt_hour_usage`,`amount_used_last_month`,`arrangement_percentage`,`last_payment_date_time`,`last_payment_amount`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Fills placeholders 1 to 13 from the object. Nullable strings and Long timestamps are bound
      // as SQL NULL when absent, and each BigDecimal is first turned into a string by the
      // converter.
      @Override
      public void bind(SupportSQLiteStatement stmt, PrepaidHistory value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvider());
        }
        // Timestamps are stored as plain longs; a null Long becomes NULL rather than 0, so an
        // absent date stays distinguishable from zero.
        if (value.getBillDateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBillDateTime());
        }
        // The converter's result is checked rather than the field itself, so NULL is stored
        // whenever fromBigDecimal returns null, whatever input caused it.
        final String _tmp = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getCurrentBalance());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getAverageDailyAmount());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getDailyBillAmount());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getAverageDailyKiloWattHour());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        final String _tmp_4 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getDailyKiloWattHourUsage());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final String _tmp_5 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getAmountUsedLastMonth());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final String _tmp_6 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getArrangementPercentage());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
        // Same Long-or-NULL rule as bill_date_time at index 3.
        if (value.getLastPaymentDateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLastPaymentDateTime());
        }
        final String _tmp_7 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getLastPaymentAmount());
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_7);
        }
        // The id is a primitive long with no null branch; a value of 0 is turned into NULL by the
        // nullif in the SQL.
        stmt.bindLong(13, value.getId());
      }
    };
    // Binds only the key. A delete whose id matches no row changes nothing and raises no error.
    this.__deletionAdapterOfPrepaidHistory = new EntityDeletionOrUpdateAdapter<PrepaidHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `prepaid_history` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrepaidHistory value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT stops the statement and undoes its own changes if a constraint is violated.
    // An object whose _id matches no row updates nothing and raises no error.
    this.__updateAdapterOfPrepaidHistory = new EntityDeletionOrUpdateAdapter<PrepaidHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `prepaid_history` SET `account_id` = ?,`provider` = ?,`bill_date_time` = ?,`current_balance` = ?,`average_daily_amount` = ?,`daily_bill_amount` = ?,`average_daily_kilo_watt_hour` = ?,`daily_kilo_watt_hour_usage` = ?,`amount_used_last_month` = ?,`arrangement_percentage` = ?,`last_payment_date_time` = ?,`last_payment_amount` = ?,`_id` = ? WHERE `_id` = ?";
      }

      // Same field order and null handling as the insert binding for indexes 1 to 12; indexes 13
      // and 14 both take the id.
      @Override
      public void bind(SupportSQLiteStatement stmt, PrepaidHistory value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvider());
        }
        if (value.getBillDateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBillDateTime());
        }
        final String _tmp = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getCurrentBalance());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getAverageDailyAmount());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getDailyBillAmount());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getAverageDailyKiloWattHour());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        final String _tmp_4 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getDailyKiloWattHourUsage());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final String _tmp_5 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getAmountUsedLastMonth());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final String _tmp_6 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getArrangementPercentage());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
        if (value.getLastPaymentDateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLastPaymentDateTime());
        }
        final String _tmp_7 = __stringBigDecimalRoundTo2PlacesConverter.fromBigDecimal(value.getLastPaymentAmount());
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_7);
        }
        // Sets _id to the value it already has, because the SET list names _id like every other
        // column.
        stmt.bindLong(13, value.getId());
        // The WHERE key. Because it equals index 13, this statement cannot move a row to a new id.
        stmt.bindLong(14, value.getId());
      }
    };
    // Held as a SharedSQLiteStatement so the compiled delete-all is reused between calls instead
    // of being prepared each time.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM prepaid_history";
        return _query;
      }
    };
  }

  // Returns the row id reported for the single insert. With OR REPLACE, a conflicting row is
  // removed first, so this can be a fresh id even for an existing record.
  @Override
  public long insertPrepaidHistory(final PrepaidHistory prepaidHistory) {
    // Room throws here if the call comes from inside a coroutine-based suspending transaction;
    // this blocking method must not join one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPrepaidHistory.insertAndReturnId(prepaidHistory);
      // Marks the commit only after the insert returns. An exception skips this line, so the
      // finally block's endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction: if any row throws, none of the list is kept.
  @Override
  public void insertPrepaidHistory(final List<PrepaidHistory> prepaidHistorys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element goes through the same INSERT OR REPLACE binding, so two elements with the
      // same nonzero id leave only the later one.
      __insertionAdapterOfPrepaidHistory.insert(prepaidHistorys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose _id equals the object's id; pass an object read from the table, or one
  // with its id set, or nothing matches.
  @Override
  public void deletePrepaidHistory(final PrepaidHistory prepaidHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPrepaidHistory.handle(prepaidHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites all columns of the matching row, including nulls, so fields left unset on the
  // object clear the stored values.
  @Override
  public void updatePrepaidHistory(final PrepaidHistory prepaidHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPrepaidHistory.handle(prepaidHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row in prepaid_history inside one transaction.
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and given back only after it ends, so
    // it is never released while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must follow endTransaction and must run even on failure, or the shared statement
      // stays held and later calls cannot reuse it.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Returns every row as a new object, in whatever order SQLite yields without ORDER BY. An empty
  // table gives an empty list, never null.
  @Override
  public List<PrepaidHistory> getAllPrepaidHistory() {
    final String _sql = "SELECT * FROM prepaid_history";
    // Zero is the number of bind arguments; this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for no cancellation signal and the null supplies none, so the query runs
    // to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a renamed or missing column
      // throws here instead of returning wrong data.
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfBillDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_date_time");
      final int _cursorIndexOfCurrentBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "current_balance");
      final int _cursorIndexOfAverageDailyAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "average_daily_amount");
      final int _cursorIndexOfDailyBillAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_bill_amount");
      final int _cursorIndexOfAverageDailyKiloWattHour = CursorUtil.getColumnIndexOrThrow(_cursor, "average_daily_kilo_watt_hour");
      final int _cursorIndexOfDailyKiloWattHourUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_kilo_watt_hour_usage");
      final int _cursorIndexOfAmountUsedLastMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_used_last_month");
      final int _cursorIndexOfArrangementPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "arrangement_percentage");
      final int _cursorIndexOfLastPaymentDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_payment_date_time");
      final int _cursorIndexOfLastPaymentAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_payment_amount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // The row count is used only as the list's starting capacity.
      final List<PrepaidHistory> _result = new ArrayList<PrepaidHistory>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited once and an empty cursor
      // skips the loop.
      while (_cursor.moveToNext()) {
        final PrepaidHistory _item;
        _item = new PrepaidHistory();
        final String _tmpAccountId;
        // isNull is checked before reading, because getString and getLong alone cannot tell a NULL
        // apart from real data.
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        _item.setProvider(_tmpProvider);
        final Long _tmpBillDateTime;
        if (_cursor.isNull(_cursorIndexOfBillDateTime)) {
          _tmpBillDateTime = null;
        } else {
          _tmpBillDateTime = _cursor.getLong(_cursorIndexOfBillDateTime);
        }
        _item.setBillDateTime(_tmpBillDateTime);
        // Each BigDecimal column is read as a string and handed to the converter, including null
        // when the column is NULL, so the converter decides what an absent amount becomes.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCurrentBalance)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCurrentBalance);
        }
        final BigDecimal _tmpCurrentBalance;
        _tmpCurrentBalance = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp);
        _item.setCurrentBalance(_tmpCurrentBalance);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAverageDailyAmount)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAverageDailyAmount);
        }
        final BigDecimal _tmpAverageDailyAmount;
        _tmpAverageDailyAmount = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_1);
        _item.setAverageDailyAmount(_tmpAverageDailyAmount);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDailyBillAmount)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDailyBillAmount);
        }
        final BigDecimal _tmpDailyBillAmount;
        _tmpDailyBillAmount = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_2);
        _item.setDailyBillAmount(_tmpDailyBillAmount);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAverageDailyKiloWattHour)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAverageDailyKiloWattHour);
        }
        final BigDecimal _tmpAverageDailyKiloWattHour;
        _tmpAverageDailyKiloWattHour = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_3);
        _item.setAverageDailyKiloWattHour(_tmpAverageDailyKiloWattHour);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDailyKiloWattHourUsage)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfDailyKiloWattHourUsage);
        }
        final BigDecimal _tmpDailyKiloWattHourUsage;
        _tmpDailyKiloWattHourUsage = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_4);
        _item.setDailyKiloWattHourUsage(_tmpDailyKiloWattHourUsage);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAmountUsedLastMonth)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfAmountUsedLastMonth);
        }
        final BigDecimal _tmpAmountUsedLastMonth;
        _tmpAmountUsedLastMonth = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_5);
        _item.setAmountUsedLastMonth(_tmpAmountUsedLastMonth);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfArrangementPercentage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfArrangementPercentage);
        }
        final BigDecimal _tmpArrangementPercentage;
        _tmpArrangementPercentage = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_6);
        _item.setArrangementPercentage(_tmpArrangementPercentage);
        final Long _tmpLastPaymentDateTime;
        if (_cursor.isNull(_cursorIndexOfLastPaymentDateTime)) {
          _tmpLastPaymentDateTime = null;
        } else {
          _tmpLastPaymentDateTime = _cursor.getLong(_cursorIndexOfLastPaymentDateTime);
        }
        _item.setLastPaymentDateTime(_tmpLastPaymentDateTime);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLastPaymentAmount)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfLastPaymentAmount);
        }
        final BigDecimal _tmpLastPaymentAmount;
        _tmpLastPaymentAmount = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_7);
        _item.setLastPaymentAmount(_tmpLastPaymentAmount);
        // The id has no null check and is set through getLong directly; the column is expected to
        // always hold a value.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to Room's pool even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose account_id and provider both equal the arguments, or null when
  // none does.
  @Override
  public PrepaidHistory getPrepaidHistoryByAccountAndProvider(final String accountId,
      final String provider) {
    final String _sql = "SELECT * FROM prepaid_history WHERE account_id = ? AND provider = ?";
    // Two is the number of placeholders bound below, in the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null accountId is bound as NULL, but in SQL "account_id = NULL" is never true, so a null
    // argument always yields no match and a null result.
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    // Placeholder indexes start at 1, so provider fills the second ? in the WHERE clause.
    _argIndex = 2;
    if (provider == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, provider);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfBillDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_date_time");
      final int _cursorIndexOfCurrentBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "current_balance");
      final int _cursorIndexOfAverageDailyAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "average_daily_amount");
      final int _cursorIndexOfDailyBillAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_bill_amount");
      final int _cursorIndexOfAverageDailyKiloWattHour = CursorUtil.getColumnIndexOrThrow(_cursor, "average_daily_kilo_watt_hour");
      final int _cursorIndexOfDailyKiloWattHourUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_kilo_watt_hour_usage");
      final int _cursorIndexOfAmountUsedLastMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_used_last_month");
      final int _cursorIndexOfArrangementPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "arrangement_percentage");
      final int _cursorIndexOfLastPaymentDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_payment_date_time");
      final int _cursorIndexOfLastPaymentAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_payment_amount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final PrepaidHistory _result;
      // Only the first row is mapped. If several rows share the same account and provider, the one
      // returned is not defined because the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new PrepaidHistory();
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _result.setAccountId(_tmpAccountId);
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        _result.setProvider(_tmpProvider);
        final Long _tmpBillDateTime;
        if (_cursor.isNull(_cursorIndexOfBillDateTime)) {
          _tmpBillDateTime = null;
        } else {
          _tmpBillDateTime = _cursor.getLong(_cursorIndexOfBillDateTime);
        }
        _result.setBillDateTime(_tmpBillDateTime);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCurrentBalance)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCurrentBalance);
        }
        final BigDecimal _tmpCurrentBalance;
        _tmpCurrentBalance = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp);
        _result.setCurrentBalance(_tmpCurrentBalance);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAverageDailyAmount)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAverageDailyAmount);
        }
        final BigDecimal _tmpAverageDailyAmount;
        _tmpAverageDailyAmount = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_1);
        _result.setAverageDailyAmount(_tmpAverageDailyAmount);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDailyBillAmount)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDailyBillAmount);
        }
        final BigDecimal _tmpDailyBillAmount;
        _tmpDailyBillAmount = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_2);
        _result.setDailyBillAmount(_tmpDailyBillAmount);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAverageDailyKiloWattHour)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAverageDailyKiloWattHour);
        }
        final BigDecimal _tmpAverageDailyKiloWattHour;
        _tmpAverageDailyKiloWattHour = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_3);
        _result.setAverageDailyKiloWattHour(_tmpAverageDailyKiloWattHour);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDailyKiloWattHourUsage)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfDailyKiloWattHourUsage);
        }
        final BigDecimal _tmpDailyKiloWattHourUsage;
        _tmpDailyKiloWattHourUsage = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_4);
        _result.setDailyKiloWattHourUsage(_tmpDailyKiloWattHourUsage);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAmountUsedLastMonth)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfAmountUsedLastMonth);
        }
        final BigDecimal _tmpAmountUsedLastMonth;
        _tmpAmountUsedLastMonth = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_5);
        _result.setAmountUsedLastMonth(_tmpAmountUsedLastMonth);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfArrangementPercentage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfArrangementPercentage);
        }
        final BigDecimal _tmpArrangementPercentage;
        _tmpArrangementPercentage = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_6);
        _result.setArrangementPercentage(_tmpArrangementPercentage);
        final Long _tmpLastPaymentDateTime;
        if (_cursor.isNull(_cursorIndexOfLastPaymentDateTime)) {
          _tmpLastPaymentDateTime = null;
        } else {
          _tmpLastPaymentDateTime = _cursor.getLong(_cursorIndexOfLastPaymentDateTime);
        }
        _result.setLastPaymentDateTime(_tmpLastPaymentDateTime);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLastPaymentAmount)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfLastPaymentAmount);
        }
        final BigDecimal _tmpLastPaymentAmount;
        _tmpLastPaymentAmount = __stringBigDecimalRoundTo2PlacesConverter.toBigDecimal(_tmp_7);
        _result.setLastPaymentAmount(_tmpLastPaymentAmount);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        // No matching row, or a null argument, ends here; callers must handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on every path, including the early null result and any exception thrown while
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because the only converter used here is created directly in a field, not supplied by the
  // database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
