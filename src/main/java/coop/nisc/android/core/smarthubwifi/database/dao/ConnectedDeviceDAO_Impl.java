/*
 * Stores and reads ConnectedDevice records in the SQLite table wifi_connected_devices through a
 * RoomDatabase. The constructor builds the insert, delete and update adapters and two shared
 * statements once, and every method reuses them. Each write method wraps its one statement, or one
 * statement per list element, in a single transaction that commits only if no exception escapes.
 * The read method maps each cursor row, column by column, into a fresh ConnectedDevice. The
 * delete, update and pause statements all find rows by mac_address. Non-null booleans pass through
 * one BooleanIntTypeConverter, while nullable Booleans are mapped inline to 1, 0 or NULL.
 */
package coop.nisc.android.core.smarthubwifi.database.dao;

import android.database.Cursor;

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
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ConnectedDeviceDAO. All state is final and tied to the one database given to the
 * constructor, so one instance serves every call against that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConnectedDeviceDAO_Impl implements ConnectedDeviceDAO {
  // Every method starts and ends its transactions and runs its queries on this database. Each
  // adapter and shared statement below is also built against it.
  private final RoomDatabase __db;

  // Holds a compiled INSERT statement that is reused across calls. Each insert method binds one
  // ConnectedDevice into it per execution.
  private final EntityInsertionAdapter<ConnectedDevice> __insertionAdapterOfConnectedDevice;

  // Binds only the mac address, so any ConnectedDevice carrying the right mac deletes the row,
  // whatever its other fields hold.
  private final EntityDeletionOrUpdateAdapter<ConnectedDevice> __deletionAdapterOfConnectedDevice;

  private final EntityDeletionOrUpdateAdapter<ConnectedDevice> __updateAdapterOfConnectedDevice;

  // Shared statements hand out one compiled statement through acquire. Each caller must release it
  // afterward so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfPauseConnectedDevice;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Converts the three non-null boolean columns active, hideDevice and isPaused in both
  // directions, plus the isPaused argument of pauseConnectedDevice. The bind code uses fromBoolean
  // and the read code uses toBoolean, so the two must stay inverse for stored values to read back
  // unchanged.
  private final BooleanIntTypeConverter __booleanIntTypeConverter = new BooleanIntTypeConverter();

  public ConnectedDeviceDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Inserts all 32 columns, in the same order as the placeholders. OR IGNORE makes SQLite skip a
    // row that breaks a table constraint instead of failing the statement or the transaction
    // around it.
    this.__insertionAdapterOfConnectedDevice = new EntityInsertionAdapter<ConnectedDevice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `wifi_connected_devices` (`instanceId`,`active`,`ipAddr`,`addrSource`,`interfaceType`,`mac_address`,`apMacAddr`,`lanCpeId`,`vendor`,`hostName`,`leaseTime`,`nickName`,`deviceType`,`typeSetByUser`,`orderNum`,`hideDevice`,`isPaused`,`downlinkRate`,`uplinkRate`,`signalStrength`,`band`,`standard`,`channel`,`autoChannel`,`maxRate`,`reservedIp`,`bytesReceived`,`bytesSent`,`packetsDropped`,`packetsRetransmitted`,`lastUpdateMs`,`createTimeMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConnectedDevice value) {
        // A null field is stored as SQL NULL. Every nullable reference column below repeats this
        // check before binding.
        if (value.getInstanceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInstanceId());
        }
        // active has no null check. It is always bound as the number the converter returns.
        stmt.bindLong(2, __booleanIntTypeConverter.fromBoolean(value.getActive()));
        if (value.getIpAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIpAddr());
        }
        if (value.getAddrSource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddrSource());
        }
        if (value.getInterfaceType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInterfaceType());
        }
        if (value.getMacAddr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMacAddr());
        }
        if (value.getApMacAddr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getApMacAddr());
        }
        if (value.getLanCpeId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLanCpeId());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVendor());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHostName());
        }
        // leaseTime is a Long, so a present value is bound as an integer rather than as text.
        if (value.getLeaseTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLeaseTime());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNickName());
        }
        // deviceType is bound with no null check, so this column always receives a number.
        stmt.bindLong(13, value.getDeviceType());
        // typeSetByUser is a nullable Boolean, mapped here without the converter: null binds NULL,
        // true binds 1 and false binds 0. The read path turns NULL back into null and any nonzero
        // into true.
        final Integer _tmp;
        if (value.getTypeSetByUser() == null) {
          _tmp = null;
        } else {
          _tmp = value.getTypeSetByUser() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        // orderNum, like deviceType, is always bound as a number.
        stmt.bindLong(15, value.getOrderNum());
        // hideDevice and isPaused go through the shared converter, the same as active.
        stmt.bindLong(16, __booleanIntTypeConverter.fromBoolean(value.getHideDevice()));
        stmt.bindLong(17, __booleanIntTypeConverter.fromBoolean(value.isPaused()));
        if (value.getDownlinkRate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDownlinkRate());
        }
        if (value.getUplinkRate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUplinkRate());
        }
        if (value.getSignalStrength() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSignalStrength());
        }
        if (value.getBand() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getBand());
        }
        if (value.getStandard() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getStandard());
        }
        // channel is a nullable Integer. It is stored as an integer or NULL.
        if (value.getChannel() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getChannel());
        }
        // autoChannel uses the same three-way null, 1 or 0 mapping as typeSetByUser. reservedIp
        // below repeats it.
        final Integer _tmp_1;
        if (value.getAutoChannel() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAutoChannel() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        if (value.getMaxRate() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getMaxRate());
        }
        final Integer _tmp_2;
        if (value.getReservedIp() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getReservedIp() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_2);
        }
        // The byte and packet counters and the two millisecond timestamps are nullable numbers.
        // Each is bound as an integer or NULL.
        if (value.getBytesReceived() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getBytesReceived());
        }
        if (value.getBytesSent() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getBytesSent());
        }
        if (value.getPacketsDropped() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getPacketsDropped());
        }
        if (value.getPacketsRetransmitted() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getPacketsRetransmitted());
        }
        if (value.getLastUpdateMs() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getLastUpdateMs());
        }
        // createTimeMs fills the 32nd and last placeholder. Adding a column means extending the
        // column list, the placeholders and these bind positions together.
        if (value.getCreateTimeMs() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getCreateTimeMs());
        }
      }
    };
    // Deletes by mac_address alone. A device whose mac is null binds NULL, and because
    // "mac_address = NULL" is never true in SQL, nothing is deleted.
    this.__deletionAdapterOfConnectedDevice = new EntityDeletionOrUpdateAdapter<ConnectedDevice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `wifi_connected_devices` WHERE `mac_address` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConnectedDevice value) {
        if (value.getMacAddr() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddr());
        }
      }
    };
    // Rewrites every column of the row matched by mac_address. OR ABORT makes a constraint
    // violation throw, which skips setTransactionSuccessful in the calling method and rolls the
    // whole transaction back.
    this.__updateAdapterOfConnectedDevice = new EntityDeletionOrUpdateAdapter<ConnectedDevice>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `wifi_connected_devices` SET `instanceId` = ?,`active` = ?,`ipAddr` = ?,`addrSource` = ?,`interfaceType` = ?,`mac_address` = ?,`apMacAddr` = ?,`lanCpeId` = ?,`vendor` = ?,`hostName` = ?,`leaseTime` = ?,`nickName` = ?,`deviceType` = ?,`typeSetByUser` = ?,`orderNum` = ?,`hideDevice` = ?,`isPaused` = ?,`downlinkRate` = ?,`uplinkRate` = ?,`signalStrength` = ?,`band` = ?,`standard` = ?,`channel` = ?,`autoChannel` = ?,`maxRate` = ?,`reservedIp` = ?,`bytesReceived` = ?,`bytesSent` = ?,`packetsDropped` = ?,`packetsRetransmitted` = ?,`lastUpdateMs` = ?,`createTimeMs` = ? WHERE `mac_address` = ?";
      }

      // Positions 1 to 32 mirror the insertion bind exactly. Any change to a column's binding must
      // be made in both places.
      @Override
      public void bind(SupportSQLiteStatement stmt, ConnectedDevice value) {
        if (value.getInstanceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInstanceId());
        }
        stmt.bindLong(2, __booleanIntTypeConverter.fromBoolean(value.getActive()));
        if (value.getIpAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIpAddr());
        }
        if (value.getAddrSource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddrSource());
        }
        if (value.getInterfaceType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInterfaceType());
        }
        if (value.getMacAddr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMacAddr());
        }
        if (value.getApMacAddr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getApMacAddr());
        }
        if (value.getLanCpeId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLanCpeId());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVendor());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHostName());
        }
        if (value.getLeaseTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLeaseTime());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNickName());
        }
        stmt.bindLong(13, value.getDeviceType());
        final Integer _tmp;
        if (value.getTypeSetByUser() == null) {
          _tmp = null;
        } else {
          _tmp = value.getTypeSetByUser() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        stmt.bindLong(15, value.getOrderNum());
        stmt.bindLong(16, __booleanIntTypeConverter.fromBoolean(value.getHideDevice()));
        stmt.bindLong(17, __booleanIntTypeConverter.fromBoolean(value.isPaused()));
        if (value.getDownlinkRate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDownlinkRate());
        }
        if (value.getUplinkRate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUplinkRate());
        }
        if (value.getSignalStrength() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSignalStrength());
        }
        if (value.getBand() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getBand());
        }
        if (value.getStandard() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getStandard());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getChannel());
        }
        final Integer _tmp_1;
        if (value.getAutoChannel() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAutoChannel() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        if (value.getMaxRate() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getMaxRate());
        }
        final Integer _tmp_2;
        if (value.getReservedIp() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getReservedIp() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_2);
        }
        if (value.getBytesReceived() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getBytesReceived());
        }
        if (value.getBytesSent() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getBytesSent());
        }
        if (value.getPacketsDropped() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getPacketsDropped());
        }
        if (value.getPacketsRetransmitted() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getPacketsRetransmitted());
        }
        if (value.getLastUpdateMs() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getLastUpdateMs());
        }
        if (value.getCreateTimeMs() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getCreateTimeMs());
        }
        // The 33rd placeholder is the WHERE key, taken from the same getter as position 6. SET
        // therefore never changes mac_address: a device with mac "aa" can only rewrite the row
        // already keyed "aa". A null mac matches no row, so nothing is updated.
        if (value.getMacAddr() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getMacAddr());
        }
      }
    };
    // Takes two parameters, the paused flag and then the mac address. It changes only isPaused and
    // leaves every other column untouched.
    this.__preparedStmtOfPauseConnectedDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE wifi_connected_devices SET isPaused = ? WHERE mac_address = ?";
        return _query;
      }
    };
    // Has no parameters and no WHERE clause, so it empties the whole table.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wifi_connected_devices";
        return _query;
      }
    };
  }

  // Returns the new row id from the insert. When OR IGNORE skips the row, the id reported for the
  // skipped insert is -1.
  @Override
  public long insertConnectedDevice(final ConnectedDevice connectedDevice) {
    // Fails fast if this blocking call is made while a coroutine-based transaction is active.
    // Every synchronous method here starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfConnectedDevice.insertAndReturnId(connectedDevice);
      // Marks the transaction successful only after the insert returns. If the insert throws,
      // endTransaction in the finally block rolls back instead of committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list inside one transaction. Rows that hit a constraint are skipped one by
  // one without failing the rest, and an empty list commits a transaction that changed nothing.
  @Override
  public void insertConnectedDevices(final List<ConnectedDevice> connectedDevices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConnectedDevice.insert(connectedDevices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the single row whose mac_address equals the device's mac.
  @Override
  public void deleteConnectedDevice(final ConnectedDevice connectedDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfConnectedDevice.handle(connectedDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the delete once per list element within one transaction. If any delete throws, every
  // earlier delete in the list is rolled back with it.
  @Override
  public void deleteConnectedDevices(final List<ConnectedDevice> connectedDevices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfConnectedDevice.handleMultiple(connectedDevices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates a single row by its mac. If no row has that mac, nothing changes and no error is
  // raised.
  @Override
  public void updateConnectedDevice(final ConnectedDevice connectedDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfConnectedDevice.handle(connectedDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies one update per element inside a single transaction. An OR ABORT failure on any element
  // rolls back the updates already made for earlier elements.
  @Override
  public void updateConnectedDevices(final List<ConnectedDevice> connectedDevices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfConnectedDevice.handleMultiple(connectedDevices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs as a Kotlin suspending call. CoroutinesRoom.execute runs the Callable through Room's
  // coroutine support, with the flag set to true for a write, and completes the continuation with
  // Unit. The caller therefore does not block on the database.
  @Override
  public Object pauseConnectedDevice(final boolean isPaused, final String macAddress,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquires the shared statement before binding either parameter. The finally block below
        // releases it whether the update succeeds or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfPauseConnectedDevice.acquire();
        int _argIndex = 1;
        // Binds the paused flag as the converter's number, the same encoding used for the isPaused
        // column on insert and update.
        _stmt.bindLong(_argIndex, __booleanIntTypeConverter.fromBoolean(isPaused));
        _argIndex = 2;
        // A null mac binds NULL. Because "mac_address = NULL" matches no row, the update changes
        // nothing and the call still completes with Unit.
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        // Begins the transaction inside the Callable, so it opens on whatever thread
        // CoroutinesRoom runs it on rather than on the caller's thread.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Releases the statement only after the transaction has ended, so it goes back for reuse
          // on both the success and the failure path.
          __preparedStmtOfPauseConnectedDevice.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes every row in one transaction. On an empty table it succeeds and does nothing.
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared statement before the transaction begins. It is released in the finally
    // block after endTransaction.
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

  // Reads every row with no transaction and no ordering, so the list follows whatever order SQLite
  // returns. An empty table yields an empty list, never null.
  @Override
  public List<ConnectedDevice> getAllConnectedDevices() {
    final String _sql = "SELECT * FROM wifi_connected_devices ";
    // The query has no bind arguments, hence the zero. The pooled query object goes back to Room's
    // pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passes false and null, so the cursor is used as returned, with no copy and no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks up each column index once, before the loop, instead of once per row.
      // getColumnIndexOrThrow throws if a named column is missing from the result, for example
      // after a schema change that drops or renames it.
      final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceId");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfIpAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddr");
      final int _cursorIndexOfAddrSource = CursorUtil.getColumnIndexOrThrow(_cursor, "addrSource");
      final int _cursorIndexOfInterfaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceType");
      final int _cursorIndexOfMacAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
      final int _cursorIndexOfApMacAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "apMacAddr");
      final int _cursorIndexOfLanCpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanCpeId");
      final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor");
      final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
      final int _cursorIndexOfLeaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "leaseTime");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfTypeSetByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "typeSetByUser");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      final int _cursorIndexOfHideDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "hideDevice");
      final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaused");
      final int _cursorIndexOfDownlinkRate = CursorUtil.getColumnIndexOrThrow(_cursor, "downlinkRate");
      final int _cursorIndexOfUplinkRate = CursorUtil.getColumnIndexOrThrow(_cursor, "uplinkRate");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfBand = CursorUtil.getColumnIndexOrThrow(_cursor, "band");
      final int _cursorIndexOfStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "standard");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfAutoChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "autoChannel");
      final int _cursorIndexOfMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRate");
      final int _cursorIndexOfReservedIp = CursorUtil.getColumnIndexOrThrow(_cursor, "reservedIp");
      final int _cursorIndexOfBytesReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesReceived");
      final int _cursorIndexOfBytesSent = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesSent");
      final int _cursorIndexOfPacketsDropped = CursorUtil.getColumnIndexOrThrow(_cursor, "packetsDropped");
      final int _cursorIndexOfPacketsRetransmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "packetsRetransmitted");
      final int _cursorIndexOfLastUpdateMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateMs");
      final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
      // Sizes the list from the row count so it does not need to grow while rows are added.
      final List<ConnectedDevice> _result = new ArrayList<ConnectedDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConnectedDevice _item;
        _item = new ConnectedDevice();
        final String _tmpInstanceId;
        if (_cursor.isNull(_cursorIndexOfInstanceId)) {
          _tmpInstanceId = null;
        } else {
          _tmpInstanceId = _cursor.getString(_cursorIndexOfInstanceId);
        }
        _item.setInstanceId(_tmpInstanceId);
        final int _tmp;
        // active is read as an int and passed through the converter's toBoolean, the inverse of
        // the fromBoolean used on write.
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _item.setActive(__booleanIntTypeConverter.toBoolean(_tmp));
        final String _tmpIpAddr;
        if (_cursor.isNull(_cursorIndexOfIpAddr)) {
          _tmpIpAddr = null;
        } else {
          _tmpIpAddr = _cursor.getString(_cursorIndexOfIpAddr);
        }
        _item.setIpAddr(_tmpIpAddr);
        final String _tmpAddrSource;
        if (_cursor.isNull(_cursorIndexOfAddrSource)) {
          _tmpAddrSource = null;
        } else {
          _tmpAddrSource = _cursor.getString(_cursorIndexOfAddrSource);
        }
        _item.setAddrSource(_tmpAddrSource);
        final String _tmpInterfaceType;
        if (_cursor.isNull(_cursorIndexOfInterfaceType)) {
          _tmpInterfaceType = null;
        } else {
          _tmpInterfaceType = _cursor.getString(_cursorIndexOfInterfaceType);
        }
        _item.setInterfaceType(_tmpInterfaceType);
        final String _tmpMacAddr;
        if (_cursor.isNull(_cursorIndexOfMacAddr)) {
          _tmpMacAddr = null;
        } else {
          _tmpMacAddr = _cursor.getString(_cursorIndexOfMacAddr);
        }
        _item.setMacAddr(_tmpMacAddr);
        final String _tmpApMacAddr;
        if (_cursor.isNull(_cursorIndexOfApMacAddr)) {
          _tmpApMacAddr = null;
        } else {
          _tmpApMacAddr = _cursor.getString(_cursorIndexOfApMacAddr);
        }
        _item.setApMacAddr(_tmpApMacAddr);
        final String _tmpLanCpeId;
        if (_cursor.isNull(_cursorIndexOfLanCpeId)) {
          _tmpLanCpeId = null;
        } else {
          _tmpLanCpeId = _cursor.getString(_cursorIndexOfLanCpeId);
        }
        _item.setLanCpeId(_tmpLanCpeId);
        final String _tmpVendor;
        if (_cursor.isNull(_cursorIndexOfVendor)) {
          _tmpVendor = null;
        } else {
          _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
        }
        _item.setVendor(_tmpVendor);
        final String _tmpHostName;
        if (_cursor.isNull(_cursorIndexOfHostName)) {
          _tmpHostName = null;
        } else {
          _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
        }
        _item.setHostName(_tmpHostName);
        final Long _tmpLeaseTime;
        if (_cursor.isNull(_cursorIndexOfLeaseTime)) {
          _tmpLeaseTime = null;
        } else {
          _tmpLeaseTime = _cursor.getLong(_cursorIndexOfLeaseTime);
        }
        _item.setLeaseTime(_tmpLeaseTime);
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _item.setNickName(_tmpNickName);
        // deviceType and orderNum are read straight into ints with no null check, matching how
        // they are always bound.
        _item.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        final Boolean _tmpTypeSetByUser;
        final Integer _tmp_1;
        // Nullable Boolean columns are decoded in two steps: NULL becomes null, and any other
        // value becomes value != 0. A stored 0 reads as false, and a stored 2 reads as true, even
        // though writes only ever store 1 or 0.
        if (_cursor.isNull(_cursorIndexOfTypeSetByUser)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfTypeSetByUser);
        }
        if (_tmp_1 == null) {
          _tmpTypeSetByUser = null;
        } else {
          _tmpTypeSetByUser = _tmp_1 != 0;
        }
        _item.setTypeSetByUser(_tmpTypeSetByUser);
        // orderNum is copied as a plain int, like deviceType.
        _item.setOrderNum(_cursor.getInt(_cursorIndexOfOrderNum));
        final boolean _tmpHideDevice;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHideDevice);
        // hideDevice and isPaused use the converter's toBoolean, the same as active.
        _tmpHideDevice = __booleanIntTypeConverter.toBoolean(_tmp_2);
        _item.setHideDevice(_tmpHideDevice);
        final boolean _tmpIsPaused;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaused);
        _tmpIsPaused = __booleanIntTypeConverter.toBoolean(_tmp_3);
        _item.setPaused(_tmpIsPaused);
        final String _tmpDownlinkRate;
        if (_cursor.isNull(_cursorIndexOfDownlinkRate)) {
          _tmpDownlinkRate = null;
        } else {
          _tmpDownlinkRate = _cursor.getString(_cursorIndexOfDownlinkRate);
        }
        _item.setDownlinkRate(_tmpDownlinkRate);
        final String _tmpUplinkRate;
        if (_cursor.isNull(_cursorIndexOfUplinkRate)) {
          _tmpUplinkRate = null;
        } else {
          _tmpUplinkRate = _cursor.getString(_cursorIndexOfUplinkRate);
        }
        _item.setUplinkRate(_tmpUplinkRate);
        final String _tmpSignalStrength;
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _tmpSignalStrength = null;
        } else {
          _tmpSignalStrength = _cursor.getString(_cursorIndexOfSignalStrength);
        }
        _item.setSignalStrength(_tmpSignalStrength);
        final String _tmpBand;
        if (_cursor.isNull(_cursorIndexOfBand)) {
          _tmpBand = null;
        } else {
          _tmpBand = _cursor.getString(_cursorIndexOfBand);
        }
        _item.setBand(_tmpBand);
        final String _tmpStandard;
        if (_cursor.isNull(_cursorIndexOfStandard)) {
          _tmpStandard = null;
        } else {
          _tmpStandard = _cursor.getString(_cursorIndexOfStandard);
        }
        _item.setStandard(_tmpStandard);
        // channel comes back as null when the column is NULL, and otherwise as the stored integer.
        final Integer _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        _item.setChannel(_tmpChannel);
        final Boolean _tmpAutoChannel;
        final Integer _tmp_4;
        // autoChannel is decoded the same way as typeSetByUser. reservedIp below follows the same
        // pattern.
        if (_cursor.isNull(_cursorIndexOfAutoChannel)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfAutoChannel);
        }
        if (_tmp_4 == null) {
          _tmpAutoChannel = null;
        } else {
          _tmpAutoChannel = _tmp_4 != 0;
        }
        _item.setAutoChannel(_tmpAutoChannel);
        final String _tmpMaxRate;
        if (_cursor.isNull(_cursorIndexOfMaxRate)) {
          _tmpMaxRate = null;
        } else {
          _tmpMaxRate = _cursor.getString(_cursorIndexOfMaxRate);
        }
        _item.setMaxRate(_tmpMaxRate);
        final Boolean _tmpReservedIp;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReservedIp)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfReservedIp);
        }
        if (_tmp_5 == null) {
          _tmpReservedIp = null;
        } else {
          _tmpReservedIp = _tmp_5 != 0;
        }
        _item.setReservedIp(_tmpReservedIp);
        // The counters and timestamps come back as null when the column is NULL. The byte counts
        // and timestamps are read as Long, and the packet counts as Integer.
        final Long _tmpBytesReceived;
        if (_cursor.isNull(_cursorIndexOfBytesReceived)) {
          _tmpBytesReceived = null;
        } else {
          _tmpBytesReceived = _cursor.getLong(_cursorIndexOfBytesReceived);
        }
        _item.setBytesReceived(_tmpBytesReceived);
        final Long _tmpBytesSent;
        if (_cursor.isNull(_cursorIndexOfBytesSent)) {
          _tmpBytesSent = null;
        } else {
          _tmpBytesSent = _cursor.getLong(_cursorIndexOfBytesSent);
        }
        _item.setBytesSent(_tmpBytesSent);
        final Integer _tmpPacketsDropped;
        if (_cursor.isNull(_cursorIndexOfPacketsDropped)) {
          _tmpPacketsDropped = null;
        } else {
          _tmpPacketsDropped = _cursor.getInt(_cursorIndexOfPacketsDropped);
        }
        _item.setPacketsDropped(_tmpPacketsDropped);
        final Integer _tmpPacketsRetransmitted;
        if (_cursor.isNull(_cursorIndexOfPacketsRetransmitted)) {
          _tmpPacketsRetransmitted = null;
        } else {
          _tmpPacketsRetransmitted = _cursor.getInt(_cursorIndexOfPacketsRetransmitted);
        }
        _item.setPacketsRetransmitted(_tmpPacketsRetransmitted);
        final Long _tmpLastUpdateMs;
        if (_cursor.isNull(_cursorIndexOfLastUpdateMs)) {
          _tmpLastUpdateMs = null;
        } else {
          _tmpLastUpdateMs = _cursor.getLong(_cursorIndexOfLastUpdateMs);
        }
        _item.setLastUpdateMs(_tmpLastUpdateMs);
        final Long _tmpCreateTimeMs;
        if (_cursor.isNull(_cursorIndexOfCreateTimeMs)) {
          _tmpCreateTimeMs = null;
        } else {
          _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
        }
        _item.setCreateTimeMs(_tmpCreateTimeMs);
        // The device is added only after all 32 columns are set, so the list never holds a partly
        // filled object.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool even when mapping a row throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: this class creates its own BooleanIntTypeConverter instead of needing
  // one supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
