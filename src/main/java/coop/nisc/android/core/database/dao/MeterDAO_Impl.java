/*
 * Stores and loads Meter objects in the SQLite table `meters` through Room, and runs every read
 * and write as a suspending call through CoroutinesRoom.execute. The constructor builds reusable
 * adapters and shared statements for insert-or-replace, delete, full-row update, TOU flagging and
 * clearing. Write methods wrap these in a transaction on __db. Read methods bind their arguments,
 * run a query and copy each cursor row into a new Meter. Five converter fields turn units,
 * industry, sub type, the two flags and the parent meter set into column values and back, so each
 * bind method and each row reader must use them the same way. The meter number lives in
 * ami_meter_id, which is the key for delete, update, single lookup and both flag updates.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.BooleanIntTypeConverter;
import coop.nisc.android.core.database.type_converter.IndustryStringTypeConverter;
import coop.nisc.android.core.database.type_converter.MeterSubTypeStringTypeConverter;
import coop.nisc.android.core.database.type_converter.StringHashSetConverter;
import coop.nisc.android.core.database.type_converter.UnitsOfMeasureStringTypeConverter;
import coop.nisc.android.core.pojo.meter.Meter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each DAO method returns Object because it implements a Kotlin suspending function: the result
 * comes back either directly or later through the Continuation, and CoroutinesRoom.execute decides
 * which.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MeterDAO_Impl implements MeterDAO {
  // Every adapter, shared statement and query in this class is tied to this database, and all
  // transactions begin and end on it.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a Meter that clashes with an existing row on a unique or primary
  // key replaces that row instead of making the insert fail.
  private final EntityInsertionAdapter<Meter> __insertionAdapterOfMeter;

  // Matches rows only on ami_meter_id, so no other field of the Meter passed in affects which row
  // is removed.
  private final EntityDeletionOrUpdateAdapter<Meter> __deletionAdapterOfMeter;

  // Rewrites all eleven columns of the row whose ami_meter_id equals the entity's meter number,
  // under UPDATE OR ABORT, so a constraint violation aborts the statement and raises an exception.
  private final EntityDeletionOrUpdateAdapter<Meter> __updateAdapterOfMeter;

  // Compiled from one fixed query and reused across calls; callers must pair each acquire with a
  // release so that the next caller can get the statement back.
  private final SharedSQLiteStatement __preparedStmtOfMarkTouMeter;

  // Shared in the same way as the TOU statement, with the same acquire and release rule.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Converts units of measure to and from the stored text form; used in both bind methods and in
  // all three full-row readers.
  private final UnitsOfMeasureStringTypeConverter __unitsOfMeasureStringTypeConverter = new UnitsOfMeasureStringTypeConverter();

  // The text this converter writes into the industry column is the form that
  // getMetersForExternalBaseIdsAndIndustry compares its raw industry argument against.
  private final IndustryStringTypeConverter __industryStringTypeConverter = new IndustryStringTypeConverter();

  // Converts the meter sub type to and from the meter_sub_type text column.
  private final MeterSubTypeStringTypeConverter __meterSubTypeStringTypeConverter = new MeterSubTypeStringTypeConverter();

  // is_net and is_tou are stored as integers: fromBoolean produces the int on write and toBoolean
  // turns it back on read.
  private final BooleanIntTypeConverter __booleanIntTypeConverter = new BooleanIntTypeConverter();

  // The whole set of parent meter numbers is stored as one string in parent_meter_number: toString
  // on write, fromString on read.
  private final StringHashSetConverter __stringHashSetConverter = new StringHashSetConverter();

  // Only wires up adapters and statements here; each one supplies its SQL through createQuery, and
  // no query runs inside the constructor.
  public MeterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeter = new EntityInsertionAdapter<Meter>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes in bind below: 1 is meter_channel,
        // 10 is parent_meter_number and 11 is ami_meter_id. Adding or moving a column means
        // changing both places together.
        return "INSERT OR REPLACE INTO `meters` (`meter_channel`,`units_of_measure`,`industry`,`service_location_number`,`external_base_id`,`meter_sub_type`,`is_net`,`is_tou`,`last_read_dt`,`parent_meter_number`,`ami_meter_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the eleven placeholders in column order. Each nullable value is tested first, so
      // that a null reaches the column as SQL NULL through bindNull and not through bindString.
      @Override
      public void bind(SupportSQLiteStatement statement, Meter entity) {
        // Channel is bound with bindLong and has no null branch, unlike the text columns.
        statement.bindLong(1, entity.getChannel());
        // The converter's output is what is tested for null, so a converter that returns null for
        // some value also stores NULL.
        final String _tmp = __unitsOfMeasureStringTypeConverter.fromUnitsOfMeasure(entity.getUnitsOfMeasure());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = __industryStringTypeConverter.fromIndustry(entity.getIndustry());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getServiceLocation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getServiceLocation());
        }
        if (entity.getExternalBaseId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getExternalBaseId());
        }
        final String _tmp_2 = __meterSubTypeStringTypeConverter.fromMeterSubType(entity.getMeterSubType());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        // Both flags go through the boolean converter to an int, and the int is bound with no null
        // branch.
        final int _tmp_3 = __booleanIntTypeConverter.fromBoolean(entity.isNet());
        statement.bindLong(7, _tmp_3);
        final int _tmp_4 = __booleanIntTypeConverter.fromBoolean(entity.isTou());
        statement.bindLong(8, _tmp_4);
        // The last read time is bound as a long, and the readers get it back with getLong.
        statement.bindLong(9, entity.getLastReadDT());
        // The set becomes a single string before binding. If the converter returns null, the
        // column is NULL and the readers pass null back to fromString.
        final String _tmp_5 = __stringHashSetConverter.toString(entity.getParentMeterNumbers());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_5);
        }
        // The meter number fills the key column, the last one in the list.
        if (entity.getMeterNumber() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getMeterNumber());
        }
      }
    };
    this.__deletionAdapterOfMeter = new EntityDeletionOrUpdateAdapter<Meter>(__db) {
      @Override
      public String createQuery() {
        // A single placeholder: the meter number of the entity passed to handle.
        return "DELETE FROM `meters` WHERE `ami_meter_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Meter entity) {
        // A null meter number binds NULL, and `ami_meter_id = NULL` is never true in SQL, so that
        // call deletes nothing.
        if (entity.getMeterNumber() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMeterNumber());
        }
      }
    };
    this.__updateAdapterOfMeter = new EntityDeletionOrUpdateAdapter<Meter>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: 1 to 11 carry the new column values in insert order, and 12 is the
        // WHERE key.
        return "UPDATE OR ABORT `meters` SET `meter_channel` = ?,`units_of_measure` = ?,`industry` = ?,`service_location_number` = ?,`external_base_id` = ?,`meter_sub_type` = ?,`is_net` = ?,`is_tou` = ?,`last_read_dt` = ?,`parent_meter_number` = ?,`ami_meter_id` = ? WHERE `ami_meter_id` = ?";
      }

      // Binds the same first eleven values as the insert adapter, then the key again for the WHERE
      // clause.
      @Override
      public void bind(SupportSQLiteStatement statement, Meter entity) {
        // Same order and null handling as the insert bind: channel at 1, converted text at 2, 3
        // and 6, raw strings at 4 and 5, flags at 7 and 8, time at 9, parent set at 10 and meter
        // number at 11.
        statement.bindLong(1, entity.getChannel());
        final String _tmp = __unitsOfMeasureStringTypeConverter.fromUnitsOfMeasure(entity.getUnitsOfMeasure());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = __industryStringTypeConverter.fromIndustry(entity.getIndustry());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getServiceLocation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getServiceLocation());
        }
        if (entity.getExternalBaseId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getExternalBaseId());
        }
        final String _tmp_2 = __meterSubTypeStringTypeConverter.fromMeterSubType(entity.getMeterSubType());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        final int _tmp_3 = __booleanIntTypeConverter.fromBoolean(entity.isNet());
        statement.bindLong(7, _tmp_3);
        final int _tmp_4 = __booleanIntTypeConverter.fromBoolean(entity.isTou());
        statement.bindLong(8, _tmp_4);
        statement.bindLong(9, entity.getLastReadDT());
        final String _tmp_5 = __stringHashSetConverter.toString(entity.getParentMeterNumbers());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_5);
        }
        // Placeholder 11 writes ami_meter_id from the same getter that feeds the WHERE key. The
        // update can therefore only rewrite the row that already holds this meter number; it
        // cannot move a row to a new number.
        if (entity.getMeterNumber() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getMeterNumber());
        }
        // The WHERE key. A null meter number matches no row, so nothing is updated and no error is
        // raised.
        if (entity.getMeterNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getMeterNumber());
        }
      }
    };
    this.__preparedStmtOfMarkTouMeter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only is_tou, and writes the literal 1 straight into SQL instead of going through
        // the boolean converter. Every other column of the matched row stays as it is.
        final String _query = "UPDATE meters SET is_tou = 1 WHERE ami_meter_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of meters is removed.
        final String _query = "DELETE FROM meters";
        return _query;
      }
    };
  }

  // Runs on Room's write path (inTransaction true), and the Callable opens its own transaction as
  // well. If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
  // block rolls the insert back.
  @Override
  public Object insertMeter(final Meter meter, final Continuation<? super Unit> continuation) {
    // CoroutinesRoom.execute carries the Callable's result, Unit, back to the caller through the
    // continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMeter.insert(meter);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts the whole list inside one transaction, so either every row is stored or, if one insert
  // throws, none are. An empty list inserts nothing and the empty transaction still commits. Two
  // entries that clash on a key leave the later one in the table because of OR REPLACE.
  @Override
  public Object insertMeters(final List<Meter> meters, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMeter.insert(meters);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // handle returns the number of deleted rows, and this method discards it, so deleting a meter
  // that is not stored is silent.
  @Override
  public Object deleteMeter(final Meter meter, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMeter.handle(meter);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // If no row has the entity's meter number, the update changes nothing and the row count it
  // returns is discarded; the method does not insert in that case.
  @Override
  public Object updateMeter(final Meter meter, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMeter.handle(meter);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Flags one meter as TOU in a transaction. A null meterNumber binds NULL, which matches no row.
  @Override
  public Object markTouMeter(final String meterNumber, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The argument is bound to the shared statement before the transaction begins; both happen
        // inside the same Callable.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkTouMeter.acquire();
        int _argIndex = 1;
        if (meterNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, meterNumber);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The release happens in finally and after endTransaction, so the shared statement comes
          // back for reuse even when the update throws.
          __preparedStmtOfMarkTouMeter.release(_stmt);
        }
      }
    }, continuation);
  }

  // Empties the table inside a transaction, using the shared delete-all statement with no
  // arguments.
  @Override
  public Object clear(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before beginTransaction and released in the finally block, as in markTouMeter.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  // A read: execute is called with inTransaction false and with a cancellation signal. The pooled
  // query has zero arguments and is released in the finally block inside the Callable.
  @Override
  public Object getAllMeters(final Continuation<? super List<Meter>> continuation) {
    final String _sql = "SELECT * FROM meters";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Meter>>() {
      @Override
      public List<Meter> call() throws Exception {
        // The last argument passes no cancellation signal to the query itself, and false means the
        // cursor is read directly without first being copied.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are found once by name before the loop. getColumnIndexOrThrow throws if
          // the table lacks one of these columns, so a renamed column fails here and not later
          // with a wrong index.
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
          final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
          final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
          final int _cursorIndexOfMeterSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_sub_type");
          final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
          final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
          final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
          final int _cursorIndexOfParentMeterNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_meter_number");
          final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
          // The list is sized to the row count, so an empty table returns an empty list, never
          // null.
          final List<Meter> _result = new ArrayList<Meter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Meter _item;
            final int _tmpChannel;
            // The channel is read first and the Meter is built after it; each later column is then
            // set through its setter.
            _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            _item = new Meter();
            _item.setChannel(_tmpChannel);
            final String _tmp;
            // Each nullable text column is tested with isNull, so that a SQL NULL reaches the
            // converter or setter as null and not as whatever getString returns.
            if (_cursor.isNull(_cursorIndexOfUnitsOfMeasure)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
            }
            _item.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIndustry)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIndustry);
            }
            _item.setIndustry(__industryStringTypeConverter.toIndustry(_tmp_1));
            final String _tmpServiceLocation;
            if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
              _tmpServiceLocation = null;
            } else {
              _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
            }
            _item.setServiceLocation(_tmpServiceLocation);
            final String _tmpExternalBaseId;
            if (_cursor.isNull(_cursorIndexOfExternalBaseId)) {
              _tmpExternalBaseId = null;
            } else {
              _tmpExternalBaseId = _cursor.getString(_cursorIndexOfExternalBaseId);
            }
            _item.setExternalBaseId(_tmpExternalBaseId);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMeterSubType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMeterSubType);
            }
            _item.setMeterSubType(__meterSubTypeStringTypeConverter.toMeterSubType(_tmp_2));
            final int _tmp_3;
            // The flag columns are read with getInt and turned back into booleans by the
            // converter, mirroring fromBoolean on write.
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsNet);
            _item.setNet(__booleanIntTypeConverter.toBoolean(_tmp_3));
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsTou);
            _item.setTou(__booleanIntTypeConverter.toBoolean(_tmp_4));
            final long _tmpLastReadDT;
            _tmpLastReadDT = _cursor.getLong(_cursorIndexOfLastReadDT);
            _item.setLastReadDT(_tmpLastReadDT);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfParentMeterNumbers)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfParentMeterNumbers);
            }
            // The stored string, or null for a NULL column, is expanded back into the parent meter
            // set by the converter.
            _item.setParentMeterNumbers(__stringHashSetConverter.fromString(_tmp_5));
            final String _tmpMeterNumber;
            if (_cursor.isNull(_cursorIndexOfMeterNumber)) {
              _tmpMeterNumber = null;
            } else {
              _tmpMeterNumber = _cursor.getString(_cursorIndexOfMeterNumber);
            }
            // The key column goes back into the meter number, completing the same field mapping
            // the bind methods write.
            _item.setMeterNumber(_tmpMeterNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if building a Meter throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the first row whose ami_meter_id equals meterNumber, or null when there is none. A
  // null meterNumber binds NULL, which never matches, so the result is null.
  @Override
  public Object getMeterForMeterNumber(final String meterNumber,
      final Continuation<? super Meter> continuation) {
    final String _sql = "SELECT * FROM meters WHERE ami_meter_id = ?";
    // One argument slot. The value is bound here, before execute, and the query is released inside
    // the Callable's finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (meterNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meterNumber);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Meter>() {
      @Override
      public Meter call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
          final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
          final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
          final int _cursorIndexOfMeterSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_sub_type");
          final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
          final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
          final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
          final int _cursorIndexOfParentMeterNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_meter_number");
          final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
          final Meter _result;
          // Only the first row is read; if more rows share the meter number, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpChannel;
            _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            // Maps the row exactly as getAllMeters does, column by column with the same null tests
            // and converters.
            _result = new Meter();
            _result.setChannel(_tmpChannel);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnitsOfMeasure)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
            }
            _result.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIndustry)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIndustry);
            }
            _result.setIndustry(__industryStringTypeConverter.toIndustry(_tmp_1));
            final String _tmpServiceLocation;
            if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
              _tmpServiceLocation = null;
            } else {
              _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
            }
            _result.setServiceLocation(_tmpServiceLocation);
            final String _tmpExternalBaseId;
            if (_cursor.isNull(_cursorIndexOfExternalBaseId)) {
              _tmpExternalBaseId = null;
            } else {
              _tmpExternalBaseId = _cursor.getString(_cursorIndexOfExternalBaseId);
            }
            _result.setExternalBaseId(_tmpExternalBaseId);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMeterSubType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMeterSubType);
            }
            _result.setMeterSubType(__meterSubTypeStringTypeConverter.toMeterSubType(_tmp_2));
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsNet);
            _result.setNet(__booleanIntTypeConverter.toBoolean(_tmp_3));
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsTou);
            _result.setTou(__booleanIntTypeConverter.toBoolean(_tmp_4));
            final long _tmpLastReadDT;
            _tmpLastReadDT = _cursor.getLong(_cursorIndexOfLastReadDT);
            _result.setLastReadDT(_tmpLastReadDT);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfParentMeterNumbers)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfParentMeterNumbers);
            }
            _result.setParentMeterNumbers(__stringHashSetConverter.fromString(_tmp_5));
            final String _tmpMeterNumber;
            if (_cursor.isNull(_cursorIndexOfMeterNumber)) {
              _tmpMeterNumber = null;
            } else {
              _tmpMeterNumber = _cursor.getString(_cursorIndexOfMeterNumber);
            }
            _result.setMeterNumber(_tmpMeterNumber);
          } else {
            // No matching row gives null and not an empty Meter, so callers must check for null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Builds an IN list with one placeholder per id. For example, 3 ids give "in (?,?,?)", an
  // argument count of 3 and bindings at indexes 1 to 3. externalBaseIds must not be null, because
  // size() is called on it before any query runs.
  @Override
  public Object getMetersForExternalBaseIds(final List<String> externalBaseIds,
      final Continuation<? super List<Meter>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM meters WHERE external_base_id in (");
    final int _inputSize = externalBaseIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The leading 0 is the count of fixed placeholders: this query has none besides the IN list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1. A null id binds NULL, and NULL never
    // matches inside IN.
    for (String _item : externalBaseIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Meter>>() {
      @Override
      public List<Meter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
          final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
          final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
          final int _cursorIndexOfMeterSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_sub_type");
          final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
          final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
          final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
          final int _cursorIndexOfParentMeterNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_meter_number");
          final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
          final List<Meter> _result = new ArrayList<Meter>(_cursor.getCount());
          // There is no ORDER BY, so rows need not come back in the order of the ids. An id with
          // no row adds nothing, and an id given twice still yields its row once, because IN
          // matches each row at most once.
          while(_cursor.moveToNext()) {
            final Meter _item_1;
            final int _tmpChannel;
            _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            _item_1 = new Meter();
            _item_1.setChannel(_tmpChannel);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnitsOfMeasure)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
            }
            _item_1.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIndustry)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIndustry);
            }
            _item_1.setIndustry(__industryStringTypeConverter.toIndustry(_tmp_1));
            final String _tmpServiceLocation;
            if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
              _tmpServiceLocation = null;
            } else {
              _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
            }
            _item_1.setServiceLocation(_tmpServiceLocation);
            final String _tmpExternalBaseId;
            if (_cursor.isNull(_cursorIndexOfExternalBaseId)) {
              _tmpExternalBaseId = null;
            } else {
              _tmpExternalBaseId = _cursor.getString(_cursorIndexOfExternalBaseId);
            }
            _item_1.setExternalBaseId(_tmpExternalBaseId);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMeterSubType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMeterSubType);
            }
            _item_1.setMeterSubType(__meterSubTypeStringTypeConverter.toMeterSubType(_tmp_2));
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsNet);
            _item_1.setNet(__booleanIntTypeConverter.toBoolean(_tmp_3));
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsTou);
            _item_1.setTou(__booleanIntTypeConverter.toBoolean(_tmp_4));
            final long _tmpLastReadDT;
            _tmpLastReadDT = _cursor.getLong(_cursorIndexOfLastReadDT);
            _item_1.setLastReadDT(_tmpLastReadDT);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfParentMeterNumbers)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfParentMeterNumbers);
            }
            _item_1.setParentMeterNumbers(__stringHashSetConverter.fromString(_tmp_5));
            final String _tmpMeterNumber;
            if (_cursor.isNull(_cursorIndexOfMeterNumber)) {
              _tmpMeterNumber = null;
            } else {
              _tmpMeterNumber = _cursor.getString(_cursorIndexOfMeterNumber);
            }
            _item_1.setMeterNumber(_tmpMeterNumber);
            _result.add(_item_1);
          }
          // Rows are mapped as in getAllMeters; if nothing matches, the result is an empty list.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Filters by industry and by an IN list of external base ids. industry is compared as a raw
  // string, so it must match the text IndustryStringTypeConverter.fromIndustry wrote into the
  // column.
  @Override
  public Object getMetersForExternalBaseIdsAndIndustry(final List<String> externalBaseIds,
      final String industry, final Continuation<? super List<Meter>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM meters WHERE industry = ");
    _stringBuilder.append("?");
    // The industry placeholder comes before the list. For example, 2 ids give "industry = ? AND
    // external_base_id in (?,?)" with 3 arguments.
    _stringBuilder.append(" AND external_base_id in (");
    final int _inputSize = externalBaseIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The 1 counts the industry placeholder, which precedes the variable list.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null industry binds NULL, and "industry = NULL" is never true, so that call returns an
    // empty list.
    if (industry == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, industry);
    }
    // The list starts at index 2 because index 1 holds the industry.
    _argIndex = 2;
    for (String _item : externalBaseIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Meter>>() {
      @Override
      public List<Meter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
          final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
          final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
          final int _cursorIndexOfMeterSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_sub_type");
          final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
          final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
          final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
          final int _cursorIndexOfParentMeterNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_meter_number");
          final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
          final List<Meter> _result = new ArrayList<Meter>(_cursor.getCount());
          // Each row is mapped as in getMetersForExternalBaseIds, and the order of the rows is
          // again unspecified.
          while(_cursor.moveToNext()) {
            final Meter _item_1;
            final int _tmpChannel;
            _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            _item_1 = new Meter();
            _item_1.setChannel(_tmpChannel);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnitsOfMeasure)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
            }
            _item_1.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIndustry)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIndustry);
            }
            _item_1.setIndustry(__industryStringTypeConverter.toIndustry(_tmp_1));
            final String _tmpServiceLocation;
            if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
              _tmpServiceLocation = null;
            } else {
              _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
            }
            _item_1.setServiceLocation(_tmpServiceLocation);
            final String _tmpExternalBaseId;
            if (_cursor.isNull(_cursorIndexOfExternalBaseId)) {
              _tmpExternalBaseId = null;
            } else {
              _tmpExternalBaseId = _cursor.getString(_cursorIndexOfExternalBaseId);
            }
            _item_1.setExternalBaseId(_tmpExternalBaseId);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMeterSubType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMeterSubType);
            }
            _item_1.setMeterSubType(__meterSubTypeStringTypeConverter.toMeterSubType(_tmp_2));
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsNet);
            _item_1.setNet(__booleanIntTypeConverter.toBoolean(_tmp_3));
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsTou);
            _item_1.setTou(__booleanIntTypeConverter.toBoolean(_tmp_4));
            final long _tmpLastReadDT;
            _tmpLastReadDT = _cursor.getLong(_cursorIndexOfLastReadDT);
            _item_1.setLastReadDT(_tmpLastReadDT);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfParentMeterNumbers)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfParentMeterNumbers);
            }
            _item_1.setParentMeterNumbers(__stringHashSetConverter.fromString(_tmp_5));
            final String _tmpMeterNumber;
            if (_cursor.isNull(_cursorIndexOfMeterNumber)) {
              _tmpMeterNumber = null;
            } else {
              _tmpMeterNumber = _cursor.getString(_cursorIndexOfMeterNumber);
            }
            _item_1.setMeterNumber(_tmpMeterNumber);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns only the meter numbers at one service location, not whole Meter objects. A null
  // serviceLocation matches nothing and gives an empty list.
  @Override
  public Object getMeterIdsForServiceLocation(final String serviceLocation,
      final Continuation<? super List<String>> continuation) {
    final String _sql = "SELECT ami_meter_id FROM meters WHERE service_location_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceLocation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceLocation);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Column 0 is used directly because the query selects the single column ami_meter_id.
            // A NULL value there becomes a null entry in the list.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Sets is_net to 1 for every listed meter in one statement. It never resets the flag on meters
  // left out of the list. meterNumbers must not be null, since size() is called on it.
  @Override
  public Object markNetMeters(final List<String> meterNumbers,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built inside the Callable. For example, 2 numbers give "in (?,?)", with the
        // numbers bound at indexes 1 and 2 in list order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE meters SET is_net = 1 WHERE ami_meter_id in (");
        final int _inputSize = meterNumbers.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call and not shared, because the number of
        // placeholders changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : meterNumbers) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The update runs inside a transaction. Unknown or null meter numbers simply match no row
        // and do not cause an error.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The empty list means no converter has to be supplied from outside when the database is built;
  // every converter used here is created in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
