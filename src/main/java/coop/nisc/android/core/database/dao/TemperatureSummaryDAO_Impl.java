/*
 * Stores and reads TemperatureSummary rows in the temperature_summaries table for the Room
 * database passed to the constructor. Every write builds one of four prepared statements, runs it
 * inside its own transaction, and returns through a suspending Continuation. Every read builds a
 * query, runs it with a cancellation signal, and turns each cursor row back into a
 * TemperatureSummary. Two converter fields carry values both ways: WeatherReading readings map to
 * nullable doubles and ViewType maps to an integer column. The statement adapters are built once
 * in the constructor and reused on every call.
 */
package coop.nisc.android.core.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.ViewTypeIntTypeConverter;
import coop.nisc.android.core.database.type_converter.WeatherReadingDoubleTypeConverter;
import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.pojo.weather.TemperatureSummary;
import coop.nisc.android.core.pojo.weather.WeatherReading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemperatureSummaryDAO_Impl implements TemperatureSummaryDAO {
  // Maps each WeatherReading to a nullable Double before binding and maps stored doubles back on
  // reads, so the avg, low and high columns hold plain numbers.
  private final WeatherReadingDoubleTypeConverter __weatherReadingDoubleTypeConverter = new WeatherReadingDoubleTypeConverter();

  // Maps ViewType to and from the integer view_type column, through fromIndustry on writes and
  // query arguments and toIndustry on reads.
  private final ViewTypeIntTypeConverter __viewTypeIntTypeConverter = new ViewTypeIntTypeConverter();

  private final RoomDatabase __db;

  // Shared by both insert methods, so a single entity and a list use the same SQL and the same
  // binding order.
  private final EntityInsertionAdapter<TemperatureSummary> __insertionAdapterOfTemperatureSummary;

  // Removes rows by _id only, so the other fields of the entity passed in play no part in which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<TemperatureSummary> __deletionAdapterOfTemperatureSummary;

  // Rewrites every column of the row whose _id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<TemperatureSummary> __updateAdapterOfTemperatureSummary;

  // Pooled statement for wiping the table, handed out by acquire and given back by release in
  // clear.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Each adapter takes the database so its compiled statement belongs to that connection; nothing
  // here opens or closes the database itself.
  public TemperatureSummaryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemperatureSummary = new EntityInsertionAdapter<TemperatureSummary>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with id 0 inserts without a fixed
        // _id, while a nonzero id such as 42 goes in as 42 and, under INSERT OR REPLACE, replaces
        // any row that already has _id 42.
        return "INSERT OR REPLACE INTO `temperature_summaries` (`date_time`,`avg_tmp`,`low_tmp`,`high_tmp`,`zip_code`,`view_type`,`request_date_time`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TemperatureSummary entity) {
        // Binding positions follow the column list of the insert query from 1 to 8, so reordering
        // that list without changing these indexes would store values in the wrong columns.
        statement.bindLong(1, entity.getDateTime());
        // A null result from the converter is bound as SQL NULL, so a missing reading is stored as
        // NULL and not as 0.0.
        final Double _tmp = __weatherReadingDoubleTypeConverter.fromWeatherReading(entity.getAvgRead());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindDouble(2, _tmp);
        }
        final Double _tmp_1 = __weatherReadingDoubleTypeConverter.fromWeatherReading(entity.getLowRead());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, _tmp_1);
        }
        final Double _tmp_2 = __weatherReadingDoubleTypeConverter.fromWeatherReading(entity.getHighRead());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, _tmp_2);
        }
        // The zip code is the only text column and may be null, so it is bound as NULL when
        // absent.
        if (entity.getZipCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getZipCode());
        }
        // The view type is always bound as a long with no null branch, so the converter's integer
        // result is what is stored.
        statement.bindLong(6, __viewTypeIntTypeConverter.fromIndustry(entity.getViewTypes()));
        statement.bindLong(7, entity.getRequestDateTime());
        // Position 8 feeds nullif in the insert query, which decides whether the row gets a fresh
        // key or overwrites an existing one.
        statement.bindLong(8, entity.getId());
      }
    };
    this.__deletionAdapterOfTemperatureSummary = new EntityDeletionOrUpdateAdapter<TemperatureSummary>(__db) {
      @Override
      public String createQuery() {
        // Deleting an entity whose id matches no row affects zero rows and raises no error.
        return "DELETE FROM `temperature_summaries` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TemperatureSummary entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfTemperatureSummary = new EntityDeletionOrUpdateAdapter<TemperatureSummary>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure abort this statement, and the exception surfaces to
        // the caller of updateTemperatureSummary.
        return "UPDATE OR ABORT `temperature_summaries` SET `date_time` = ?,`avg_tmp` = ?,`low_tmp` = ?,`high_tmp` = ?,`zip_code` = ?,`view_type` = ?,`request_date_time` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TemperatureSummary entity) {
        statement.bindLong(1, entity.getDateTime());
        final Double _tmp = __weatherReadingDoubleTypeConverter.fromWeatherReading(entity.getAvgRead());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindDouble(2, _tmp);
        }
        final Double _tmp_1 = __weatherReadingDoubleTypeConverter.fromWeatherReading(entity.getLowRead());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, _tmp_1);
        }
        final Double _tmp_2 = __weatherReadingDoubleTypeConverter.fromWeatherReading(entity.getHighRead());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, _tmp_2);
        }
        if (entity.getZipCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getZipCode());
        }
        statement.bindLong(6, __viewTypeIntTypeConverter.fromIndustry(entity.getViewTypes()));
        statement.bindLong(7, entity.getRequestDateTime());
        statement.bindLong(8, entity.getId());
        // The id is bound twice, once as the new _id value at position 8 and once in the WHERE
        // clause at position 9, so for id 42 the row with _id 42 is rewritten and keeps key 42.
        statement.bindLong(9, entity.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed whatever its zip code or view
        // type.
        final String _query = "DELETE FROM temperature_summaries";
        return _query;
      }
    };
  }

  @Override
  public Object insertTemperatureSummary(final TemperatureSummary temperatureSummary,
      final Continuation<? super Unit> $completion) {
    // Passing true for the transaction flag makes Room run the callable on its transaction
    // executor; the caller suspends until it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached, so an exception from the insert rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTemperatureSummary.insert(temperatureSummary);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertTemperatureSummaries(final List<TemperatureSummary> temperatureSummaries,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in under one transaction, so if any row fails none of the list is
          // kept; an empty list commits with no change.
          __insertionAdapterOfTemperatureSummary.insert(temperatureSummaries);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteTemperatureSummary(final TemperatureSummary temperatureSummary,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows affected, but that count is dropped here and the
          // caller only learns that the call finished.
          __deletionAdapterOfTemperatureSummary.handle(temperatureSummary);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateTemperatureSummary(final TemperatureSummary temperatureSummary,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Matches the row by the entity's id; if no row has that id, nothing changes and no
          // error is raised.
          __updateAdapterOfTemperatureSummary.handle(temperatureSummary);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released after it ends, so
        // it goes back to the pool on success and on failure alike.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction, so the pooled statement is never reused while its
          // own transaction is still open.
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getTemperatureSummaries(
      final Continuation<? super List<TemperatureSummary>> $completion) {
    final String _sql = "SELECT * FROM temperature_summaries";
    // The 0 is the argument count, since this query has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine cancel the running query instead of waiting for the
    // cursor to fill.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False here means the read runs without a surrounding transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TemperatureSummary>>() {
      @Override
      public List<TemperatureSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop, and a missing column throws
          // instead of yielding bad data on each row.
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfAvgRead = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_tmp");
          final int _cursorIndexOfLowRead = CursorUtil.getColumnIndexOrThrow(_cursor, "low_tmp");
          final int _cursorIndexOfHighRead = CursorUtil.getColumnIndexOrThrow(_cursor, "high_tmp");
          final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_code");
          final int _cursorIndexOfViewTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "view_type");
          final int _cursorIndexOfRequestDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date_time");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // Sizes the list from the cursor's row count; an empty table gives an empty list, never
          // null.
          final List<TemperatureSummary> _result = new ArrayList<TemperatureSummary>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TemperatureSummary _item;
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            final WeatherReading _tmpAvgRead;
            final Double _tmp;
            // A NULL reading is passed to the converter as null, so what a missing reading becomes
            // is decided by toWeatherReading.
            if (_cursor.isNull(_cursorIndexOfAvgRead)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getDouble(_cursorIndexOfAvgRead);
            }
            _tmpAvgRead = __weatherReadingDoubleTypeConverter.toWeatherReading(_tmp);
            final WeatherReading _tmpLowRead;
            final Double _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLowRead)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getDouble(_cursorIndexOfLowRead);
            }
            _tmpLowRead = __weatherReadingDoubleTypeConverter.toWeatherReading(_tmp_1);
            final WeatherReading _tmpHighRead;
            final Double _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHighRead)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getDouble(_cursorIndexOfHighRead);
            }
            _tmpHighRead = __weatherReadingDoubleTypeConverter.toWeatherReading(_tmp_2);
            final String _tmpZipCode;
            if (_cursor.isNull(_cursorIndexOfZipCode)) {
              _tmpZipCode = null;
            } else {
              _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
            }
            final ViewType _tmpViewTypes;
            final int _tmp_3;
            // view_type is read with getInt and no null check, then mapped back to a ViewType.
            _tmp_3 = _cursor.getInt(_cursorIndexOfViewTypes);
            _tmpViewTypes = __viewTypeIntTypeConverter.toIndustry(_tmp_3);
            final long _tmpRequestDateTime;
            _tmpRequestDateTime = _cursor.getLong(_cursorIndexOfRequestDateTime);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // Constructor arguments follow the same column order used for binding, with the id
            // last.
            _item = new TemperatureSummary(_tmpDateTime,_tmpAvgRead,_tmpLowRead,_tmpHighRead,_tmpZipCode,_tmpViewTypes,_tmpRequestDateTime,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor and the pooled query are both freed in finally, so an exception while
          // mapping rows still returns the query to the pool.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getWeatherForRequest(final String zipCode, final ViewType viewType,
      final long start, final long end,
      final Continuation<? super List<TemperatureSummary>> $completion) {
    // BETWEEN includes both ends, so with start 100 and end 200 rows whose date_time is exactly
    // 100 or 200 are returned.
    final String _sql = "SELECT * FROM temperature_summaries WHERE zip_code = ? AND view_type = ? AND date_time BETWEEN ? AND ? AND request_date_time = ?";
    // Five placeholders, bound by position in the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null zip code is bound as NULL, and in SQL zip_code = NULL is never true, so no rows come
    // back for a null zip code.
    if (zipCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zipCode);
    }
    _argIndex = 2;
    // The view type goes through the same converter used on writes, so the integer compared here
    // matches the one stored.
    _statement.bindLong(_argIndex, __viewTypeIntTypeConverter.fromIndustry(viewType));
    _argIndex = 3;
    _statement.bindLong(_argIndex, start);
    _argIndex = 4;
    _statement.bindLong(_argIndex, end);
    _argIndex = 5;
    _statement.bindLong(_argIndex, start);
    // Arguments are bound before the callable starts, so the query runs with the values given at
    // call time.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TemperatureSummary>>() {
      @Override
      public List<TemperatureSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfAvgRead = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_tmp");
          final int _cursorIndexOfLowRead = CursorUtil.getColumnIndexOrThrow(_cursor, "low_tmp");
          final int _cursorIndexOfHighRead = CursorUtil.getColumnIndexOrThrow(_cursor, "high_tmp");
          final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_code");
          final int _cursorIndexOfViewTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "view_type");
          final int _cursorIndexOfRequestDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date_time");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final List<TemperatureSummary> _result = new ArrayList<TemperatureSummary>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TemperatureSummary _item;
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            final WeatherReading _tmpAvgRead;
            final Double _tmp;
            if (_cursor.isNull(_cursorIndexOfAvgRead)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getDouble(_cursorIndexOfAvgRead);
            }
            _tmpAvgRead = __weatherReadingDoubleTypeConverter.toWeatherReading(_tmp);
            final WeatherReading _tmpLowRead;
            final Double _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLowRead)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getDouble(_cursorIndexOfLowRead);
            }
            _tmpLowRead = __weatherReadingDoubleTypeConverter.toWeatherReading(_tmp_1);
            final WeatherReading _tmpHighRead;
            final Double _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHighRead)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getDouble(_cursorIndexOfHighRead);
            }
            _tmpHighRead = __weatherReadingDoubleTypeConverter.toWeatherReading(_tmp_2);
            final String _tmpZipCode;
            if (_cursor.isNull(_cursorIndexOfZipCode)) {
              _tmpZipCode = null;
            } else {
              _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
            }
            final ViewType _tmpViewTypes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfViewTypes);
            _tmpViewTypes = __viewTypeIntTypeConverter.toIndustry(_tmp_3);
            final long _tmpRequestDateTime;
            _tmpRequestDateTime = _cursor.getLong(_cursorIndexOfRequestDateTime);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item = new TemperatureSummary(_tmpDateTime,_tmpAvgRead,_tmpLowRead,_tmpHighRead,_tmpZipCode,_tmpViewTypes,_tmpRequestDateTime,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list, so no converter has to be supplied from outside; both converters this
  // class uses are created as its own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
