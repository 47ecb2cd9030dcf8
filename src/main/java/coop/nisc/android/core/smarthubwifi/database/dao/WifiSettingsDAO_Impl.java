/*
 * Stores and reads Wi-Fi settings rows in the `wifi_settings` SQLite table through Room, mapping
 * each WifiSettingsData field to one column and back. The constructor builds reusable adapters for
 * insert-or-replace, delete by id and update by id, plus two shared delete statements, all tied to
 * the one RoomDatabase passed in. Every write method asserts it is not inside a suspending
 * transaction, runs its statement inside a database transaction and marks it successful only after
 * the statement returns, so a thrown exception rolls the work back. The two read methods run a
 * SELECT, find each column index by name, then turn every cursor row into a new WifiSettingsData.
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
import coop.nisc.android.core.smarthubwifi.database.type_converter.WifiBandStringTypeConverter;
import coop.nisc.android.core.smarthubwifi.pojo.WifiBand;
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WifiSettingsDAO_Impl implements WifiSettingsDAO {
  // The one database that every adapter, shared statement and query in this class runs against;
  // each write method begins and ends its transaction on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insertWifiSettings overloads.
  private final EntityInsertionAdapter<WifiSettingsData> __insertionAdapterOfWifiSettingsData;

  // Converts the non-null boolean fields to integers when binding and back when reading; the
  // nullable Boolean fields hideSsid and autoChannel do not go through it and are mapped inline
  // instead.
  private final BooleanIntTypeConverter __booleanIntTypeConverter = new BooleanIntTypeConverter();

  // Turns a WifiBand into the text stored in the `wifiBand` column and back; when it returns null,
  // the column is bound as SQL NULL.
  private final WifiBandStringTypeConverter __wifiBandStringTypeConverter = new WifiBandStringTypeConverter();

  // Deletes rows by `_id` only; no other field of the passed entity is read.
  private final EntityDeletionOrUpdateAdapter<WifiSettingsData> __deletionAdapterOfWifiSettingsData;

  // Rewrites every column of the row whose `_id` matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<WifiSettingsData> __updateAdapterOfWifiSettingsData;

  // Reused statement for removing all rows; each clear call acquires it and releases it again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Reused statement for deleting one cpe_id's rows; each call binds its own cpeId before running
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteWifiSettingsForCpeId;

  // Creates all adapters and shared statements against the given database; the SQL is only
  // supplied through the createQuery overrides and is not executed here.
  public WifiSettingsDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWifiSettingsData = new EntityInsertionAdapter<WifiSettingsData>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final WifiSettingsData value) {
        // Bind positions 1 to 20 follow the column order in createQuery below; adding, removing or
        // reordering a column needs both lists changed together, or values land in the wrong
        // columns. Nullable strings are bound as SQL NULL instead of being passed to bindString.
        if (value.getBssid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getBssid());
        }
        if (value.getSsid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSsid());
        }
        if (value.getPassphrase() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPassphrase());
        }
        final int _tmp;
        // passphraseUnknown is a primitive boolean, so it always goes through the converter and is
        // never NULL in the statement.
        _tmp = __booleanIntTypeConverter.fromBoolean(value.getPassphraseUnknown());
        statement.bindLong(4, _tmp);
        if (value.getSecurityType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSecurityType());
        }
        final int _tmp_1;
        _tmp_1 = __booleanIntTypeConverter.fromBoolean(value.getSsidEnabled());
        statement.bindLong(6, _tmp_1);
        final Integer _tmp_2;
        // hideSsid is a nullable Boolean kept in three states: true binds 1, false binds 0 and
        // null binds SQL NULL, so a later read gives back null instead of false.
        if (value.getHideSsid() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getHideSsid() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = __booleanIntTypeConverter.fromBoolean(value.getRadioEnabled());
        statement.bindLong(8, _tmp_3);
        // channel is a primitive int and is bound directly, with no null check.
        statement.bindLong(9, value.getChannel());
        final Integer _tmp_4;
        // Same three-state mapping as hideSsid: for example autoChannel false binds 0, while null
        // binds NULL.
        if (value.getAutoChannel() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getAutoChannel() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_4);
        }
        if (value.getStandard() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getStandard());
        }
        if (value.getMaxRate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getMaxRate());
        }
        statement.bindLong(13, value.getNumConnectedDevices());
        final int _tmp_5;
        _tmp_5 = __booleanIntTypeConverter.fromBoolean(value.getWifiAnalyzerEnabled());
        statement.bindLong(14, _tmp_5);
        // The three channel measurement values are primitive ints and are bound as they are.
        statement.bindLong(15, value.getChannelUtilization());
        statement.bindLong(16, value.getChannelInterferenceTime());
        statement.bindLong(17, value.getChannelFreeTime());
        final String _tmp_6;
        // The band is converted to text first; if the converter returns null, the column gets
        // NULL.
        _tmp_6 = __wifiBandStringTypeConverter.fromWifiBand(value.getWifiBand());
        if (_tmp_6 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_6);
        }
        if (value.getCpeId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getCpeId());
        }
        // The id is bound last, at position 20, which the query wraps in nullif(?, 0).
        statement.bindLong(20, value.getId());
      }

      @Override
      public String createQuery() {
        // INSERT OR REPLACE means an entity whose `_id` matches a stored row replaces that row
        // rather than failing. nullif(?, 0) turns an id of 0 into NULL, so an entity built with id
        // 0 is inserted without an explicit key value; for example id 0 binds NULL, while id 7
        // binds 7 and replaces any existing row 7.
        return "INSERT OR REPLACE INTO `wifi_settings` (`bssid`,`ssid`,`passphrase`,`passphraseUnknown`,`securityType`,`ssidEnabled`,`hideSsid`,`radioEnabled`,`channel`,`autoChannel`,`standard`,`maxRate`,`numConnectedDevices`,`wifiAnalyzerEnabled`,`channelUtilization`,`channelInterferenceTime`,`channelFreeTime`,`wifiBand`,`cpe_id`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }
    };
    this.__deletionAdapterOfWifiSettingsData = new EntityDeletionOrUpdateAdapter<WifiSettingsData>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final WifiSettingsData value) {
        // Only the id is bound; the row with that `_id` is removed, and an id that matches nothing
        // deletes no rows and raises no error.
        statement.bindLong(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `wifi_settings` WHERE `_id` = ?";
      }
    };
    this.__updateAdapterOfWifiSettingsData = new EntityDeletionOrUpdateAdapter<WifiSettingsData>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final WifiSettingsData value) {
        // Positions 1 to 19 bind the SET values in the same order and with the same null handling
        // as the insert adapter; positions 20 and 21 both take the id.
        if (value.getBssid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getBssid());
        }
        if (value.getSsid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSsid());
        }
        if (value.getPassphrase() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPassphrase());
        }
        final int _tmp;
        _tmp = __booleanIntTypeConverter.fromBoolean(value.getPassphraseUnknown());
        statement.bindLong(4, _tmp);
        if (value.getSecurityType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSecurityType());
        }
        final int _tmp_1;
        _tmp_1 = __booleanIntTypeConverter.fromBoolean(value.getSsidEnabled());
        statement.bindLong(6, _tmp_1);
        final Integer _tmp_2;
        // The nullable Boolean again keeps null apart from false, as in the insert binding.
        if (value.getHideSsid() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getHideSsid() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = __booleanIntTypeConverter.fromBoolean(value.getRadioEnabled());
        statement.bindLong(8, _tmp_3);
        statement.bindLong(9, value.getChannel());
        final Integer _tmp_4;
        if (value.getAutoChannel() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getAutoChannel() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_4);
        }
        if (value.getStandard() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getStandard());
        }
        if (value.getMaxRate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getMaxRate());
        }
        statement.bindLong(13, value.getNumConnectedDevices());
        final int _tmp_5;
        _tmp_5 = __booleanIntTypeConverter.fromBoolean(value.getWifiAnalyzerEnabled());
        statement.bindLong(14, _tmp_5);
        statement.bindLong(15, value.getChannelUtilization());
        statement.bindLong(16, value.getChannelInterferenceTime());
        statement.bindLong(17, value.getChannelFreeTime());
        final String _tmp_6;
        _tmp_6 = __wifiBandStringTypeConverter.fromWifiBand(value.getWifiBand());
        if (_tmp_6 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_6);
        }
        if (value.getCpeId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getCpeId());
        }
        // The id is bound twice: position 20 sets `_id` and position 21 picks the row in WHERE.
        // Both hold the same value, so an update never changes the key; for example an entity with
        // id 5 updates row 5 and leaves its `_id` at 5.
        statement.bindLong(20, value.getId());
        statement.bindLong(21, value.getId());
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT aborts the statement on a constraint conflict; an entity whose id
        // matches no row changes nothing and adds no row.
        return "UPDATE OR ABORT `wifi_settings` SET `bssid` = ?,`ssid` = ?,`passphrase` = ?,`passphraseUnknown` = ?,`securityType` = ?,`ssidEnabled` = ?,`hideSsid` = ?,`radioEnabled` = ?,`channel` = ?,`autoChannel` = ?,`standard` = ?,`maxRate` = ?,`numConnectedDevices` = ?,`wifiAnalyzerEnabled` = ?,`channelUtilization` = ?,`channelInterferenceTime` = ?,`channelFreeTime` = ?,`wifiBand` = ?,`cpe_id` = ?,`_id` = ? WHERE `_id` = ?";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM wifi_settings";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWifiSettingsForCpeId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL bound here compares as unknown in SQL, so a null cpeId matches no rows.
        final String _query = "DELETE FROM wifi_settings WHERE cpe_id = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one row and returns the row id that insertAndReturnId reports for it.
  @Override
  public long insertWifiSettings(final WifiSettingsData wifiSettingsData) {
    // This check runs before the transaction begins and throws if the call is made inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWifiSettingsData.insertAndReturnId(wifiSettingsData);
      // Marked successful only after the insert has returned; if the insert throws, endTransaction
      // in finally rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike, so the database is never left inside an open
      // transaction.
      __db.endTransaction();
    }
  }

  // All rows of the list go in through one transaction: if any insert throws, none of the list is
  // kept. An empty list begins and commits a transaction with no rows written.
  @Override
  public void insertWifiSettings(final List<WifiSettingsData> wifiSettingsData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWifiSettingsData.insert(wifiSettingsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the entity's id; the row count that handle returns is dropped, so the
  // caller cannot tell whether anything was removed.
  @Override
  public void deleteWifiSettings(final WifiSettingsData wifiSettingsData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWifiSettingsData.handle(wifiSettingsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All deletes for the list share one transaction; a failure part way through rolls back every
  // delete from the list.
  @Override
  public void deleteWifiSettings(final List<WifiSettingsData> wifiSettingsData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWifiSettingsData.handleMultiple(wifiSettingsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the row whose `_id` equals the entity's id; a missing row is neither an error nor
  // inserted.
  @Override
  public void updateWifiSettings(final WifiSettingsData wifiSettingsData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWifiSettingsData.handle(wifiSettingsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every entity in the list is updated within a single transaction, so one failure rolls back all
  // of the list's updates.
  @Override
  public void updateWifiSettings(final List<WifiSettingsData> wifiSettingsData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWifiSettingsData.handleMultiple(wifiSettingsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table inside a transaction.
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, in
    // finally, so it is handed back even when the delete throws.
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

  // Deletes every row whose cpe_id equals the given value; a null value deletes nothing, because
  // SQL NULL is never equal to anything.
  @Override
  public void deleteWifiSettingsForCpeId(final String cpeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWifiSettingsForCpeId.acquire();
    // The argument is bound before the transaction begins; position 1 is the single placeholder in
    // the query.
    int _argIndex = 1;
    if (cpeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cpeId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is not handed back while its transaction is
      // still open.
      __preparedStmtOfDeleteWifiSettingsForCpeId.release(_stmt);
    }
  }

  // Returns every stored row as a new list; an empty table gives an empty list, never null.
  @Override
  public List<WifiSettingsData> getAllWifiSettings() {
    final String _sql = "SELECT * FROM wifi_settings";
    // The second argument, 0, is the number of bind arguments the query takes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per call, not once per row, so the read does
      // not depend on the table's column order; a missing column throws before any row is read.
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfPassphrase = CursorUtil.getColumnIndexOrThrow(_cursor, "passphrase");
      final int _cursorIndexOfPassphraseUnknown = CursorUtil.getColumnIndexOrThrow(_cursor, "passphraseUnknown");
      final int _cursorIndexOfSecurityType = CursorUtil.getColumnIndexOrThrow(_cursor, "securityType");
      final int _cursorIndexOfSsidEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ssidEnabled");
      final int _cursorIndexOfHideSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "hideSsid");
      final int _cursorIndexOfRadioEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "radioEnabled");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfAutoChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "autoChannel");
      final int _cursorIndexOfStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "standard");
      final int _cursorIndexOfMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRate");
      final int _cursorIndexOfNumConnectedDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "numConnectedDevices");
      final int _cursorIndexOfWifiAnalyzerEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiAnalyzerEnabled");
      final int _cursorIndexOfChannelUtilization = CursorUtil.getColumnIndexOrThrow(_cursor, "channelUtilization");
      final int _cursorIndexOfChannelInterferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "channelInterferenceTime");
      final int _cursorIndexOfChannelFreeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "channelFreeTime");
      final int _cursorIndexOfWifiBand = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiBand");
      final int _cursorIndexOfCpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "cpe_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Sized to the row count up front, so the list does not need to grow while it is filled.
      final List<WifiSettingsData> _result = new ArrayList<WifiSettingsData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WifiSettingsData _item;
        final String _tmpBssid;
        // Nullable text columns are checked with isNull first, so a NULL reads back as a Java
        // null.
        if (_cursor.isNull(_cursorIndexOfBssid)) {
          _tmpBssid = null;
        } else {
          _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
        }
        final String _tmpSsid;
        if (_cursor.isNull(_cursorIndexOfSsid)) {
          _tmpSsid = null;
        } else {
          _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
        }
        final String _tmpPassphrase;
        if (_cursor.isNull(_cursorIndexOfPassphrase)) {
          _tmpPassphrase = null;
        } else {
          _tmpPassphrase = _cursor.getString(_cursorIndexOfPassphrase);
        }
        final boolean _tmpPassphraseUnknown;
        final int _tmp;
        // Non-null boolean columns are read as int and converted by the same converter that wrote
        // them.
        _tmp = _cursor.getInt(_cursorIndexOfPassphraseUnknown);
        _tmpPassphraseUnknown = __booleanIntTypeConverter.toBoolean(_tmp);
        final String _tmpSecurityType;
        if (_cursor.isNull(_cursorIndexOfSecurityType)) {
          _tmpSecurityType = null;
        } else {
          _tmpSecurityType = _cursor.getString(_cursorIndexOfSecurityType);
        }
        final boolean _tmpSsidEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSsidEnabled);
        _tmpSsidEnabled = __booleanIntTypeConverter.toBoolean(_tmp_1);
        final Boolean _tmpHideSsid;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfHideSsid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfHideSsid);
        }
        // For nullable Booleans, NULL gives null, 0 gives false and any other number gives true;
        // for example a stored 1 reads as true and a stored 2 also reads as true.
        _tmpHideSsid = _tmp_2 == null ? null : _tmp_2 != 0;
        final boolean _tmpRadioEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRadioEnabled);
        _tmpRadioEnabled = __booleanIntTypeConverter.toBoolean(_tmp_3);
        final int _tmpChannel;
        _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        final Boolean _tmpAutoChannel;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAutoChannel)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfAutoChannel);
        }
        _tmpAutoChannel = _tmp_4 == null ? null : _tmp_4 != 0;
        final String _tmpStandard;
        if (_cursor.isNull(_cursorIndexOfStandard)) {
          _tmpStandard = null;
        } else {
          _tmpStandard = _cursor.getString(_cursorIndexOfStandard);
        }
        final String _tmpMaxRate;
        if (_cursor.isNull(_cursorIndexOfMaxRate)) {
          _tmpMaxRate = null;
        } else {
          _tmpMaxRate = _cursor.getString(_cursorIndexOfMaxRate);
        }
        final int _tmpNumConnectedDevices;
        _tmpNumConnectedDevices = _cursor.getInt(_cursorIndexOfNumConnectedDevices);
        final boolean _tmpWifiAnalyzerEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWifiAnalyzerEnabled);
        _tmpWifiAnalyzerEnabled = __booleanIntTypeConverter.toBoolean(_tmp_5);
        final int _tmpChannelUtilization;
        _tmpChannelUtilization = _cursor.getInt(_cursorIndexOfChannelUtilization);
        final int _tmpChannelInterferenceTime;
        _tmpChannelInterferenceTime = _cursor.getInt(_cursorIndexOfChannelInterferenceTime);
        final int _tmpChannelFreeTime;
        _tmpChannelFreeTime = _cursor.getInt(_cursorIndexOfChannelFreeTime);
        final WifiBand _tmpWifiBand;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfWifiBand)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfWifiBand);
        }
        // The band text, which may be null, is passed to the converter, and its result is stored
        // on the entity as it is.
        _tmpWifiBand = __wifiBandStringTypeConverter.toWifiBand(_tmp_6);
        final String _tmpCpeId;
        if (_cursor.isNull(_cursorIndexOfCpeId)) {
          _tmpCpeId = null;
        } else {
          _tmpCpeId = _cursor.getString(_cursorIndexOfCpeId);
        }
        final long _tmpId;
        // `_id` is read as a long, matching the long id that the adapters bind.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // The constructor arguments follow the same field order as the bind positions in the
        // adapters, from bssid through to the id.
        _item = new WifiSettingsData(_tmpBssid,_tmpSsid,_tmpPassphrase,_tmpPassphraseUnknown,_tmpSecurityType,_tmpSsidEnabled,_tmpHideSsid,_tmpRadioEnabled,_tmpChannel,_tmpAutoChannel,_tmpStandard,_tmpMaxRate,_tmpNumConnectedDevices,_tmpWifiAnalyzerEnabled,_tmpChannelUtilization,_tmpChannelInterferenceTime,_tmpChannelFreeTime,_tmpWifiBand,_tmpCpeId,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and query object released in finally, even if a conversion throws part way
      // through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  // Same row mapping as getAllWifiSettings, limited to rows whose cpe_id equals the argument; null
  // returns an empty list, because `cpe_id = NULL` matches nothing.
  @Override
  public List<WifiSettingsData> getWifiSettingsByCpe(final String cpeId) {
    final String _sql = "SELECT * FROM wifi_settings WHERE cpe_id = ?";
    // Declares one bind argument, which is filled with cpeId at position 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cpeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cpeId);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs without a transaction of its own, unlike the write methods above.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfPassphrase = CursorUtil.getColumnIndexOrThrow(_cursor, "passphrase");
      final int _cursorIndexOfPassphraseUnknown = CursorUtil.getColumnIndexOrThrow(_cursor, "passphraseUnknown");
      final int _cursorIndexOfSecurityType = CursorUtil.getColumnIndexOrThrow(_cursor, "securityType");
      final int _cursorIndexOfSsidEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ssidEnabled");
      final int _cursorIndexOfHideSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "hideSsid");
      final int _cursorIndexOfRadioEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "radioEnabled");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfAutoChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "autoChannel");
      final int _cursorIndexOfStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "standard");
      final int _cursorIndexOfMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRate");
      final int _cursorIndexOfNumConnectedDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "numConnectedDevices");
      final int _cursorIndexOfWifiAnalyzerEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiAnalyzerEnabled");
      final int _cursorIndexOfChannelUtilization = CursorUtil.getColumnIndexOrThrow(_cursor, "channelUtilization");
      final int _cursorIndexOfChannelInterferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "channelInterferenceTime");
      final int _cursorIndexOfChannelFreeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "channelFreeTime");
      final int _cursorIndexOfWifiBand = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiBand");
      final int _cursorIndexOfCpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "cpe_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // An empty result, such as an unknown cpeId, produces an empty list rather than null.
      final List<WifiSettingsData> _result = new ArrayList<WifiSettingsData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WifiSettingsData _item;
        final String _tmpBssid;
        if (_cursor.isNull(_cursorIndexOfBssid)) {
          _tmpBssid = null;
        } else {
          _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
        }
        final String _tmpSsid;
        if (_cursor.isNull(_cursorIndexOfSsid)) {
          _tmpSsid = null;
        } else {
          _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
        }
        final String _tmpPassphrase;
        if (_cursor.isNull(_cursorIndexOfPassphrase)) {
          _tmpPassphrase = null;
        } else {
          _tmpPassphrase = _cursor.getString(_cursorIndexOfPassphrase);
        }
        final boolean _tmpPassphraseUnknown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassphraseUnknown);
        _tmpPassphraseUnknown = __booleanIntTypeConverter.toBoolean(_tmp);
        final String _tmpSecurityType;
        if (_cursor.isNull(_cursorIndexOfSecurityType)) {
          _tmpSecurityType = null;
        } else {
          _tmpSecurityType = _cursor.getString(_cursorIndexOfSecurityType);
        }
        final boolean _tmpSsidEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSsidEnabled);
        _tmpSsidEnabled = __booleanIntTypeConverter.toBoolean(_tmp_1);
        final Boolean _tmpHideSsid;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfHideSsid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfHideSsid);
        }
        // NULL, 0 and any other number map to null, false and true, as in getAllWifiSettings.
        _tmpHideSsid = _tmp_2 == null ? null : _tmp_2 != 0;
        final boolean _tmpRadioEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRadioEnabled);
        _tmpRadioEnabled = __booleanIntTypeConverter.toBoolean(_tmp_3);
        final int _tmpChannel;
        _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        final Boolean _tmpAutoChannel;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAutoChannel)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfAutoChannel);
        }
        _tmpAutoChannel = _tmp_4 == null ? null : _tmp_4 != 0;
        final String _tmpStandard;
        if (_cursor.isNull(_cursorIndexOfStandard)) {
          _tmpStandard = null;
        } else {
          _tmpStandard = _cursor.getString(_cursorIndexOfStandard);
        }
        final String _tmpMaxRate;
        if (_cursor.isNull(_cursorIndexOfMaxRate)) {
          _tmpMaxRate = null;
        } else {
          _tmpMaxRate = _cursor.getString(_cursorIndexOfMaxRate);
        }
        final int _tmpNumConnectedDevices;
        _tmpNumConnectedDevices = _cursor.getInt(_cursorIndexOfNumConnectedDevices);
        final boolean _tmpWifiAnalyzerEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWifiAnalyzerEnabled);
        _tmpWifiAnalyzerEnabled = __booleanIntTypeConverter.toBoolean(_tmp_5);
        final int _tmpChannelUtilization;
        _tmpChannelUtilization = _cursor.getInt(_cursorIndexOfChannelUtilization);
        final int _tmpChannelInterferenceTime;
        _tmpChannelInterferenceTime = _cursor.getInt(_cursorIndexOfChannelInterferenceTime);
        final int _tmpChannelFreeTime;
        _tmpChannelFreeTime = _cursor.getInt(_cursorIndexOfChannelFreeTime);
        final WifiBand _tmpWifiBand;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfWifiBand)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfWifiBand);
        }
        // The band text, which may be null, goes through the same converter that wrote it.
        _tmpWifiBand = __wifiBandStringTypeConverter.toWifiBand(_tmp_6);
        final String _tmpCpeId;
        if (_cursor.isNull(_cursorIndexOfCpeId)) {
          _tmpCpeId = null;
        } else {
          _tmpCpeId = _cursor.getString(_cursorIndexOfCpeId);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new WifiSettingsData(_tmpBssid,_tmpSsid,_tmpPassphrase,_tmpPassphraseUnknown,_tmpSecurityType,_tmpSsidEnabled,_tmpHideSsid,_tmpRadioEnabled,_tmpChannel,_tmpAutoChannel,_tmpStandard,_tmpMaxRate,_tmpNumConnectedDevices,_tmpWifiAnalyzerEnabled,_tmpChannelUtilization,_tmpChannelInterferenceTime,_tmpChannelFreeTime,_tmpWifiBand,_tmpCpeId,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both resources are freed on every path, including an exception while building an item.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: both converters this class uses are created here as fields rather than
  // supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
