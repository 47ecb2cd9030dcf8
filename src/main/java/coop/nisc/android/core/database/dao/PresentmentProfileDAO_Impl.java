/*
 * Stores, changes, removes and reads PresentmentProfile rows in the presentment_profiles table
 * through the RoomDatabase passed to the constructor. The constructor prepares an insert adapter,
 * a delete adapter, an update adapter and a shared clear statement, and each write method runs one
 * of them inside a transaction through CoroutinesRoom. The three read methods bind their arguments
 * on the calling thread, then run the query through CoroutinesRoom and map each cursor row back
 * into a PresentmentProfile. Writers and readers share the same two converter instances: booleans
 * travel as ints, and ReadingType values travel as nullable Integers, so both directions of each
 * converter must agree.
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

import coop.nisc.android.core.database.type_converter.BooleanIntTypeConverter;
import coop.nisc.android.core.database.type_converter.ReadingTypeIntTypeConverter;
import coop.nisc.android.core.pojo.reading.PresentmentProfile;
import coop.nisc.android.core.pojo.reading.ReadingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each DAO method takes a Continuation and returns Object, which is how a Kotlin suspend function
 * looks from Java, so the returned value is either the result or the coroutine suspension marker.
 */
@SuppressWarnings("unchecked")
public final class PresentmentProfileDAO_Impl implements PresentmentProfileDAO {
  /**
   * Every adapter, shared statement and query in this class runs against this database, and every
   * transaction is opened and closed on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by both the single and the list insert, so both share the same OR REPLACE behaviour and
   * the same column binding.
   */
  private final EntityInsertionAdapter<PresentmentProfile> __insertionAdapterOfPresentmentProfile;

  /**
   * Shared by the insert and update binders and by all three row readers, so a boolean written as
   * an int here is read back through the same instance.
   */
  private final BooleanIntTypeConverter __booleanIntTypeConverter = new BooleanIntTypeConverter();

  /**
   * Turns a ReadingType into a nullable Integer for storage and an Integer, possibly null, back
   * into a ReadingType when rows are read.
   */
  private final ReadingTypeIntTypeConverter __readingTypeIntTypeConverter = new ReadingTypeIntTypeConverter();

  /**
   * Removes rows by _ID alone; no other field of the profile takes part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<PresentmentProfile> __deletionAdapterOfPresentmentProfile;

  /**
   * Rewrites every column of the row whose _ID equals the profile's id.
   */
  private final EntityDeletionOrUpdateAdapter<PresentmentProfile> __updateAdapterOfPresentmentProfile;

  /**
   * A pooled DELETE with no WHERE clause, acquired and released around each clear call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Builds each adapter once per DAO; each pairs its SQL text with a binder that fills the
   * numbered placeholders from a PresentmentProfile.
   */
  public PresentmentProfileDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPresentmentProfile = new EntityInsertionAdapter<PresentmentProfile>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers in bind below, so a new column must
        // be added at the matching index in both places. nullif(?, 0) stores an id of 0 as NULL,
        // which lets SQLite assign the key when _ID is an integer primary key, while a nonzero id
        // that already exists has its row replaced because of OR REPLACE.
        return "INSERT OR REPLACE INTO `presentment_profiles` (`ami_meter_id`,`serv_loc_nbr`,`substitute_cumulative_interpolated_for_missing_intervals`,`use_raw_interval_if_vee_interval_missing`,`has_cumulative`,`monthly`,`daily`,`actual`,`_ID`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresentmentProfile value) {
        // Absent strings are bound with bindNull, because bindString does not accept a null value.
        if (value.getAmiMeterId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAmiMeterId());
        }
        if (value.getServiceLocation() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServiceLocation());
        }
        // The boolean converter returns a primitive int, so columns 3 to 5 are always bound and
        // never receive NULL.
        final int _tmp = __booleanIntTypeConverter.fromBoolean(value.getSubstituteCumulativeInterpolatedForMissingIntervals());
        stmt.bindLong(3, _tmp);
        final int _tmp_1 = __booleanIntTypeConverter.fromBoolean(value.getUseRawIntervalIfVeeIntervalMissing());
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2 = __booleanIntTypeConverter.fromBoolean(value.getHasCumulative());
        stmt.bindLong(5, _tmp_2);
        // The ReadingType converter returns an Integer; a null result is bound as NULL instead of
        // being unboxed, which would throw a NullPointerException.
        final Integer _tmp_3 = __readingTypeIntTypeConverter.fromReadingType(value.getMonthly());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Integer _tmp_4 = __readingTypeIntTypeConverter.fromReadingType(value.getDaily());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Integer _tmp_5 = __readingTypeIntTypeConverter.fromReadingType(value.getActual());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        // The id is bound as a plain long; it is the SQL's nullif, not this binder, that turns 0
        // into NULL.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__deletionAdapterOfPresentmentProfile = new EntityDeletionOrUpdateAdapter<PresentmentProfile>(__db) {
      @Override
      public String createQuery() {
        // A profile whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `presentment_profiles` WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresentmentProfile value) {
        // Only the id is bound, so the profile's other fields may hold any values when deleting.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPresentmentProfile = new EntityDeletionOrUpdateAdapter<PresentmentProfile>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT undoes this statement's change when a constraint fails and throws, so
        // the calling transaction is never marked successful. When no row has the id, nothing
        // changes and no row is added, unlike the insert adapter.
        return "UPDATE OR ABORT `presentment_profiles` SET `ami_meter_id` = ?,`serv_loc_nbr` = ?,`substitute_cumulative_interpolated_for_missing_intervals` = ?,`use_raw_interval_if_vee_interval_missing` = ?,`has_cumulative` = ?,`monthly` = ?,`daily` = ?,`actual` = ?,`_ID` = ? WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresentmentProfile value) {
        if (value.getAmiMeterId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAmiMeterId());
        }
        if (value.getServiceLocation() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServiceLocation());
        }
        // Columns 3 to 8 are bound exactly as in the insert binder, so a change to how one field
        // is stored must be made in both binders.
        final int _tmp = __booleanIntTypeConverter.fromBoolean(value.getSubstituteCumulativeInterpolatedForMissingIntervals());
        stmt.bindLong(3, _tmp);
        final int _tmp_1 = __booleanIntTypeConverter.fromBoolean(value.getUseRawIntervalIfVeeIntervalMissing());
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2 = __booleanIntTypeConverter.fromBoolean(value.getHasCumulative());
        stmt.bindLong(5, _tmp_2);
        final Integer _tmp_3 = __readingTypeIntTypeConverter.fromReadingType(value.getMonthly());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Integer _tmp_4 = __readingTypeIntTypeConverter.fromReadingType(value.getDaily());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Integer _tmp_5 = __readingTypeIntTypeConverter.fromReadingType(value.getActual());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        // The id fills both the SET `_ID` = ? slot and the WHERE slot, so the key is rewritten to
        // itself; for example, a profile with id 7 binds 7 at index 9 and at index 10.
        stmt.bindLong(9, value.getId());
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every profile row is removed.
        final String _query = "DELETE FROM presentment_profiles";
        return _query;
      }
    };
  }

  /**
   * The true flag marks this work as a transaction for CoroutinesRoom, which then runs it on
   * Room's transaction executor instead of the caller's thread.
   */
  @Override
  public Object insertPresentmentProfile(final PresentmentProfile presentmentProfile,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful comes after the insert, so if the insert throws the flag is
        // never set and the endTransaction in finally rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPresentmentProfile.insert(presentmentProfile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Every profile in the list goes in within one transaction, so a failure on any element rolls
   * back the whole batch; an empty list commits a transaction that changes nothing.
   */
  @Override
  public Object insertPresentmentProfiles(final List<PresentmentProfile> presentmentProfiles,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPresentmentProfile.insert(presentmentProfiles);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * The count of deleted rows that handle returns is dropped, so the caller gets Unit whether or
   * not a row existed.
   */
  @Override
  public Object deletePresentmentProfile(final PresentmentProfile presentmentProfile,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPresentmentProfile.handle(presentmentProfile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * A profile whose id matches no row updates nothing and still completes normally, returning
   * Unit.
   */
  @Override
  public Object updatePresentmentProfile(final PresentmentProfile presentmentProfile,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfPresentmentProfile.handle(presentmentProfile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * The statement is acquired before the transaction opens and released in finally after
   * endTransaction, so it returns to the pool even when the delete throws.
   */
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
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
    }, $completion);
  }

  /**
   * The false flag runs this as a plain read outside a transaction, and the CancellationSignal is
   * handed to CoroutinesRoom along with the query work. The query has no ORDER BY, so rows come
   * back in whatever order SQLite returns them.
   */
  @Override
  public Object getAllPresentmentProfiles(
      final Continuation<? super List<PresentmentProfile>> $completion) {
    final String _sql = "SELECT * FROM presentment_profiles";
    // The 0 is the number of bind arguments; the query object comes from RoomSQLiteQuery's shared
    // pool and goes back to it through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PresentmentProfile>>() {
      @Override
      public List<PresentmentProfile> call() throws Exception {
        // Both the cursor and the pooled statement are closed in finally, whether the mapping
        // below finishes or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once, before the loop; getColumnIndexOrThrow throws if
          // the result set has no column by that name.
          final int _cursorIndexOfAmiMeterId = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
          final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "serv_loc_nbr");
          final int _cursorIndexOfSubstituteCumulativeInterpolatedForMissingIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "substitute_cumulative_interpolated_for_missing_intervals");
          final int _cursorIndexOfUseRawIntervalIfVeeIntervalMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "use_raw_interval_if_vee_interval_missing");
          final int _cursorIndexOfHasCumulative = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cumulative");
          final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly");
          final int _cursorIndexOfDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "daily");
          final int _cursorIndexOfActual = CursorUtil.getColumnIndexOrThrow(_cursor, "actual");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
          // getCount only sizes the list; an empty table yields an empty list, never null.
          final List<PresentmentProfile> _result = new ArrayList<PresentmentProfile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PresentmentProfile _item;
            final String _tmpAmiMeterId;
            // Text columns are checked with isNull first, so a NULL reaches the constructor as
            // null.
            if (_cursor.isNull(_cursorIndexOfAmiMeterId)) {
              _tmpAmiMeterId = null;
            } else {
              _tmpAmiMeterId = _cursor.getString(_cursorIndexOfAmiMeterId);
            }
            final String _tmpServiceLocation;
            if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
              _tmpServiceLocation = null;
            } else {
              _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
            }
            final boolean _tmpSubstituteCumulativeInterpolatedForMissingIntervals;
            final int _tmp;
            // Boolean columns are read with getInt without an isNull check, unlike the ReadingType
            // columns below.
            _tmp = _cursor.getInt(_cursorIndexOfSubstituteCumulativeInterpolatedForMissingIntervals);
            _tmpSubstituteCumulativeInterpolatedForMissingIntervals = __booleanIntTypeConverter.toBoolean(_tmp);
            final boolean _tmpUseRawIntervalIfVeeIntervalMissing;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseRawIntervalIfVeeIntervalMissing);
            _tmpUseRawIntervalIfVeeIntervalMissing = __booleanIntTypeConverter.toBoolean(_tmp_2);
            final boolean _tmpHasCumulative;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasCumulative);
            _tmpHasCumulative = __booleanIntTypeConverter.toBoolean(_tmp_4);
            final ReadingType _tmpMonthly;
            final Integer _tmp_6;
            // The isNull check keeps a NULL as a null Integer, so toReadingType receives null for
            // a missing value instead of an int.
            if (_cursor.isNull(_cursorIndexOfMonthly)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfMonthly);
            }
            _tmpMonthly = __readingTypeIntTypeConverter.toReadingType(_tmp_6);
            final ReadingType _tmpDaily;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfDaily)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfDaily);
            }
            _tmpDaily = __readingTypeIntTypeConverter.toReadingType(_tmp_7);
            final ReadingType _tmpActual;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfActual)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfActual);
            }
            _tmpActual = __readingTypeIntTypeConverter.toReadingType(_tmp_8);
            final long _tmpId;
            // The id is read as a primitive long, with no isNull check.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // The argument order must match the PresentmentProfile constructor: meter id, service
            // location, the three booleans, monthly, daily, actual, then id.
            _item = new PresentmentProfile(_tmpAmiMeterId,_tmpServiceLocation,_tmpSubstituteCumulativeInterpolatedForMissingIntervals,_tmpUseRawIntervalIfVeeIntervalMissing,_tmpHasCumulative,_tmpMonthly,_tmpDaily,_tmpActual,_tmpId);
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

  /**
   * A null meterNumber is bound as NULL. Because `ami_meter_id = NULL` is never true in SQL, such
   * a call returns null, not a row whose meter id is NULL.
   */
  @Override
  public Object getPresentmentProfileForMeterNumber(final String meterNumber,
      final Continuation<? super PresentmentProfile> $completion) {
    final String _sql = "SELECT * FROM presentment_profiles WHERE ami_meter_id = ?";
    // The statement has one placeholder, and the argument is bound here on the calling thread
    // before the work is handed to CoroutinesRoom.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (meterNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meterNumber);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PresentmentProfile>() {
      @Override
      public PresentmentProfile call() throws Exception {
        // This uses the same cursor handling as the other reads: the cursor and the pooled
        // statement are released in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAmiMeterId = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
          final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "serv_loc_nbr");
          final int _cursorIndexOfSubstituteCumulativeInterpolatedForMissingIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "substitute_cumulative_interpolated_for_missing_intervals");
          final int _cursorIndexOfUseRawIntervalIfVeeIntervalMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "use_raw_interval_if_vee_interval_missing");
          final int _cursorIndexOfHasCumulative = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cumulative");
          final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly");
          final int _cursorIndexOfDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "daily");
          final int _cursorIndexOfActual = CursorUtil.getColumnIndexOrThrow(_cursor, "actual");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
          final PresentmentProfile _result;
          // Only the first row is mapped. If several rows share the meter id, which one is
          // returned is not fixed, since the query has no ORDER BY; with no match the result is
          // null.
          if (_cursor.moveToFirst()) {
            final String _tmpAmiMeterId;
            if (_cursor.isNull(_cursorIndexOfAmiMeterId)) {
              _tmpAmiMeterId = null;
            } else {
              _tmpAmiMeterId = _cursor.getString(_cursorIndexOfAmiMeterId);
            }
            final String _tmpServiceLocation;
            if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
              _tmpServiceLocation = null;
            } else {
              _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
            }
            final boolean _tmpSubstituteCumulativeInterpolatedForMissingIntervals;
            final int _tmp;
            // The column mapping matches getAllPresentmentProfiles exactly, so a change to how a
            // field is read must be repeated in all three readers.
            _tmp = _cursor.getInt(_cursorIndexOfSubstituteCumulativeInterpolatedForMissingIntervals);
            _tmpSubstituteCumulativeInterpolatedForMissingIntervals = __booleanIntTypeConverter.toBoolean(_tmp);
            final boolean _tmpUseRawIntervalIfVeeIntervalMissing;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseRawIntervalIfVeeIntervalMissing);
            _tmpUseRawIntervalIfVeeIntervalMissing = __booleanIntTypeConverter.toBoolean(_tmp_2);
            final boolean _tmpHasCumulative;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasCumulative);
            _tmpHasCumulative = __booleanIntTypeConverter.toBoolean(_tmp_4);
            final ReadingType _tmpMonthly;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfMonthly)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfMonthly);
            }
            _tmpMonthly = __readingTypeIntTypeConverter.toReadingType(_tmp_6);
            final ReadingType _tmpDaily;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfDaily)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfDaily);
            }
            _tmpDaily = __readingTypeIntTypeConverter.toReadingType(_tmp_7);
            final ReadingType _tmpActual;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfActual)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfActual);
            }
            _tmpActual = __readingTypeIntTypeConverter.toReadingType(_tmp_8);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result = new PresentmentProfile(_tmpAmiMeterId,_tmpServiceLocation,_tmpSubstituteCumulativeInterpolatedForMissingIntervals,_tmpUseRawIntervalIfVeeIntervalMissing,_tmpHasCumulative,_tmpMonthly,_tmpDaily,_tmpActual,_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * A null serviceLocation is bound as NULL, and `serv_loc_nbr = NULL` never matches, so such a
   * call returns an empty list.
   */
  @Override
  public Object getPresentmentProfilesForServiceLocation(final String serviceLocation,
      final Continuation<? super List<PresentmentProfile>> $completion) {
    final String _sql = "SELECT * FROM presentment_profiles WHERE  serv_loc_nbr = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceLocation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceLocation);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PresentmentProfile>>() {
      @Override
      public List<PresentmentProfile> call() throws Exception {
        // The pooled statement already holds its one bound argument, and it is released together
        // with the cursor in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAmiMeterId = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
          final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "serv_loc_nbr");
          final int _cursorIndexOfSubstituteCumulativeInterpolatedForMissingIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "substitute_cumulative_interpolated_for_missing_intervals");
          final int _cursorIndexOfUseRawIntervalIfVeeIntervalMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "use_raw_interval_if_vee_interval_missing");
          final int _cursorIndexOfHasCumulative = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cumulative");
          final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly");
          final int _cursorIndexOfDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "daily");
          final int _cursorIndexOfActual = CursorUtil.getColumnIndexOrThrow(_cursor, "actual");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
          // getCount only sizes the list; no matching rows gives an empty list, never null.
          final List<PresentmentProfile> _result = new ArrayList<PresentmentProfile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PresentmentProfile _item;
            final String _tmpAmiMeterId;
            if (_cursor.isNull(_cursorIndexOfAmiMeterId)) {
              _tmpAmiMeterId = null;
            } else {
              _tmpAmiMeterId = _cursor.getString(_cursorIndexOfAmiMeterId);
            }
            final String _tmpServiceLocation;
            if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
              _tmpServiceLocation = null;
            } else {
              _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
            }
            final boolean _tmpSubstituteCumulativeInterpolatedForMissingIntervals;
            final int _tmp;
            // The boolean and ReadingType columns are read the same way here as in the other two
            // readers: booleans with no NULL check, and reading types through a nullable Integer.
            _tmp = _cursor.getInt(_cursorIndexOfSubstituteCumulativeInterpolatedForMissingIntervals);
            _tmpSubstituteCumulativeInterpolatedForMissingIntervals = __booleanIntTypeConverter.toBoolean(_tmp);
            final boolean _tmpUseRawIntervalIfVeeIntervalMissing;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseRawIntervalIfVeeIntervalMissing);
            _tmpUseRawIntervalIfVeeIntervalMissing = __booleanIntTypeConverter.toBoolean(_tmp_2);
            final boolean _tmpHasCumulative;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasCumulative);
            _tmpHasCumulative = __booleanIntTypeConverter.toBoolean(_tmp_4);
            final ReadingType _tmpMonthly;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfMonthly)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfMonthly);
            }
            _tmpMonthly = __readingTypeIntTypeConverter.toReadingType(_tmp_6);
            final ReadingType _tmpDaily;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfDaily)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfDaily);
            }
            _tmpDaily = __readingTypeIntTypeConverter.toReadingType(_tmp_7);
            final ReadingType _tmpActual;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfActual)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfActual);
            }
            _tmpActual = __readingTypeIntTypeConverter.toReadingType(_tmp_8);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // Each matching row becomes its own PresentmentProfile, built in the same argument
            // order used by the other readers.
            _item = new PresentmentProfile(_tmpAmiMeterId,_tmpServiceLocation,_tmpSubstituteCumulativeInterpolatedForMissingIntervals,_tmpUseRawIntervalIfVeeIntervalMissing,_tmpHasCumulative,_tmpMonthly,_tmpDaily,_tmpActual,_tmpId);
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

  /**
   * Reports no required converters; the two converters this class uses are created directly in its
   * own field initializers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
