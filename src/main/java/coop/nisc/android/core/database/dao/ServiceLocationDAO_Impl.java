/*
 * Maps ServiceLocation objects to and from rows of the service_locations table through a Room
 * database. The constructor builds four reusable statement holders: an insert-or-replace, a delete
 * by _ID, an update by _ID and a delete-all. Each write method runs one of them inside its own
 * transaction. The three read methods run a SELECT, find each column by name and rebuild every row
 * into a ServiceLocation with a nested ServiceLocationId and GenericAddress. The status and
 * rate-schedule columns go through the same two converter fields the writers use, so the stored
 * forms round-trip, and each query or write method first asserts it is not running inside a
 * suspending transaction.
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

import coop.nisc.android.core.database.type_converter.ServiceStatusStringConverter;
import coop.nisc.android.core.database.type_converter.StringListConverter;
import coop.nisc.android.core.pojo.servicelocation.GenericAddress;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocationId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServiceLocationDAO_Impl implements ServiceLocationDAO {
  // Database that owns the connection; every statement holder below is created against it, and
  // every transaction in this class begins and ends on it.
  private final RoomDatabase __db;

  // Writes all fourteen columns of one ServiceLocation; it is shared by the single and list insert
  // methods.
  private final EntityInsertionAdapter<ServiceLocation> __insertionAdapterOfServiceLocation;

  // Turns the service status into the string stored in the status column (fromIndustry) on write,
  // and back (toIndustry) on read; the insert, the update and all three readers share this one
  // instance.
  private final ServiceStatusStringConverter __serviceStatusStringConverter = new ServiceStatusStringConverter();

  // Packs the active rate schedule list into the single active_rate_schedules text column
  // (toString) and unpacks it on read (fromString).
  private final StringListConverter __stringListConverter = new StringListConverter();

  // Delete holder keyed only on _ID; no other field of the passed object affects which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<ServiceLocation> __deletionAdapterOfServiceLocation;

  // Update holder that rewrites every column of the row whose _ID matches the object's id.
  private final EntityDeletionOrUpdateAdapter<ServiceLocation> __updateAdapterOfServiceLocation;

  // Table-wide delete, acquired and released around each call to clear().
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ServiceLocationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServiceLocation = new EntityInsertionAdapter<ServiceLocation>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a conflicting row be replaced instead of failing the insert.
        // nullif(?, 0) turns an id of 0 into NULL, so an object whose id is still 0 does not store
        // 0 in _ID and takes whatever value the table assigns; insertServiceLocation returns that
        // row id.
        return "INSERT OR REPLACE INTO `service_locations` (`location`,`status`,`active_rate_schedules`,`service_type`,`account_number`,`emergency_address`,`_ID`,`service_location_number`,`address`,`address_2`,`city`,`state`,`zip`,`description`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceLocation value) {
        if (value.getLocation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocation());
        }
        // The status is converted before binding; if the converter returns null, the column is
        // stored as NULL.
        final String _tmp = __serviceStatusStringConverter.fromIndustry(value.getServiceStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The whole schedule list becomes one string; a null result from the converter stores
        // NULL.
        final String _tmp_1 = __stringListConverter.toString(value.getActiveRateSchedules());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getServiceType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceType());
        }
        // The account number is bound as a long with no null branch, so this path never stores
        // NULL in account_number.
        stmt.bindLong(5, value.getAccountNumber());
        if (value.getEmergencyAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmergencyAddress());
        }
        // This id lands in the nullif(?, 0) slot, so an id of 0 is written as NULL here.
        stmt.bindLong(7, value.getId());
        // ServiceLocationId is flattened into the single service_location_number column. A null
        // ServiceLocationId and one holding a null value both store NULL, and the readers turn
        // that NULL back into a null ServiceLocationId.
        final ServiceLocationId _tmpServiceLocationId = value.getServiceLocationId();
        if (_tmpServiceLocationId != null) {
          if (_tmpServiceLocationId.getServiceLocation() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpServiceLocationId.getServiceLocation());
          }
        } else {
          stmt.bindNull(8);
        }
        // GenericAddress is flattened into columns 9 to 14. A null address writes NULL into all
        // six, which the readers turn back into a null address.
        final GenericAddress _tmpAddress = value.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getAddr1() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpAddress.getAddr1());
          }
          if (_tmpAddress.getAddr2() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpAddress.getAddr2());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpAddress.getCity());
          }
          if (_tmpAddress.getState() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpAddress.getState());
          }
          if (_tmpAddress.getZip() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpAddress.getZip());
          }
          if (_tmpAddress.getDescription() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpAddress.getDescription());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    this.__deletionAdapterOfServiceLocation = new EntityDeletionOrUpdateAdapter<ServiceLocation>(__db) {
      @Override
      public String createQuery() {
        // Only the _ID is bound; if no row has that _ID, nothing is deleted and no error is
        // raised.
        return "DELETE FROM `service_locations` WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceLocation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfServiceLocation = new EntityDeletionOrUpdateAdapter<ServiceLocation>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint conflict instead of replacing rows.
        // There is no nullif here, so an object with id 0 only updates a row whose _ID is 0. _ID
        // is also set from the same id, so it keeps its value.
        return "UPDATE OR ABORT `service_locations` SET `location` = ?,`status` = ?,`active_rate_schedules` = ?,`service_type` = ?,`account_number` = ?,`emergency_address` = ?,`_ID` = ?,`service_location_number` = ?,`address` = ?,`address_2` = ?,`city` = ?,`state` = ?,`zip` = ?,`description` = ? WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceLocation value) {
        if (value.getLocation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocation());
        }
        // Same status conversion as on insert, so an updated row reads back the same way as an
        // inserted one.
        final String _tmp = __serviceStatusStringConverter.fromIndustry(value.getServiceStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Same list packing as on insert.
        final String _tmp_1 = __stringListConverter.toString(value.getActiveRateSchedules());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getServiceType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceType());
        }
        stmt.bindLong(5, value.getAccountNumber());
        if (value.getEmergencyAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmergencyAddress());
        }
        stmt.bindLong(7, value.getId());
        // Same flattening as on insert: a null ServiceLocationId and a null value inside it both
        // become NULL.
        final ServiceLocationId _tmpServiceLocationId = value.getServiceLocationId();
        if (_tmpServiceLocationId != null) {
          if (_tmpServiceLocationId.getServiceLocation() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpServiceLocationId.getServiceLocation());
          }
        } else {
          stmt.bindNull(8);
        }
        // Same six-column address flattening as on insert; a null address clears all six columns.
        final GenericAddress _tmpAddress = value.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getAddr1() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpAddress.getAddr1());
          }
          if (_tmpAddress.getAddr2() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpAddress.getAddr2());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpAddress.getCity());
          }
          if (_tmpAddress.getState() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpAddress.getState());
          }
          if (_tmpAddress.getZip() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpAddress.getZip());
          }
          if (_tmpAddress.getDescription() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpAddress.getDescription());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        // WHERE key: the same id as position 7. For example, an object with id 42 sets _ID = 42
        // WHERE _ID = 42.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: removes every row of service_locations.
        final String _query = "DELETE FROM service_locations";
        return _query;
      }
    };
  }

  @Override
  public long insertServiceLocation(final ServiceLocation serviceLocation) {
    // Room check that rejects this blocking call when it is made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfServiceLocation.insertAndReturnId(serviceLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertServiceLocations(final List<ServiceLocation> serviceLocations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServiceLocation.insert(serviceLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteServiceLocation(final ServiceLocation serviceLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfServiceLocation.handle(serviceLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateServiceLocation(final ServiceLocation serviceLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfServiceLocation.handle(serviceLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared holder before the transaction begins. The finally
    // block releases it only after endTransaction, so it goes back to the holder for reuse even if
    // the delete throws.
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
  public List<ServiceLocation> getAllServiceLocations() {
    final String _sql = "SELECT * FROM service_locations";
    // Pooled query object with zero bind arguments; it must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the cursor stays open until the finally block
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if a column is absent, so a table missing any of these fourteen columns fails here.
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActiveRateSchedules = CursorUtil.getColumnIndexOrThrow(_cursor, "active_rate_schedules");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfEmergencyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_address");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // The list is sized up front from the cursor's row count.
      final List<ServiceLocation> _result = new ArrayList<ServiceLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServiceLocation _item;
        final ServiceLocationId _tmpServiceLocationId;
        // A ServiceLocationId is built only when service_location_number is not NULL; otherwise
        // the item gets a null ServiceLocationId.
        if (!(_cursor.isNull(_cursorIndexOfServiceLocation))) {
          final String _tmpServiceLocation_1;
          if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
            _tmpServiceLocation_1 = null;
          } else {
            _tmpServiceLocation_1 = _cursor.getString(_cursorIndexOfServiceLocation);
          }
          _tmpServiceLocationId = new ServiceLocationId(_tmpServiceLocation_1);
        } else {
          _tmpServiceLocationId = null;
        }
        final GenericAddress _tmpAddress;
        // The address is null only when all six address columns are NULL. If even one is set, a
        // GenericAddress is built with the other fields left null; for example, a row with only
        // city filled gives an address whose city is set and whose other five fields are null.
        if (((((((_cursor.isNull(_cursorIndexOfAddr1)) && (_cursor.isNull(_cursorIndexOfAddr2))) && (_cursor.isNull(_cursorIndexOfCity))) && (_cursor.isNull(_cursorIndexOfState))) && (_cursor.isNull(_cursorIndexOfZip))) && (_cursor.isNull(_cursorIndexOfDescription)))) {
          _tmpAddress = null;
        } else {
          _tmpAddress = new GenericAddress();
          final String _tmpAddr1;
          if (_cursor.isNull(_cursorIndexOfAddr1)) {
            _tmpAddr1 = null;
          } else {
            _tmpAddr1 = _cursor.getString(_cursorIndexOfAddr1);
          }
          _tmpAddress.setAddr1(_tmpAddr1);
          final String _tmpAddr2;
          if (_cursor.isNull(_cursorIndexOfAddr2)) {
            _tmpAddr2 = null;
          } else {
            _tmpAddr2 = _cursor.getString(_cursorIndexOfAddr2);
          }
          _tmpAddress.setAddr2(_tmpAddr2);
          final String _tmpCity;
          if (_cursor.isNull(_cursorIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
          }
          _tmpAddress.setCity(_tmpCity);
          final String _tmpState;
          if (_cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getString(_cursorIndexOfState);
          }
          _tmpAddress.setState(_tmpState);
          final String _tmpZip;
          if (_cursor.isNull(_cursorIndexOfZip)) {
            _tmpZip = null;
          } else {
            _tmpZip = _cursor.getString(_cursorIndexOfZip);
          }
          _tmpAddress.setZip(_tmpZip);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          _tmpAddress.setDescription(_tmpDescription);
        }
        // Each item is built with the no-argument constructor and filled through setters in column
        // order.
        _item = new ServiceLocation();
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.setLocation(_tmpLocation);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfServiceStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfServiceStatus);
        }
        // A NULL status cell is passed to toIndustry as null; what the item then holds depends on
        // that converter.
        _item.setServiceStatus(__serviceStatusStringConverter.toIndustry(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfActiveRateSchedules)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfActiveRateSchedules);
        }
        // The schedule text is unpacked back into a list; a NULL cell is passed to the converter
        // as null.
        _item.setActiveRateSchedules(__stringListConverter.fromString(_tmp_1));
        final String _tmpServiceType;
        if (_cursor.isNull(_cursorIndexOfServiceType)) {
          _tmpServiceType = null;
        } else {
          _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
        }
        _item.setServiceType(_tmpServiceType);
        final long _tmpAccountNumber;
        // account_number is read as a primitive long with no NULL check.
        _tmpAccountNumber = _cursor.getLong(_cursorIndexOfAccountNumber);
        _item.setAccountNumber(_tmpAccountNumber);
        final String _tmpEmergencyAddress;
        if (_cursor.isNull(_cursorIndexOfEmergencyAddress)) {
          _tmpEmergencyAddress = null;
        } else {
          _tmpEmergencyAddress = _cursor.getString(_cursorIndexOfEmergencyAddress);
        }
        _item.setEmergencyAddress(_tmpEmergencyAddress);
        final long _tmpId;
        // _ID is read as a long with no NULL check.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.setServiceLocationId(_tmpServiceLocationId);
        _item.setAddress(_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServiceLocation> getServiceLocationsForAccount(final String accountNumber) {
    final String _sql = "SELECT * FROM service_locations WHERE account_number = ?";
    // One bind argument, filled at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name index lookup as the full-table read; a missing column throws before any row
      // is mapped.
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActiveRateSchedules = CursorUtil.getColumnIndexOrThrow(_cursor, "active_rate_schedules");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfEmergencyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_address");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<ServiceLocation> _result = new ArrayList<ServiceLocation>(_cursor.getCount());
      // Each matching row becomes one item; no match gives an empty list.
      while (_cursor.moveToNext()) {
        final ServiceLocation _item;
        final ServiceLocationId _tmpServiceLocationId;
        if (!(_cursor.isNull(_cursorIndexOfServiceLocation))) {
          final String _tmpServiceLocation_1;
          if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
            _tmpServiceLocation_1 = null;
          } else {
            _tmpServiceLocation_1 = _cursor.getString(_cursorIndexOfServiceLocation);
          }
          _tmpServiceLocationId = new ServiceLocationId(_tmpServiceLocation_1);
        } else {
          _tmpServiceLocationId = null;
        }
        final GenericAddress _tmpAddress;
        // The address is null only when all six address columns are NULL, as in the full-table
        // read.
        if (((((((_cursor.isNull(_cursorIndexOfAddr1)) && (_cursor.isNull(_cursorIndexOfAddr2))) && (_cursor.isNull(_cursorIndexOfCity))) && (_cursor.isNull(_cursorIndexOfState))) && (_cursor.isNull(_cursorIndexOfZip))) && (_cursor.isNull(_cursorIndexOfDescription)))) {
          _tmpAddress = null;
        } else {
          _tmpAddress = new GenericAddress();
          final String _tmpAddr1;
          if (_cursor.isNull(_cursorIndexOfAddr1)) {
            _tmpAddr1 = null;
          } else {
            _tmpAddr1 = _cursor.getString(_cursorIndexOfAddr1);
          }
          _tmpAddress.setAddr1(_tmpAddr1);
          final String _tmpAddr2;
          if (_cursor.isNull(_cursorIndexOfAddr2)) {
            _tmpAddr2 = null;
          } else {
            _tmpAddr2 = _cursor.getString(_cursorIndexOfAddr2);
          }
          _tmpAddress.setAddr2(_tmpAddr2);
          final String _tmpCity;
          if (_cursor.isNull(_cursorIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
          }
          _tmpAddress.setCity(_tmpCity);
          final String _tmpState;
          if (_cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getString(_cursorIndexOfState);
          }
          _tmpAddress.setState(_tmpState);
          final String _tmpZip;
          if (_cursor.isNull(_cursorIndexOfZip)) {
            _tmpZip = null;
          } else {
            _tmpZip = _cursor.getString(_cursorIndexOfZip);
          }
          _tmpAddress.setZip(_tmpZip);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          _tmpAddress.setDescription(_tmpDescription);
        }
        _item = new ServiceLocation();
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.setLocation(_tmpLocation);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfServiceStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfServiceStatus);
        }
        // Status and schedule columns go through the same converter instances the writers use.
        _item.setServiceStatus(__serviceStatusStringConverter.toIndustry(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfActiveRateSchedules)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfActiveRateSchedules);
        }
        _item.setActiveRateSchedules(__stringListConverter.fromString(_tmp_1));
        final String _tmpServiceType;
        if (_cursor.isNull(_cursorIndexOfServiceType)) {
          _tmpServiceType = null;
        } else {
          _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
        }
        _item.setServiceType(_tmpServiceType);
        final long _tmpAccountNumber;
        _tmpAccountNumber = _cursor.getLong(_cursorIndexOfAccountNumber);
        _item.setAccountNumber(_tmpAccountNumber);
        final String _tmpEmergencyAddress;
        if (_cursor.isNull(_cursorIndexOfEmergencyAddress)) {
          _tmpEmergencyAddress = null;
        } else {
          _tmpEmergencyAddress = _cursor.getString(_cursorIndexOfEmergencyAddress);
        }
        _item.setEmergencyAddress(_tmpEmergencyAddress);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.setServiceLocationId(_tmpServiceLocationId);
        _item.setAddress(_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally so the pooled query object is returned even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ServiceLocation getServiceLocationForMeter(final String meterNumber) {
    final String _sql = "SELECT * FROM service_locations WHERE service_location_number = (SELECT service_location_number FROM meters WHERE ami_meter_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (meterNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meterNumber);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the joined lookup with no transaction; the cursor is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActiveRateSchedules = CursorUtil.getColumnIndexOrThrow(_cursor, "active_rate_schedules");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfEmergencyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_address");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final ServiceLocation _result;
      // Only the first result row is mapped; any further rows with the same
      // service_location_number are ignored.
      if (_cursor.moveToFirst()) {
        final ServiceLocationId _tmpServiceLocationId;
        if (!(_cursor.isNull(_cursorIndexOfServiceLocation))) {
          final String _tmpServiceLocation;
          if (_cursor.isNull(_cursorIndexOfServiceLocation)) {
            _tmpServiceLocation = null;
          } else {
            _tmpServiceLocation = _cursor.getString(_cursorIndexOfServiceLocation);
          }
          _tmpServiceLocationId = new ServiceLocationId(_tmpServiceLocation);
        } else {
          _tmpServiceLocationId = null;
        }
        final GenericAddress _tmpAddress;
        // Same all-six-NULL rule as the list readers decides whether the address is null.
        if (((((((_cursor.isNull(_cursorIndexOfAddr1)) && (_cursor.isNull(_cursorIndexOfAddr2))) && (_cursor.isNull(_cursorIndexOfCity))) && (_cursor.isNull(_cursorIndexOfState))) && (_cursor.isNull(_cursorIndexOfZip))) && (_cursor.isNull(_cursorIndexOfDescription)))) {
          _tmpAddress = null;
        } else {
          _tmpAddress = new GenericAddress();
          final String _tmpAddr1;
          if (_cursor.isNull(_cursorIndexOfAddr1)) {
            _tmpAddr1 = null;
          } else {
            _tmpAddr1 = _cursor.getString(_cursorIndexOfAddr1);
          }
          _tmpAddress.setAddr1(_tmpAddr1);
          final String _tmpAddr2;
          if (_cursor.isNull(_cursorIndexOfAddr2)) {
            _tmpAddr2 = null;
          } else {
            _tmpAddr2 = _cursor.getString(_cursorIndexOfAddr2);
          }
          _tmpAddress.setAddr2(_tmpAddr2);
          final String _tmpCity;
          if (_cursor.isNull(_cursorIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
          }
          _tmpAddress.setCity(_tmpCity);
          final String _tmpState;
          if (_cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getString(_cursorIndexOfState);
          }
          _tmpAddress.setState(_tmpState);
          final String _tmpZip;
          if (_cursor.isNull(_cursorIndexOfZip)) {
            _tmpZip = null;
          } else {
            _tmpZip = _cursor.getString(_cursorIndexOfZip);
          }
          _tmpAddress.setZip(_tmpZip);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          _tmpAddress.setDescription(_tmpDescription);
        }
        _result = new ServiceLocation();
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.setLocation(_tmpLocation);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfServiceStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfServiceStatus);
        }
        // Same status conversion as the other readers, so a location read by meter matches one
        // read by account.
        _result.setServiceStatus(__serviceStatusStringConverter.toIndustry(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfActiveRateSchedules)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfActiveRateSchedules);
        }
        _result.setActiveRateSchedules(__stringListConverter.fromString(_tmp_1));
        final String _tmpServiceType;
        if (_cursor.isNull(_cursorIndexOfServiceType)) {
          _tmpServiceType = null;
        } else {
          _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
        }
        _result.setServiceType(_tmpServiceType);
        final long _tmpAccountNumber;
        _tmpAccountNumber = _cursor.getLong(_cursorIndexOfAccountNumber);
        _result.setAccountNumber(_tmpAccountNumber);
        final String _tmpEmergencyAddress;
        if (_cursor.isNull(_cursorIndexOfEmergencyAddress)) {
          _tmpEmergencyAddress = null;
        } else {
          _tmpEmergencyAddress = _cursor.getString(_cursorIndexOfEmergencyAddress);
        }
        _result.setEmergencyAddress(_tmpEmergencyAddress);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        _result.setServiceLocationId(_tmpServiceLocationId);
        _result.setAddress(_tmpAddress);
      } else {
        // No row found: the method returns null rather than throwing, so callers must check for
        // it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query object after the cursor is closed.
      _statement.release();
    }
  }

  // Returns an empty list because both converters this class needs are created directly as its own
  // fields rather than supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
