/*
 * Stores CPE records in the wifi_cpes table and reads them back as Cpe objects. It also loads one
 * CPE together with the ConnectedDevice rows linked to it through the
 * wifi_cpe_and_connected_devices junction table. Writes go through statement adapters built once
 * in the constructor, and each public write method runs in its own transaction, so a list is
 * committed all or nothing. Reads bind a pooled query, look up column positions, and copy each row
 * field by field into new objects. The combined lookup runs three steps inside one transaction: it
 * collects the CPE id, fills per-id device lists in bounded batches, then assembles the result
 * from the first row.
 */
package coop.nisc.android.core.smarthubwifi.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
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
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice;
import coop.nisc.android.core.smarthubwifi.pojo.Cpe;
import coop.nisc.android.core.smarthubwifi.pojo.CpeWithConnectedDevices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Holds one database handle, three entity adapters and one shared DELETE statement. All of them
 * are created in the constructor and reused by every call. The methods keep no per-call state in
 * fields; each call works only with local cursors and queries. Each DAO method starts with
 * assertNotSuspendingTransaction, so a blocking call made from inside a coroutine transaction on
 * the wrong thread fails at once instead of waiting on the transaction.
 */
@SuppressWarnings("unchecked")
public final class CpeDAO_Impl implements CpeDAO {
    /**
     * Database that every adapter, statement and query here is bound to, and on which every
     * transaction begins and ends. If the calling thread already has a transaction open, the begin
     * and end pairs in this class nest inside it, and the outer transaction decides whether
     * anything is finally committed.
     */
    private final RoomDatabase __db;

    /**
     * Upsert adapter. Because its SQL is INSERT OR REPLACE, a Cpe that clashes with an existing
     * row on a uniqueness constraint replaces that row instead of failing. The insert methods
     * therefore double as "save or overwrite" operations.
     */
    private final EntityInsertionAdapter<Cpe> __insertionAdapterOfCpe;

    /**
     * Deletes by cpe_id alone. Every other field of the Cpe passed in is ignored, so a stale or
     * partly filled object still removes the row whose id it carries.
     */
    private final EntityDeletionOrUpdateAdapter<Cpe> __deletionAdapterOfCpe;

    /**
     * Overwrites every column of the row whose cpe_id equals the entity's own id. With OR ABORT, a
     * constraint conflict fails the statement instead of replacing some other row, and the
     * enclosing transaction then rolls back.
     */
    private final EntityDeletionOrUpdateAdapter<Cpe> __updateAdapterOfCpe;

    /**
     * Reusable unconditional DELETE. clear acquires it before its transaction and releases it
     * afterwards, so repeated calls do not build a new statement object each time.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Single converter instance shared by every bind and read in this class. It turns the Boolean
     * flags of Cpe and ConnectedDevice into integer column values and back. The mapping it applies
     * lives in that class, not here.
     */
    private final BooleanIntTypeConverter __booleanIntTypeConverter = new BooleanIntTypeConverter();

    /**
     * Builds every write adapter and the clear statement eagerly against the given database, so
     * later calls only bind values. The SQL texts and the bind indexes below form a contract with
     * the table schema. A column added to or removed from wifi_cpes must be changed in the insert
     * list, the update list, both bind methods and all three readers together.
     */
    public CpeDAO_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Binding order follows the column list of this INSERT exactly: index n receives the nth
        // listed column. For example, index 21 is cacheParams and index 52 is sub_id. Adding a
        // column means adding its name, one more placeholder and a bind call at the matching
        // index.
        this.__insertionAdapterOfCpe = new EntityInsertionAdapter<Cpe>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The list names 52 columns and the VALUES clause has 52 placeholders. The two
                // counts must stay equal, or the statement fails when it is prepared or when an
                // index is bound.
                return "INSERT OR REPLACE INTO `wifi_cpes` (`cpe_id`,`name`,`deviceId`,`oui`,`productClass`,`serialNumber`,`macAddress`,`lanMacAddress`,`extIpAddress`,`publicIpAddress`,`softwareVersion`,`hardwareVersion`,`vendorName`,`equipmentType`,`secret`,`connectionUsername`,`userField1`,`userField2`,`userField3`,`userField4`,`cacheParams`,`trendParams`,`trendNumDays`,`provCode`,`createTime`,`createTimeStr`,`lastInformTime`,`lastInformTimeStr`,`lastUpdateTime`,`lastUpdateTimeStr`,`lastDiagTime`,`lastDiagTimeStr`,`lastMapperTime`,`lastMapperTimeStr`,`lastBootTime`,`lastBootTimeStr`,`lastProvisionTime`,`lastProvisionTimeStr`,`sbiPort`,`supportedDataModel`,`taskLocked`,`cafSpeedTestCpe`,`cafLatencyTestCpe`,`stunEnable`,`stunUsername`,`xmppEnabled`,`udpConnReqAddress`,`natDetected`,`domainName`,`status`,`entitled`,`sub_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per entity by the adapter before each execution. Every nullable String
            // getter is checked first, so a null is written as SQL NULL through bindNull instead
            // of being handed to bindString, which expects a value.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final Cpe entity) {
                // Index 1 is cpe_id, the same column the delete and update adapters use to find a
                // row. A null id is stored as NULL here.
                if (entity.getCpeId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getCpeId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getDeviceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDeviceId());
                }
                if (entity.getOui() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getOui());
                }
                if (entity.getProductClass() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getProductClass());
                }
                if (entity.getSerialNumber() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSerialNumber());
                }
                if (entity.getMacAddress() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getMacAddress());
                }
                if (entity.getLanMacAddress() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLanMacAddress());
                }
                if (entity.getExtIpAddress() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getExtIpAddress());
                }
                if (entity.getPublicIpAddress() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getPublicIpAddress());
                }
                if (entity.getSoftwareVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSoftwareVersion());
                }
                if (entity.getHardwareVersion() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getHardwareVersion());
                }
                if (entity.getVendorName() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getVendorName());
                }
                if (entity.getEquipmentType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getEquipmentType());
                }
                if (entity.getSecret() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getSecret());
                }
                if (entity.getConnectionUsername() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getConnectionUsername());
                }
                // The four userField columns are plain optional strings, stored or nulled
                // independently of one another.
                if (entity.getUserField1() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getUserField1());
                }
                if (entity.getUserField2() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getUserField2());
                }
                if (entity.getUserField3() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getUserField3());
                }
                if (entity.getUserField4() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getUserField4());
                }
                // Flag fields are passed through the shared converter and bound as integers with
                // no null branch. These columns therefore always receive a number from this
                // adapter, never NULL.
                statement.bindLong(21, __booleanIntTypeConverter.fromBoolean(entity.getCacheParams()));
                statement.bindLong(22, __booleanIntTypeConverter.fromBoolean(entity.getTrendParams()));
                // trendNumDays is bound directly with bindLong. Like every numeric field in this
                // adapter it has no null branch, so the column gets whatever number the getter
                // returns.
                statement.bindLong(23, entity.getTrendNumDays());
                if (entity.getProvCode() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getProvCode());
                }
                // Each timestamp is written twice: the numeric value here and a separate String
                // field at the next index (26 for this one). The String may be NULL, while the
                // number is always bound.
                statement.bindLong(25, entity.getCreateTime());
                if (entity.getCreateTimeStr() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getCreateTimeStr());
                }
                statement.bindLong(27, entity.getLastInformTime());
                if (entity.getLastInformTimeStr() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getLastInformTimeStr());
                }
                statement.bindLong(29, entity.getLastUpdateTime());
                if (entity.getLastUpdateTimeStr() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getLastUpdateTimeStr());
                }
                statement.bindLong(31, entity.getLastDiagTime());
                if (entity.getLastDiagTimeStr() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, entity.getLastDiagTimeStr());
                }
                statement.bindLong(33, entity.getLastMapperTime());
                if (entity.getLastMapperTimeStr() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getLastMapperTimeStr());
                }
                statement.bindLong(35, entity.getLastBootTime());
                if (entity.getLastBootTimeStr() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getLastBootTimeStr());
                }
                statement.bindLong(37, entity.getLastProvisionTime());
                if (entity.getLastProvisionTimeStr() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getLastProvisionTimeStr());
                }
                // sbiPort goes in as a number with no NULL branch, in slot 39, just before the
                // supportedDataModel string.
                statement.bindLong(39, entity.getSbiPort());
                if (entity.getSupportedDataModel() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getSupportedDataModel());
                }
                // Four consecutive flags fill indexes 41 to 44, each through the same converter,
                // so they follow the same integer encoding as cacheParams and trendParams.
                statement.bindLong(41, __booleanIntTypeConverter.fromBoolean(entity.getTaskLocked()));
                statement.bindLong(42, __booleanIntTypeConverter.fromBoolean(entity.getCafSpeedTestCpe()));
                statement.bindLong(43, __booleanIntTypeConverter.fromBoolean(entity.getCafLatencyTestCpe()));
                statement.bindLong(44, __booleanIntTypeConverter.fromBoolean(entity.getStunEnable()));
                if (entity.getStunUsername() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getStunUsername());
                }
                // xmppEnabled and natDetected sit between string slots, at 46 and 48. A shifted
                // index here would silently write a flag value into a text column or the reverse.
                statement.bindLong(46, __booleanIntTypeConverter.fromBoolean(entity.getXmppEnabled()));
                if (entity.getUdpConnReqAddress() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getUdpConnReqAddress());
                }
                statement.bindLong(48, __booleanIntTypeConverter.fromBoolean(entity.getNatDetected()));
                if (entity.getDomainName() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getDomainName());
                }
                if (entity.getStatus() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getStatus());
                }
                // entitled is the ninth and last converter-encoded flag of the Cpe, at index 51.
                statement.bindLong(51, __booleanIntTypeConverter.fromBoolean(entity.getEntitled()));
                // sub_id is the last bound column. getCpeBySubscriber filters on it, so a null
                // subId stored here makes the row unreachable through that lookup.
                if (entity.getSubId() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getSubId());
                }
            }
        };
        // Delete adapter. It binds only the key, and a Cpe whose id is null binds NULL. In SQL,
        // cpe_id = NULL is never true, so such a call deletes nothing and raises no error.
        this.__deletionAdapterOfCpe = new EntityDeletionOrUpdateAdapter<Cpe>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM `wifi_cpes` WHERE `cpe_id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final Cpe entity) {
                if (entity.getCpeId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getCpeId());
                }
            }
        };
        // Update adapter. It binds 53 values: the 52 SET columns in the same order as the insert,
        // then the entity's cpe_id again for the WHERE clause.
        this.__updateAdapterOfCpe = new EntityDeletionOrUpdateAdapter<Cpe>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // A Cpe with no matching row changes nothing and raises no error. Unlike the
                // insert adapter, this statement never creates a row, so callers that need "save
                // if new" must use insertCpe.
                return "UPDATE OR ABORT `wifi_cpes` SET `cpe_id` = ?,`name` = ?,`deviceId` = ?,`oui` = ?,`productClass` = ?,`serialNumber` = ?,`macAddress` = ?,`lanMacAddress` = ?,`extIpAddress` = ?,`publicIpAddress` = ?,`softwareVersion` = ?,`hardwareVersion` = ?,`vendorName` = ?,`equipmentType` = ?,`secret` = ?,`connectionUsername` = ?,`userField1` = ?,`userField2` = ?,`userField3` = ?,`userField4` = ?,`cacheParams` = ?,`trendParams` = ?,`trendNumDays` = ?,`provCode` = ?,`createTime` = ?,`createTimeStr` = ?,`lastInformTime` = ?,`lastInformTimeStr` = ?,`lastUpdateTime` = ?,`lastUpdateTimeStr` = ?,`lastDiagTime` = ?,`lastDiagTimeStr` = ?,`lastMapperTime` = ?,`lastMapperTimeStr` = ?,`lastBootTime` = ?,`lastBootTimeStr` = ?,`lastProvisionTime` = ?,`lastProvisionTimeStr` = ?,`sbiPort` = ?,`supportedDataModel` = ?,`taskLocked` = ?,`cafSpeedTestCpe` = ?,`cafLatencyTestCpe` = ?,`stunEnable` = ?,`stunUsername` = ?,`xmppEnabled` = ?,`udpConnReqAddress` = ?,`natDetected` = ?,`domainName` = ?,`status` = ?,`entitled` = ?,`sub_id` = ? WHERE `cpe_id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final Cpe entity) {
                // Slot 1 sets cpe_id to the same id that slot 53 uses to select the row. The key
                // of an existing row therefore cannot be changed through this adapter.
                if (entity.getCpeId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getCpeId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getDeviceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDeviceId());
                }
                if (entity.getOui() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getOui());
                }
                if (entity.getProductClass() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getProductClass());
                }
                if (entity.getSerialNumber() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSerialNumber());
                }
                if (entity.getMacAddress() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getMacAddress());
                }
                if (entity.getLanMacAddress() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLanMacAddress());
                }
                if (entity.getExtIpAddress() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getExtIpAddress());
                }
                if (entity.getPublicIpAddress() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getPublicIpAddress());
                }
                if (entity.getSoftwareVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSoftwareVersion());
                }
                if (entity.getHardwareVersion() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getHardwareVersion());
                }
                if (entity.getVendorName() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getVendorName());
                }
                if (entity.getEquipmentType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getEquipmentType());
                }
                if (entity.getSecret() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getSecret());
                }
                if (entity.getConnectionUsername() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getConnectionUsername());
                }
                if (entity.getUserField1() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getUserField1());
                }
                if (entity.getUserField2() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getUserField2());
                }
                if (entity.getUserField3() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getUserField3());
                }
                if (entity.getUserField4() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getUserField4());
                }
                // From here to index 52 the bind calls repeat the insert adapter one for one,
                // flags through the converter and numbers with no null branch. The two adapters
                // must be edited in step.
                statement.bindLong(21, __booleanIntTypeConverter.fromBoolean(entity.getCacheParams()));
                statement.bindLong(22, __booleanIntTypeConverter.fromBoolean(entity.getTrendParams()));
                statement.bindLong(23, entity.getTrendNumDays());
                if (entity.getProvCode() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getProvCode());
                }
                statement.bindLong(25, entity.getCreateTime());
                if (entity.getCreateTimeStr() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getCreateTimeStr());
                }
                statement.bindLong(27, entity.getLastInformTime());
                if (entity.getLastInformTimeStr() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getLastInformTimeStr());
                }
                statement.bindLong(29, entity.getLastUpdateTime());
                if (entity.getLastUpdateTimeStr() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getLastUpdateTimeStr());
                }
                statement.bindLong(31, entity.getLastDiagTime());
                if (entity.getLastDiagTimeStr() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, entity.getLastDiagTimeStr());
                }
                statement.bindLong(33, entity.getLastMapperTime());
                if (entity.getLastMapperTimeStr() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getLastMapperTimeStr());
                }
                statement.bindLong(35, entity.getLastBootTime());
                if (entity.getLastBootTimeStr() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getLastBootTimeStr());
                }
                statement.bindLong(37, entity.getLastProvisionTime());
                if (entity.getLastProvisionTimeStr() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getLastProvisionTimeStr());
                }
                statement.bindLong(39, entity.getSbiPort());
                if (entity.getSupportedDataModel() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getSupportedDataModel());
                }
                statement.bindLong(41, __booleanIntTypeConverter.fromBoolean(entity.getTaskLocked()));
                statement.bindLong(42, __booleanIntTypeConverter.fromBoolean(entity.getCafSpeedTestCpe()));
                statement.bindLong(43, __booleanIntTypeConverter.fromBoolean(entity.getCafLatencyTestCpe()));
                statement.bindLong(44, __booleanIntTypeConverter.fromBoolean(entity.getStunEnable()));
                if (entity.getStunUsername() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getStunUsername());
                }
                statement.bindLong(46, __booleanIntTypeConverter.fromBoolean(entity.getXmppEnabled()));
                if (entity.getUdpConnReqAddress() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getUdpConnReqAddress());
                }
                statement.bindLong(48, __booleanIntTypeConverter.fromBoolean(entity.getNatDetected()));
                if (entity.getDomainName() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getDomainName());
                }
                if (entity.getStatus() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getStatus());
                }
                statement.bindLong(51, __booleanIntTypeConverter.fromBoolean(entity.getEntitled()));
                if (entity.getSubId() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getSubId());
                }
                // WHERE parameter: the entity's current id picks the row to overwrite. A null id
                // binds NULL and matches nothing.
                if (entity.getCpeId() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getCpeId());
                }
            }
        };
        // Statement shared across calls of clear. It takes no parameters, so nothing is bound
        // between acquire and execute.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // No WHERE clause, so every row in wifi_cpes is removed. The statement itself
                // names no other table.
                final String query = "DELETE FROM wifi_cpes";
                return query;
            }
        };
    }

    /**
     * Upserts one CPE in its own transaction and returns the id the insert adapter reports for the
     * written row. If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls
     * the change back, and the exception reaches the caller.
     */
    @Override
    public long insertCpe(final Cpe cpe) {
        // Fails fast when called from inside a coroutine transaction on a thread that does not own
        // it, where this blocking work could not join that transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the entity through the insertion adapter's bind method above
            // and runs the INSERT OR REPLACE once.
            final long _result = __insertionAdapterOfCpe.insertAndReturnId(cpe);
            // Marking success just before returning is what lets endTransaction commit. An
            // exception from the line above leaves the transaction unmarked.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both the normal and the exception path: it commits when the transaction was
            // marked successful and rolls back otherwise.
            __db.endTransaction();
        }
    }

    /**
     * Upserts the whole list in one transaction, so either every element is written or, if any one
     * fails, none are kept. Elements are written in list order, so a duplicate id resolves by
     * REPLACE. For example, two Cpe objects both with id A leave only the second one's values. An
     * empty list executes nothing and still commits an empty transaction.
     */
    @Override
    public void insertCpes(final List<Cpe> cpes) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCpe.insert(cpes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the row whose cpe_id matches the given object. A row that is already gone simply
     * counts as zero affected rows.
     */
    @Override
    public void deleteCpe(final Cpe cpe) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows affected, and this method discards it, so callers
            // cannot tell whether anything was deleted.
            __deletionAdapterOfCpe.handle(cpe);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every listed CPE by id inside one transaction. Ids not present affect zero rows and
     * do not stop the remaining deletes. An exception part-way through rolls back the deletes
     * already made in this call.
     */
    @Override
    public void deleteCpes(final List<Cpe> cpes) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple binds and executes the delete once per element, in list order, and
            // discards the summed affected-row count.
            __deletionAdapterOfCpe.handleMultiple(cpes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites every column of the matching row with the object's current values, nulls
     * included. A Cpe loaded and then only partly filled will therefore write NULL into each
     * String field it leaves null. It never inserts.
     */
    @Override
    public void updateCpe(final Cpe cpe) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCpe.handle(cpe);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Applies the full-row update to each element in one transaction. Elements whose id is absent
     * are skipped silently, and a failure on any element rolls back all of them.
     */
    @Override
    public void updateCpes(final List<Cpe> cpes) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCpe.handleMultiple(cpes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties wifi_cpes. The shared statement is acquired before the transaction and released only
     * after endTransaction, in the finally block, so it goes back to its pool whether the delete
     * succeeds or throws.
     */
    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed. The value is ignored, so an
            // already empty table is not distinguished from a full one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    /**
     * Reads every row of wifi_cpes into a new list of new Cpe objects. The order is whatever
     * SQLite returns, since the query has no ORDER BY. An empty table gives an empty list, never
     * null.
     */
    @Override
    @NonNull
    public List<Cpe> getAllCpes() {
        final String _sql = "SELECT * FROM wifi_cpes";
        // The query has no placeholders, so the pooled statement is acquired with zero bind slots.
        // It is handed back in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The last two arguments ask for no in-memory copy of the cursor and no cancellation
        // signal. The cursor is read once, front to back.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Positions are looked up by column name once, before the loop, so the mapping does
            // not depend on the order in which SELECT * returns columns. getColumnIndexOrThrow
            // fails at once if a column the Cpe needs is missing from the table.
            final int _cursorIndexOfCpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "cpe_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfOui = CursorUtil.getColumnIndexOrThrow(_cursor, "oui");
            final int _cursorIndexOfProductClass = CursorUtil.getColumnIndexOrThrow(_cursor, "productClass");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfLanMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "lanMacAddress");
            final int _cursorIndexOfExtIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "extIpAddress");
            final int _cursorIndexOfPublicIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "publicIpAddress");
            final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softwareVersion");
            final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardwareVersion");
            final int _cursorIndexOfVendorName = CursorUtil.getColumnIndexOrThrow(_cursor, "vendorName");
            final int _cursorIndexOfEquipmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentType");
            final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
            final int _cursorIndexOfConnectionUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionUsername");
            final int _cursorIndexOfUserField1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField1");
            final int _cursorIndexOfUserField2 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField2");
            final int _cursorIndexOfUserField3 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField3");
            final int _cursorIndexOfUserField4 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField4");
            final int _cursorIndexOfCacheParams = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheParams");
            final int _cursorIndexOfTrendParams = CursorUtil.getColumnIndexOrThrow(_cursor, "trendParams");
            final int _cursorIndexOfTrendNumDays = CursorUtil.getColumnIndexOrThrow(_cursor, "trendNumDays");
            final int _cursorIndexOfProvCode = CursorUtil.getColumnIndexOrThrow(_cursor, "provCode");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfCreateTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeStr");
            final int _cursorIndexOfLastInformTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInformTime");
            final int _cursorIndexOfLastInformTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInformTimeStr");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
            final int _cursorIndexOfLastUpdateTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTimeStr");
            final int _cursorIndexOfLastDiagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiagTime");
            final int _cursorIndexOfLastDiagTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiagTimeStr");
            final int _cursorIndexOfLastMapperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMapperTime");
            final int _cursorIndexOfLastMapperTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMapperTimeStr");
            final int _cursorIndexOfLastBootTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBootTime");
            final int _cursorIndexOfLastBootTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBootTimeStr");
            final int _cursorIndexOfLastProvisionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastProvisionTime");
            final int _cursorIndexOfLastProvisionTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastProvisionTimeStr");
            final int _cursorIndexOfSbiPort = CursorUtil.getColumnIndexOrThrow(_cursor, "sbiPort");
            final int _cursorIndexOfSupportedDataModel = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedDataModel");
            final int _cursorIndexOfTaskLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocked");
            final int _cursorIndexOfCafSpeedTestCpe = CursorUtil.getColumnIndexOrThrow(_cursor, "cafSpeedTestCpe");
            final int _cursorIndexOfCafLatencyTestCpe = CursorUtil.getColumnIndexOrThrow(_cursor, "cafLatencyTestCpe");
            final int _cursorIndexOfStunEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "stunEnable");
            final int _cursorIndexOfStunUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "stunUsername");
            final int _cursorIndexOfXmppEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppEnabled");
            final int _cursorIndexOfUdpConnReqAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "udpConnReqAddress");
            final int _cursorIndexOfNatDetected = CursorUtil.getColumnIndexOrThrow(_cursor, "natDetected");
            final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
            final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_id");
            // Pre-sizes the list to the cursor's row count, so adding the rows never grows the
            // backing array.
            final List<Cpe> _result = new ArrayList<Cpe>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and returns false after the last. For zero rows the body never runs.
            while (_cursor.moveToNext()) {
                final Cpe _item;
                // A fresh Cpe per row, filled only through setters. No two list elements share an
                // object.
                _item = new Cpe();
                // Each nullable text column is checked with isNull, so SQL NULL becomes a Java
                // null instead of being read as text. The same pattern repeats for every String
                // field of the row.
                final String _tmpCpeId;
                if (_cursor.isNull(_cursorIndexOfCpeId)) {
                    _tmpCpeId = null;
                } else {
                    _tmpCpeId = _cursor.getString(_cursorIndexOfCpeId);
                }
                _item.setCpeId(_tmpCpeId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                _item.setDeviceId(_tmpDeviceId);
                final String _tmpOui;
                if (_cursor.isNull(_cursorIndexOfOui)) {
                    _tmpOui = null;
                } else {
                    _tmpOui = _cursor.getString(_cursorIndexOfOui);
                }
                _item.setOui(_tmpOui);
                final String _tmpProductClass;
                if (_cursor.isNull(_cursorIndexOfProductClass)) {
                    _tmpProductClass = null;
                } else {
                    _tmpProductClass = _cursor.getString(_cursorIndexOfProductClass);
                }
                _item.setProductClass(_tmpProductClass);
                final String _tmpSerialNumber;
                if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                    _tmpSerialNumber = null;
                } else {
                    _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                }
                _item.setSerialNumber(_tmpSerialNumber);
                final String _tmpMacAddress;
                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                    _tmpMacAddress = null;
                } else {
                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                }
                _item.setMacAddress(_tmpMacAddress);
                final String _tmpLanMacAddress;
                if (_cursor.isNull(_cursorIndexOfLanMacAddress)) {
                    _tmpLanMacAddress = null;
                } else {
                    _tmpLanMacAddress = _cursor.getString(_cursorIndexOfLanMacAddress);
                }
                _item.setLanMacAddress(_tmpLanMacAddress);
                final String _tmpExtIpAddress;
                if (_cursor.isNull(_cursorIndexOfExtIpAddress)) {
                    _tmpExtIpAddress = null;
                } else {
                    _tmpExtIpAddress = _cursor.getString(_cursorIndexOfExtIpAddress);
                }
                _item.setExtIpAddress(_tmpExtIpAddress);
                final String _tmpPublicIpAddress;
                if (_cursor.isNull(_cursorIndexOfPublicIpAddress)) {
                    _tmpPublicIpAddress = null;
                } else {
                    _tmpPublicIpAddress = _cursor.getString(_cursorIndexOfPublicIpAddress);
                }
                _item.setPublicIpAddress(_tmpPublicIpAddress);
                final String _tmpSoftwareVersion;
                if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
                    _tmpSoftwareVersion = null;
                } else {
                    _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
                }
                _item.setSoftwareVersion(_tmpSoftwareVersion);
                final String _tmpHardwareVersion;
                if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
                    _tmpHardwareVersion = null;
                } else {
                    _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
                }
                _item.setHardwareVersion(_tmpHardwareVersion);
                final String _tmpVendorName;
                if (_cursor.isNull(_cursorIndexOfVendorName)) {
                    _tmpVendorName = null;
                } else {
                    _tmpVendorName = _cursor.getString(_cursorIndexOfVendorName);
                }
                _item.setVendorName(_tmpVendorName);
                final String _tmpEquipmentType;
                if (_cursor.isNull(_cursorIndexOfEquipmentType)) {
                    _tmpEquipmentType = null;
                } else {
                    _tmpEquipmentType = _cursor.getString(_cursorIndexOfEquipmentType);
                }
                _item.setEquipmentType(_tmpEquipmentType);
                final String _tmpSecret;
                if (_cursor.isNull(_cursorIndexOfSecret)) {
                    _tmpSecret = null;
                } else {
                    _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
                }
                _item.setSecret(_tmpSecret);
                final String _tmpConnectionUsername;
                if (_cursor.isNull(_cursorIndexOfConnectionUsername)) {
                    _tmpConnectionUsername = null;
                } else {
                    _tmpConnectionUsername = _cursor.getString(_cursorIndexOfConnectionUsername);
                }
                _item.setConnectionUsername(_tmpConnectionUsername);
                final String _tmpUserField1;
                if (_cursor.isNull(_cursorIndexOfUserField1)) {
                    _tmpUserField1 = null;
                } else {
                    _tmpUserField1 = _cursor.getString(_cursorIndexOfUserField1);
                }
                _item.setUserField1(_tmpUserField1);
                final String _tmpUserField2;
                if (_cursor.isNull(_cursorIndexOfUserField2)) {
                    _tmpUserField2 = null;
                } else {
                    _tmpUserField2 = _cursor.getString(_cursorIndexOfUserField2);
                }
                _item.setUserField2(_tmpUserField2);
                final String _tmpUserField3;
                if (_cursor.isNull(_cursorIndexOfUserField3)) {
                    _tmpUserField3 = null;
                } else {
                    _tmpUserField3 = _cursor.getString(_cursorIndexOfUserField3);
                }
                _item.setUserField3(_tmpUserField3);
                final String _tmpUserField4;
                if (_cursor.isNull(_cursorIndexOfUserField4)) {
                    _tmpUserField4 = null;
                } else {
                    _tmpUserField4 = _cursor.getString(_cursorIndexOfUserField4);
                }
                _item.setUserField4(_tmpUserField4);
                // Flag columns are read as int, with no isNull check, and turned back into
                // Booleans by the same converter the adapters used to write them.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCacheParams);
                _item.setCacheParams(__booleanIntTypeConverter.toBoolean(_tmp));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTrendParams);
                _item.setTrendParams(__booleanIntTypeConverter.toBoolean(_tmp_1));
                // trendNumDays and the other plain numbers go straight into their setters without
                // a NULL branch, mirroring how the adapters bind them.
                _item.setTrendNumDays(_cursor.getInt(_cursorIndexOfTrendNumDays));
                final String _tmpProvCode;
                if (_cursor.isNull(_cursorIndexOfProvCode)) {
                    _tmpProvCode = null;
                } else {
                    _tmpProvCode = _cursor.getString(_cursorIndexOfProvCode);
                }
                _item.setProvCode(_tmpProvCode);
                // Each numeric timestamp is read with getLong to keep its full 64-bit range. Its
                // String counterpart is read on the following lines.
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                final String _tmpCreateTimeStr;
                if (_cursor.isNull(_cursorIndexOfCreateTimeStr)) {
                    _tmpCreateTimeStr = null;
                } else {
                    _tmpCreateTimeStr = _cursor.getString(_cursorIndexOfCreateTimeStr);
                }
                _item.setCreateTimeStr(_tmpCreateTimeStr);
                _item.setLastInformTime(_cursor.getLong(_cursorIndexOfLastInformTime));
                final String _tmpLastInformTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastInformTimeStr)) {
                    _tmpLastInformTimeStr = null;
                } else {
                    _tmpLastInformTimeStr = _cursor.getString(_cursorIndexOfLastInformTimeStr);
                }
                _item.setLastInformTimeStr(_tmpLastInformTimeStr);
                _item.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                final String _tmpLastUpdateTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastUpdateTimeStr)) {
                    _tmpLastUpdateTimeStr = null;
                } else {
                    _tmpLastUpdateTimeStr = _cursor.getString(_cursorIndexOfLastUpdateTimeStr);
                }
                _item.setLastUpdateTimeStr(_tmpLastUpdateTimeStr);
                _item.setLastDiagTime(_cursor.getLong(_cursorIndexOfLastDiagTime));
                final String _tmpLastDiagTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastDiagTimeStr)) {
                    _tmpLastDiagTimeStr = null;
                } else {
                    _tmpLastDiagTimeStr = _cursor.getString(_cursorIndexOfLastDiagTimeStr);
                }
                _item.setLastDiagTimeStr(_tmpLastDiagTimeStr);
                _item.setLastMapperTime(_cursor.getLong(_cursorIndexOfLastMapperTime));
                final String _tmpLastMapperTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastMapperTimeStr)) {
                    _tmpLastMapperTimeStr = null;
                } else {
                    _tmpLastMapperTimeStr = _cursor.getString(_cursorIndexOfLastMapperTimeStr);
                }
                _item.setLastMapperTimeStr(_tmpLastMapperTimeStr);
                _item.setLastBootTime(_cursor.getLong(_cursorIndexOfLastBootTime));
                final String _tmpLastBootTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastBootTimeStr)) {
                    _tmpLastBootTimeStr = null;
                } else {
                    _tmpLastBootTimeStr = _cursor.getString(_cursorIndexOfLastBootTimeStr);
                }
                _item.setLastBootTimeStr(_tmpLastBootTimeStr);
                _item.setLastProvisionTime(_cursor.getLong(_cursorIndexOfLastProvisionTime));
                final String _tmpLastProvisionTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastProvisionTimeStr)) {
                    _tmpLastProvisionTimeStr = null;
                } else {
                    _tmpLastProvisionTimeStr = _cursor.getString(_cursorIndexOfLastProvisionTimeStr);
                }
                _item.setLastProvisionTimeStr(_tmpLastProvisionTimeStr);
                // sbiPort is read with getInt, matching the int-sized value the adapter bound with
                // bindLong.
                _item.setSbiPort(_cursor.getInt(_cursorIndexOfSbiPort));
                final String _tmpSupportedDataModel;
                if (_cursor.isNull(_cursorIndexOfSupportedDataModel)) {
                    _tmpSupportedDataModel = null;
                } else {
                    _tmpSupportedDataModel = _cursor.getString(_cursorIndexOfSupportedDataModel);
                }
                _item.setSupportedDataModel(_tmpSupportedDataModel);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTaskLocked);
                _item.setTaskLocked(__booleanIntTypeConverter.toBoolean(_tmp_2));
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfCafSpeedTestCpe);
                _item.setCafSpeedTestCpe(__booleanIntTypeConverter.toBoolean(_tmp_3));
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCafLatencyTestCpe);
                _item.setCafLatencyTestCpe(__booleanIntTypeConverter.toBoolean(_tmp_4));
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStunEnable);
                _item.setStunEnable(__booleanIntTypeConverter.toBoolean(_tmp_5));
                final String _tmpStunUsername;
                if (_cursor.isNull(_cursorIndexOfStunUsername)) {
                    _tmpStunUsername = null;
                } else {
                    _tmpStunUsername = _cursor.getString(_cursorIndexOfStunUsername);
                }
                _item.setStunUsername(_tmpStunUsername);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfXmppEnabled);
                _item.setXmppEnabled(__booleanIntTypeConverter.toBoolean(_tmp_6));
                final String _tmpUdpConnReqAddress;
                if (_cursor.isNull(_cursorIndexOfUdpConnReqAddress)) {
                    _tmpUdpConnReqAddress = null;
                } else {
                    _tmpUdpConnReqAddress = _cursor.getString(_cursorIndexOfUdpConnReqAddress);
                }
                _item.setUdpConnReqAddress(_tmpUdpConnReqAddress);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfNatDetected);
                _item.setNatDetected(__booleanIntTypeConverter.toBoolean(_tmp_7));
                final String _tmpDomainName;
                if (_cursor.isNull(_cursorIndexOfDomainName)) {
                    _tmpDomainName = null;
                } else {
                    _tmpDomainName = _cursor.getString(_cursorIndexOfDomainName);
                }
                _item.setDomainName(_tmpDomainName);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmpStatus);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfEntitled);
                _item.setEntitled(__booleanIntTypeConverter.toBoolean(_tmp_8));
                final String _tmpSubId;
                if (_cursor.isNull(_cursorIndexOfSubId)) {
                    _tmpSubId = null;
                } else {
                    _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
                }
                _item.setSubId(_tmpSubId);
                // The object joins the list only after all 52 columns are set. An exception while
                // mapping a row ends the method through the finally block, and no partial list is
                // returned.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to its pool happen whether mapping
            // succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the cpe_id of one row, or null when the table is empty or that row's cpe_id is NULL.
     * With LIMIT 1 and no ORDER BY, the query does not fix which row comes first when several
     * exist.
     */
    @Override
    @Nullable
    public String getFirstCpeId() {
        final String _sql = "SELECT cpe_id FROM wifi_cpes LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // moveToFirst is false only for an empty result, the single case that reaches the else
            // branch and returns null.
            if (_cursor.moveToFirst()) {
                // Index 0 is correct because the SELECT names exactly one column.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every CPE row whose sub_id equals subId, each as a new Cpe. No match gives an empty
     * list, never null.
     */
    @Override
    @NonNull
    public List<Cpe> getCpeBySubscriber(final String subId) {
        final String _sql = "SELECT * FROM wifi_cpes WHERE sub_id = ?";
        // One bind slot for the single placeholder in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null subId binds NULL, and sub_id = NULL matches no row in SQL. The result is then
        // empty rather than the rows whose sub_id is NULL.
        if (subId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, subId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column lookup and row mapping from here on mirror getAllCpes. A schema change must
            // be reflected in both readers and in getCpeWithConnectedDevices.
            final int _cursorIndexOfCpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "cpe_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfOui = CursorUtil.getColumnIndexOrThrow(_cursor, "oui");
            final int _cursorIndexOfProductClass = CursorUtil.getColumnIndexOrThrow(_cursor, "productClass");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfLanMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "lanMacAddress");
            final int _cursorIndexOfExtIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "extIpAddress");
            final int _cursorIndexOfPublicIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "publicIpAddress");
            final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softwareVersion");
            final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardwareVersion");
            final int _cursorIndexOfVendorName = CursorUtil.getColumnIndexOrThrow(_cursor, "vendorName");
            final int _cursorIndexOfEquipmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentType");
            final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
            final int _cursorIndexOfConnectionUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionUsername");
            final int _cursorIndexOfUserField1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField1");
            final int _cursorIndexOfUserField2 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField2");
            final int _cursorIndexOfUserField3 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField3");
            final int _cursorIndexOfUserField4 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField4");
            final int _cursorIndexOfCacheParams = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheParams");
            final int _cursorIndexOfTrendParams = CursorUtil.getColumnIndexOrThrow(_cursor, "trendParams");
            final int _cursorIndexOfTrendNumDays = CursorUtil.getColumnIndexOrThrow(_cursor, "trendNumDays");
            final int _cursorIndexOfProvCode = CursorUtil.getColumnIndexOrThrow(_cursor, "provCode");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfCreateTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeStr");
            final int _cursorIndexOfLastInformTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInformTime");
            final int _cursorIndexOfLastInformTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInformTimeStr");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
            final int _cursorIndexOfLastUpdateTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTimeStr");
            final int _cursorIndexOfLastDiagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiagTime");
            final int _cursorIndexOfLastDiagTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiagTimeStr");
            final int _cursorIndexOfLastMapperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMapperTime");
            final int _cursorIndexOfLastMapperTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMapperTimeStr");
            final int _cursorIndexOfLastBootTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBootTime");
            final int _cursorIndexOfLastBootTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBootTimeStr");
            final int _cursorIndexOfLastProvisionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastProvisionTime");
            final int _cursorIndexOfLastProvisionTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastProvisionTimeStr");
            final int _cursorIndexOfSbiPort = CursorUtil.getColumnIndexOrThrow(_cursor, "sbiPort");
            final int _cursorIndexOfSupportedDataModel = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedDataModel");
            final int _cursorIndexOfTaskLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocked");
            final int _cursorIndexOfCafSpeedTestCpe = CursorUtil.getColumnIndexOrThrow(_cursor, "cafSpeedTestCpe");
            final int _cursorIndexOfCafLatencyTestCpe = CursorUtil.getColumnIndexOrThrow(_cursor, "cafLatencyTestCpe");
            final int _cursorIndexOfStunEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "stunEnable");
            final int _cursorIndexOfStunUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "stunUsername");
            final int _cursorIndexOfXmppEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppEnabled");
            final int _cursorIndexOfUdpConnReqAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "udpConnReqAddress");
            final int _cursorIndexOfNatDetected = CursorUtil.getColumnIndexOrThrow(_cursor, "natDetected");
            final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
            final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_id");
            final List<Cpe> _result = new ArrayList<Cpe>(_cursor.getCount());
            // Each matching row becomes one list element, in cursor order. Cursor positions, null
            // checks and converter calls are the same as in the full-table reader.
            while (_cursor.moveToNext()) {
                final Cpe _item;
                _item = new Cpe();
                final String _tmpCpeId;
                if (_cursor.isNull(_cursorIndexOfCpeId)) {
                    _tmpCpeId = null;
                } else {
                    _tmpCpeId = _cursor.getString(_cursorIndexOfCpeId);
                }
                _item.setCpeId(_tmpCpeId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                _item.setDeviceId(_tmpDeviceId);
                final String _tmpOui;
                if (_cursor.isNull(_cursorIndexOfOui)) {
                    _tmpOui = null;
                } else {
                    _tmpOui = _cursor.getString(_cursorIndexOfOui);
                }
                _item.setOui(_tmpOui);
                final String _tmpProductClass;
                if (_cursor.isNull(_cursorIndexOfProductClass)) {
                    _tmpProductClass = null;
                } else {
                    _tmpProductClass = _cursor.getString(_cursorIndexOfProductClass);
                }
                _item.setProductClass(_tmpProductClass);
                final String _tmpSerialNumber;
                if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                    _tmpSerialNumber = null;
                } else {
                    _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                }
                _item.setSerialNumber(_tmpSerialNumber);
                final String _tmpMacAddress;
                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                    _tmpMacAddress = null;
                } else {
                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                }
                _item.setMacAddress(_tmpMacAddress);
                final String _tmpLanMacAddress;
                if (_cursor.isNull(_cursorIndexOfLanMacAddress)) {
                    _tmpLanMacAddress = null;
                } else {
                    _tmpLanMacAddress = _cursor.getString(_cursorIndexOfLanMacAddress);
                }
                _item.setLanMacAddress(_tmpLanMacAddress);
                final String _tmpExtIpAddress;
                if (_cursor.isNull(_cursorIndexOfExtIpAddress)) {
                    _tmpExtIpAddress = null;
                } else {
                    _tmpExtIpAddress = _cursor.getString(_cursorIndexOfExtIpAddress);
                }
                _item.setExtIpAddress(_tmpExtIpAddress);
                final String _tmpPublicIpAddress;
                if (_cursor.isNull(_cursorIndexOfPublicIpAddress)) {
                    _tmpPublicIpAddress = null;
                } else {
                    _tmpPublicIpAddress = _cursor.getString(_cursorIndexOfPublicIpAddress);
                }
                _item.setPublicIpAddress(_tmpPublicIpAddress);
                final String _tmpSoftwareVersion;
                if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
                    _tmpSoftwareVersion = null;
                } else {
                    _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
                }
                _item.setSoftwareVersion(_tmpSoftwareVersion);
                final String _tmpHardwareVersion;
                if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
                    _tmpHardwareVersion = null;
                } else {
                    _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
                }
                _item.setHardwareVersion(_tmpHardwareVersion);
                final String _tmpVendorName;
                if (_cursor.isNull(_cursorIndexOfVendorName)) {
                    _tmpVendorName = null;
                } else {
                    _tmpVendorName = _cursor.getString(_cursorIndexOfVendorName);
                }
                _item.setVendorName(_tmpVendorName);
                final String _tmpEquipmentType;
                if (_cursor.isNull(_cursorIndexOfEquipmentType)) {
                    _tmpEquipmentType = null;
                } else {
                    _tmpEquipmentType = _cursor.getString(_cursorIndexOfEquipmentType);
                }
                _item.setEquipmentType(_tmpEquipmentType);
                final String _tmpSecret;
                if (_cursor.isNull(_cursorIndexOfSecret)) {
                    _tmpSecret = null;
                } else {
                    _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
                }
                _item.setSecret(_tmpSecret);
                final String _tmpConnectionUsername;
                if (_cursor.isNull(_cursorIndexOfConnectionUsername)) {
                    _tmpConnectionUsername = null;
                } else {
                    _tmpConnectionUsername = _cursor.getString(_cursorIndexOfConnectionUsername);
                }
                _item.setConnectionUsername(_tmpConnectionUsername);
                final String _tmpUserField1;
                if (_cursor.isNull(_cursorIndexOfUserField1)) {
                    _tmpUserField1 = null;
                } else {
                    _tmpUserField1 = _cursor.getString(_cursorIndexOfUserField1);
                }
                _item.setUserField1(_tmpUserField1);
                final String _tmpUserField2;
                if (_cursor.isNull(_cursorIndexOfUserField2)) {
                    _tmpUserField2 = null;
                } else {
                    _tmpUserField2 = _cursor.getString(_cursorIndexOfUserField2);
                }
                _item.setUserField2(_tmpUserField2);
                final String _tmpUserField3;
                if (_cursor.isNull(_cursorIndexOfUserField3)) {
                    _tmpUserField3 = null;
                } else {
                    _tmpUserField3 = _cursor.getString(_cursorIndexOfUserField3);
                }
                _item.setUserField3(_tmpUserField3);
                final String _tmpUserField4;
                if (_cursor.isNull(_cursorIndexOfUserField4)) {
                    _tmpUserField4 = null;
                } else {
                    _tmpUserField4 = _cursor.getString(_cursorIndexOfUserField4);
                }
                _item.setUserField4(_tmpUserField4);
                // As in the other readers, the nine flag columns rely on the converter and are
                // read without a NULL check.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCacheParams);
                _item.setCacheParams(__booleanIntTypeConverter.toBoolean(_tmp));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTrendParams);
                _item.setTrendParams(__booleanIntTypeConverter.toBoolean(_tmp_1));
                _item.setTrendNumDays(_cursor.getInt(_cursorIndexOfTrendNumDays));
                final String _tmpProvCode;
                if (_cursor.isNull(_cursorIndexOfProvCode)) {
                    _tmpProvCode = null;
                } else {
                    _tmpProvCode = _cursor.getString(_cursorIndexOfProvCode);
                }
                _item.setProvCode(_tmpProvCode);
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                final String _tmpCreateTimeStr;
                if (_cursor.isNull(_cursorIndexOfCreateTimeStr)) {
                    _tmpCreateTimeStr = null;
                } else {
                    _tmpCreateTimeStr = _cursor.getString(_cursorIndexOfCreateTimeStr);
                }
                _item.setCreateTimeStr(_tmpCreateTimeStr);
                _item.setLastInformTime(_cursor.getLong(_cursorIndexOfLastInformTime));
                final String _tmpLastInformTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastInformTimeStr)) {
                    _tmpLastInformTimeStr = null;
                } else {
                    _tmpLastInformTimeStr = _cursor.getString(_cursorIndexOfLastInformTimeStr);
                }
                _item.setLastInformTimeStr(_tmpLastInformTimeStr);
                _item.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                final String _tmpLastUpdateTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastUpdateTimeStr)) {
                    _tmpLastUpdateTimeStr = null;
                } else {
                    _tmpLastUpdateTimeStr = _cursor.getString(_cursorIndexOfLastUpdateTimeStr);
                }
                _item.setLastUpdateTimeStr(_tmpLastUpdateTimeStr);
                _item.setLastDiagTime(_cursor.getLong(_cursorIndexOfLastDiagTime));
                final String _tmpLastDiagTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastDiagTimeStr)) {
                    _tmpLastDiagTimeStr = null;
                } else {
                    _tmpLastDiagTimeStr = _cursor.getString(_cursorIndexOfLastDiagTimeStr);
                }
                _item.setLastDiagTimeStr(_tmpLastDiagTimeStr);
                _item.setLastMapperTime(_cursor.getLong(_cursorIndexOfLastMapperTime));
                final String _tmpLastMapperTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastMapperTimeStr)) {
                    _tmpLastMapperTimeStr = null;
                } else {
                    _tmpLastMapperTimeStr = _cursor.getString(_cursorIndexOfLastMapperTimeStr);
                }
                _item.setLastMapperTimeStr(_tmpLastMapperTimeStr);
                _item.setLastBootTime(_cursor.getLong(_cursorIndexOfLastBootTime));
                final String _tmpLastBootTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastBootTimeStr)) {
                    _tmpLastBootTimeStr = null;
                } else {
                    _tmpLastBootTimeStr = _cursor.getString(_cursorIndexOfLastBootTimeStr);
                }
                _item.setLastBootTimeStr(_tmpLastBootTimeStr);
                _item.setLastProvisionTime(_cursor.getLong(_cursorIndexOfLastProvisionTime));
                final String _tmpLastProvisionTimeStr;
                if (_cursor.isNull(_cursorIndexOfLastProvisionTimeStr)) {
                    _tmpLastProvisionTimeStr = null;
                } else {
                    _tmpLastProvisionTimeStr = _cursor.getString(_cursorIndexOfLastProvisionTimeStr);
                }
                _item.setLastProvisionTimeStr(_tmpLastProvisionTimeStr);
                _item.setSbiPort(_cursor.getInt(_cursorIndexOfSbiPort));
                final String _tmpSupportedDataModel;
                if (_cursor.isNull(_cursorIndexOfSupportedDataModel)) {
                    _tmpSupportedDataModel = null;
                } else {
                    _tmpSupportedDataModel = _cursor.getString(_cursorIndexOfSupportedDataModel);
                }
                _item.setSupportedDataModel(_tmpSupportedDataModel);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTaskLocked);
                _item.setTaskLocked(__booleanIntTypeConverter.toBoolean(_tmp_2));
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfCafSpeedTestCpe);
                _item.setCafSpeedTestCpe(__booleanIntTypeConverter.toBoolean(_tmp_3));
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCafLatencyTestCpe);
                _item.setCafLatencyTestCpe(__booleanIntTypeConverter.toBoolean(_tmp_4));
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStunEnable);
                _item.setStunEnable(__booleanIntTypeConverter.toBoolean(_tmp_5));
                final String _tmpStunUsername;
                if (_cursor.isNull(_cursorIndexOfStunUsername)) {
                    _tmpStunUsername = null;
                } else {
                    _tmpStunUsername = _cursor.getString(_cursorIndexOfStunUsername);
                }
                _item.setStunUsername(_tmpStunUsername);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfXmppEnabled);
                _item.setXmppEnabled(__booleanIntTypeConverter.toBoolean(_tmp_6));
                final String _tmpUdpConnReqAddress;
                if (_cursor.isNull(_cursorIndexOfUdpConnReqAddress)) {
                    _tmpUdpConnReqAddress = null;
                } else {
                    _tmpUdpConnReqAddress = _cursor.getString(_cursorIndexOfUdpConnReqAddress);
                }
                _item.setUdpConnReqAddress(_tmpUdpConnReqAddress);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfNatDetected);
                _item.setNatDetected(__booleanIntTypeConverter.toBoolean(_tmp_7));
                final String _tmpDomainName;
                if (_cursor.isNull(_cursorIndexOfDomainName)) {
                    _tmpDomainName = null;
                } else {
                    _tmpDomainName = _cursor.getString(_cursorIndexOfDomainName);
                }
                _item.setDomainName(_tmpDomainName);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmpStatus);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfEntitled);
                _item.setEntitled(__booleanIntTypeConverter.toBoolean(_tmp_8));
                final String _tmpSubId;
                if (_cursor.isNull(_cursorIndexOfSubId)) {
                    _tmpSubId = null;
                } else {
                    _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
                }
                _item.setSubId(_tmpSubId);
                _result.add(_item);
            }
            // The list is empty when nothing matched, so callers can iterate it without a null
            // check.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one CPE by id and returns it paired with the ConnectedDevice objects linked to it,
     * or null when no row has that id. The main row query and the separate device query run in one
     * transaction, so both reads see the same committed state.
     */
    @Override
    @Nullable
    public CpeWithConnectedDevices getCpeWithConnectedDevices(final String cpeId) {
        final String _sql = "SELECT * FROM wifi_cpes WHERE cpe_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null cpeId binds NULL, which matches no row, so the method then returns null.
        if (cpeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cpeId);
        }
        __db.assertNotSuspendingTransaction();
        // The transaction covers the CPE query and the device query issued by
        // fetchConnectedDevices. It only reads, so rolling it back on failure changes no data.
        __db.beginTransaction();
        try {
            // The true flag lets DBUtil return a copied cursor where it decides one is needed.
            // This cursor is walked twice: once to collect keys and once to build the result.
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfCpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "cpe_id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                final int _cursorIndexOfOui = CursorUtil.getColumnIndexOrThrow(_cursor, "oui");
                final int _cursorIndexOfProductClass = CursorUtil.getColumnIndexOrThrow(_cursor, "productClass");
                final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
                final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                final int _cursorIndexOfLanMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "lanMacAddress");
                final int _cursorIndexOfExtIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "extIpAddress");
                final int _cursorIndexOfPublicIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "publicIpAddress");
                final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softwareVersion");
                final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardwareVersion");
                final int _cursorIndexOfVendorName = CursorUtil.getColumnIndexOrThrow(_cursor, "vendorName");
                final int _cursorIndexOfEquipmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentType");
                final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
                final int _cursorIndexOfConnectionUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionUsername");
                final int _cursorIndexOfUserField1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField1");
                final int _cursorIndexOfUserField2 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField2");
                final int _cursorIndexOfUserField3 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField3");
                final int _cursorIndexOfUserField4 = CursorUtil.getColumnIndexOrThrow(_cursor, "userField4");
                final int _cursorIndexOfCacheParams = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheParams");
                final int _cursorIndexOfTrendParams = CursorUtil.getColumnIndexOrThrow(_cursor, "trendParams");
                final int _cursorIndexOfTrendNumDays = CursorUtil.getColumnIndexOrThrow(_cursor, "trendNumDays");
                final int _cursorIndexOfProvCode = CursorUtil.getColumnIndexOrThrow(_cursor, "provCode");
                final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                final int _cursorIndexOfCreateTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeStr");
                final int _cursorIndexOfLastInformTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInformTime");
                final int _cursorIndexOfLastInformTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInformTimeStr");
                final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
                final int _cursorIndexOfLastUpdateTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTimeStr");
                final int _cursorIndexOfLastDiagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiagTime");
                final int _cursorIndexOfLastDiagTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiagTimeStr");
                final int _cursorIndexOfLastMapperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMapperTime");
                final int _cursorIndexOfLastMapperTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMapperTimeStr");
                final int _cursorIndexOfLastBootTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBootTime");
                final int _cursorIndexOfLastBootTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBootTimeStr");
                final int _cursorIndexOfLastProvisionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastProvisionTime");
                final int _cursorIndexOfLastProvisionTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "lastProvisionTimeStr");
                final int _cursorIndexOfSbiPort = CursorUtil.getColumnIndexOrThrow(_cursor, "sbiPort");
                final int _cursorIndexOfSupportedDataModel = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedDataModel");
                final int _cursorIndexOfTaskLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocked");
                final int _cursorIndexOfCafSpeedTestCpe = CursorUtil.getColumnIndexOrThrow(_cursor, "cafSpeedTestCpe");
                final int _cursorIndexOfCafLatencyTestCpe = CursorUtil.getColumnIndexOrThrow(_cursor, "cafLatencyTestCpe");
                final int _cursorIndexOfStunEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "stunEnable");
                final int _cursorIndexOfStunUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "stunUsername");
                final int _cursorIndexOfXmppEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppEnabled");
                final int _cursorIndexOfUdpConnReqAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "udpConnReqAddress");
                final int _cursorIndexOfNatDetected = CursorUtil.getColumnIndexOrThrow(_cursor, "natDetected");
                final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
                final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_id");
                // Maps each CPE id seen to the list that will receive its devices. These same list
                // objects are later placed into the result, so filling them fills the answer.
                final ArrayMap<String, ArrayList<ConnectedDevice>> _collectionConnectedDevices = new ArrayMap<String, ArrayList<ConnectedDevice>>();
                // First pass: only the key column is read. Every row already satisfies cpe_id = ?,
                // so the map ends with at most one key, the requested id, or none when nothing
                // matched.
                while (_cursor.moveToNext()) {
                    final String _tmpKey;
                    _tmpKey = _cursor.getString(_cursorIndexOfCpeId);
                    // The null check keeps the first list created when the same id appears on more
                    // than one row, so devices are never split across lists.
                    if (_collectionConnectedDevices.get(_tmpKey) == null) {
                        _collectionConnectedDevices.put(_tmpKey, new ArrayList<ConnectedDevice>());
                    }
                }
                // Rewinds the cursor to its position before the first row after the key scan.
                _cursor.moveToPosition(-1);
                // Fills the lists in the map in place with the devices joined to each key. With an
                // empty map it returns without issuing any query.
                fetchConnectedDevices(_collectionConnectedDevices);
                final CpeWithConnectedDevices _result;
                // Only the first row becomes the result, and any further rows are ignored. No row
                // at all leads to the null branch at the end.
                if (_cursor.moveToFirst()) {
                    final Cpe _tmpCpe;
                    final boolean _tmp;
                    // The embedded Cpe is null only when all 52 columns of the row are NULL. A row
                    // with any non-NULL value, for example only name set, still produces a Cpe.
                    _tmp = _cursor.isNull(_cursorIndexOfCpeId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDeviceId) && _cursor.isNull(_cursorIndexOfOui) && _cursor.isNull(_cursorIndexOfProductClass) && _cursor.isNull(_cursorIndexOfSerialNumber) && _cursor.isNull(_cursorIndexOfMacAddress) && _cursor.isNull(_cursorIndexOfLanMacAddress) && _cursor.isNull(_cursorIndexOfExtIpAddress) && _cursor.isNull(_cursorIndexOfPublicIpAddress) && _cursor.isNull(_cursorIndexOfSoftwareVersion) && _cursor.isNull(_cursorIndexOfHardwareVersion) && _cursor.isNull(_cursorIndexOfVendorName) && _cursor.isNull(_cursorIndexOfEquipmentType) && _cursor.isNull(_cursorIndexOfSecret) && _cursor.isNull(_cursorIndexOfConnectionUsername) && _cursor.isNull(_cursorIndexOfUserField1) && _cursor.isNull(_cursorIndexOfUserField2) && _cursor.isNull(_cursorIndexOfUserField3) && _cursor.isNull(_cursorIndexOfUserField4) && _cursor.isNull(_cursorIndexOfCacheParams) && _cursor.isNull(_cursorIndexOfTrendParams) && _cursor.isNull(_cursorIndexOfTrendNumDays) && _cursor.isNull(_cursorIndexOfProvCode) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfCreateTimeStr) && _cursor.isNull(_cursorIndexOfLastInformTime) && _cursor.isNull(_cursorIndexOfLastInformTimeStr) && _cursor.isNull(_cursorIndexOfLastUpdateTime) && _cursor.isNull(_cursorIndexOfLastUpdateTimeStr) && _cursor.isNull(_cursorIndexOfLastDiagTime) && _cursor.isNull(_cursorIndexOfLastDiagTimeStr) && _cursor.isNull(_cursorIndexOfLastMapperTime) && _cursor.isNull(_cursorIndexOfLastMapperTimeStr) && _cursor.isNull(_cursorIndexOfLastBootTime) && _cursor.isNull(_cursorIndexOfLastBootTimeStr) && _cursor.isNull(_cursorIndexOfLastProvisionTime) && _cursor.isNull(_cursorIndexOfLastProvisionTimeStr) && _cursor.isNull(_cursorIndexOfSbiPort) && _cursor.isNull(_cursorIndexOfSupportedDataModel) && _cursor.isNull(_cursorIndexOfTaskLocked) && _cursor.isNull(_cursorIndexOfCafSpeedTestCpe) && _cursor.isNull(_cursorIndexOfCafLatencyTestCpe) && _cursor.isNull(_cursorIndexOfStunEnable) && _cursor.isNull(_cursorIndexOfStunUsername) && _cursor.isNull(_cursorIndexOfXmppEnabled) && _cursor.isNull(_cursorIndexOfUdpConnReqAddress) && _cursor.isNull(_cursorIndexOfNatDetected) && _cursor.isNull(_cursorIndexOfDomainName) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfEntitled) && _cursor.isNull(_cursorIndexOfSubId);
                    if (_tmp) {
                        _tmpCpe = null;
                    } else {
                        // Field-by-field copy, the same as in the list readers, using the
                        // positions looked up above.
                        _tmpCpe = new Cpe();
                        final String _tmpCpeId;
                        if (_cursor.isNull(_cursorIndexOfCpeId)) {
                            _tmpCpeId = null;
                        } else {
                            _tmpCpeId = _cursor.getString(_cursorIndexOfCpeId);
                        }
                        _tmpCpe.setCpeId(_tmpCpeId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _tmpCpe.setName(_tmpName);
                        final String _tmpDeviceId;
                        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                            _tmpDeviceId = null;
                        } else {
                            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        }
                        _tmpCpe.setDeviceId(_tmpDeviceId);
                        final String _tmpOui;
                        if (_cursor.isNull(_cursorIndexOfOui)) {
                            _tmpOui = null;
                        } else {
                            _tmpOui = _cursor.getString(_cursorIndexOfOui);
                        }
                        _tmpCpe.setOui(_tmpOui);
                        final String _tmpProductClass;
                        if (_cursor.isNull(_cursorIndexOfProductClass)) {
                            _tmpProductClass = null;
                        } else {
                            _tmpProductClass = _cursor.getString(_cursorIndexOfProductClass);
                        }
                        _tmpCpe.setProductClass(_tmpProductClass);
                        final String _tmpSerialNumber;
                        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                            _tmpSerialNumber = null;
                        } else {
                            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                        }
                        _tmpCpe.setSerialNumber(_tmpSerialNumber);
                        final String _tmpMacAddress;
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        _tmpCpe.setMacAddress(_tmpMacAddress);
                        final String _tmpLanMacAddress;
                        if (_cursor.isNull(_cursorIndexOfLanMacAddress)) {
                            _tmpLanMacAddress = null;
                        } else {
                            _tmpLanMacAddress = _cursor.getString(_cursorIndexOfLanMacAddress);
                        }
                        _tmpCpe.setLanMacAddress(_tmpLanMacAddress);
                        final String _tmpExtIpAddress;
                        if (_cursor.isNull(_cursorIndexOfExtIpAddress)) {
                            _tmpExtIpAddress = null;
                        } else {
                            _tmpExtIpAddress = _cursor.getString(_cursorIndexOfExtIpAddress);
                        }
                        _tmpCpe.setExtIpAddress(_tmpExtIpAddress);
                        final String _tmpPublicIpAddress;
                        if (_cursor.isNull(_cursorIndexOfPublicIpAddress)) {
                            _tmpPublicIpAddress = null;
                        } else {
                            _tmpPublicIpAddress = _cursor.getString(_cursorIndexOfPublicIpAddress);
                        }
                        _tmpCpe.setPublicIpAddress(_tmpPublicIpAddress);
                        final String _tmpSoftwareVersion;
                        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
                            _tmpSoftwareVersion = null;
                        } else {
                            _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
                        }
                        _tmpCpe.setSoftwareVersion(_tmpSoftwareVersion);
                        final String _tmpHardwareVersion;
                        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
                            _tmpHardwareVersion = null;
                        } else {
                            _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
                        }
                        _tmpCpe.setHardwareVersion(_tmpHardwareVersion);
                        final String _tmpVendorName;
                        if (_cursor.isNull(_cursorIndexOfVendorName)) {
                            _tmpVendorName = null;
                        } else {
                            _tmpVendorName = _cursor.getString(_cursorIndexOfVendorName);
                        }
                        _tmpCpe.setVendorName(_tmpVendorName);
                        final String _tmpEquipmentType;
                        if (_cursor.isNull(_cursorIndexOfEquipmentType)) {
                            _tmpEquipmentType = null;
                        } else {
                            _tmpEquipmentType = _cursor.getString(_cursorIndexOfEquipmentType);
                        }
                        _tmpCpe.setEquipmentType(_tmpEquipmentType);
                        final String _tmpSecret;
                        if (_cursor.isNull(_cursorIndexOfSecret)) {
                            _tmpSecret = null;
                        } else {
                            _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
                        }
                        _tmpCpe.setSecret(_tmpSecret);
                        final String _tmpConnectionUsername;
                        if (_cursor.isNull(_cursorIndexOfConnectionUsername)) {
                            _tmpConnectionUsername = null;
                        } else {
                            _tmpConnectionUsername = _cursor.getString(_cursorIndexOfConnectionUsername);
                        }
                        _tmpCpe.setConnectionUsername(_tmpConnectionUsername);
                        final String _tmpUserField1;
                        if (_cursor.isNull(_cursorIndexOfUserField1)) {
                            _tmpUserField1 = null;
                        } else {
                            _tmpUserField1 = _cursor.getString(_cursorIndexOfUserField1);
                        }
                        _tmpCpe.setUserField1(_tmpUserField1);
                        final String _tmpUserField2;
                        if (_cursor.isNull(_cursorIndexOfUserField2)) {
                            _tmpUserField2 = null;
                        } else {
                            _tmpUserField2 = _cursor.getString(_cursorIndexOfUserField2);
                        }
                        _tmpCpe.setUserField2(_tmpUserField2);
                        final String _tmpUserField3;
                        if (_cursor.isNull(_cursorIndexOfUserField3)) {
                            _tmpUserField3 = null;
                        } else {
                            _tmpUserField3 = _cursor.getString(_cursorIndexOfUserField3);
                        }
                        _tmpCpe.setUserField3(_tmpUserField3);
                        final String _tmpUserField4;
                        if (_cursor.isNull(_cursorIndexOfUserField4)) {
                            _tmpUserField4 = null;
                        } else {
                            _tmpUserField4 = _cursor.getString(_cursorIndexOfUserField4);
                        }
                        _tmpCpe.setUserField4(_tmpUserField4);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCacheParams);
                        _tmpCpe.setCacheParams(__booleanIntTypeConverter.toBoolean(_tmp_1));
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfTrendParams);
                        _tmpCpe.setTrendParams(__booleanIntTypeConverter.toBoolean(_tmp_2));
                        _tmpCpe.setTrendNumDays(_cursor.getInt(_cursorIndexOfTrendNumDays));
                        final String _tmpProvCode;
                        if (_cursor.isNull(_cursorIndexOfProvCode)) {
                            _tmpProvCode = null;
                        } else {
                            _tmpProvCode = _cursor.getString(_cursorIndexOfProvCode);
                        }
                        _tmpCpe.setProvCode(_tmpProvCode);
                        _tmpCpe.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                        final String _tmpCreateTimeStr;
                        if (_cursor.isNull(_cursorIndexOfCreateTimeStr)) {
                            _tmpCreateTimeStr = null;
                        } else {
                            _tmpCreateTimeStr = _cursor.getString(_cursorIndexOfCreateTimeStr);
                        }
                        _tmpCpe.setCreateTimeStr(_tmpCreateTimeStr);
                        _tmpCpe.setLastInformTime(_cursor.getLong(_cursorIndexOfLastInformTime));
                        final String _tmpLastInformTimeStr;
                        if (_cursor.isNull(_cursorIndexOfLastInformTimeStr)) {
                            _tmpLastInformTimeStr = null;
                        } else {
                            _tmpLastInformTimeStr = _cursor.getString(_cursorIndexOfLastInformTimeStr);
                        }
                        _tmpCpe.setLastInformTimeStr(_tmpLastInformTimeStr);
                        _tmpCpe.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                        final String _tmpLastUpdateTimeStr;
                        if (_cursor.isNull(_cursorIndexOfLastUpdateTimeStr)) {
                            _tmpLastUpdateTimeStr = null;
                        } else {
                            _tmpLastUpdateTimeStr = _cursor.getString(_cursorIndexOfLastUpdateTimeStr);
                        }
                        _tmpCpe.setLastUpdateTimeStr(_tmpLastUpdateTimeStr);
                        _tmpCpe.setLastDiagTime(_cursor.getLong(_cursorIndexOfLastDiagTime));
                        final String _tmpLastDiagTimeStr;
                        if (_cursor.isNull(_cursorIndexOfLastDiagTimeStr)) {
                            _tmpLastDiagTimeStr = null;
                        } else {
                            _tmpLastDiagTimeStr = _cursor.getString(_cursorIndexOfLastDiagTimeStr);
                        }
                        _tmpCpe.setLastDiagTimeStr(_tmpLastDiagTimeStr);
                        _tmpCpe.setLastMapperTime(_cursor.getLong(_cursorIndexOfLastMapperTime));
                        final String _tmpLastMapperTimeStr;
                        if (_cursor.isNull(_cursorIndexOfLastMapperTimeStr)) {
                            _tmpLastMapperTimeStr = null;
                        } else {
                            _tmpLastMapperTimeStr = _cursor.getString(_cursorIndexOfLastMapperTimeStr);
                        }
                        _tmpCpe.setLastMapperTimeStr(_tmpLastMapperTimeStr);
                        _tmpCpe.setLastBootTime(_cursor.getLong(_cursorIndexOfLastBootTime));
                        final String _tmpLastBootTimeStr;
                        if (_cursor.isNull(_cursorIndexOfLastBootTimeStr)) {
                            _tmpLastBootTimeStr = null;
                        } else {
                            _tmpLastBootTimeStr = _cursor.getString(_cursorIndexOfLastBootTimeStr);
                        }
                        _tmpCpe.setLastBootTimeStr(_tmpLastBootTimeStr);
                        _tmpCpe.setLastProvisionTime(_cursor.getLong(_cursorIndexOfLastProvisionTime));
                        final String _tmpLastProvisionTimeStr;
                        if (_cursor.isNull(_cursorIndexOfLastProvisionTimeStr)) {
                            _tmpLastProvisionTimeStr = null;
                        } else {
                            _tmpLastProvisionTimeStr = _cursor.getString(_cursorIndexOfLastProvisionTimeStr);
                        }
                        _tmpCpe.setLastProvisionTimeStr(_tmpLastProvisionTimeStr);
                        _tmpCpe.setSbiPort(_cursor.getInt(_cursorIndexOfSbiPort));
                        final String _tmpSupportedDataModel;
                        if (_cursor.isNull(_cursorIndexOfSupportedDataModel)) {
                            _tmpSupportedDataModel = null;
                        } else {
                            _tmpSupportedDataModel = _cursor.getString(_cursorIndexOfSupportedDataModel);
                        }
                        _tmpCpe.setSupportedDataModel(_tmpSupportedDataModel);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfTaskLocked);
                        _tmpCpe.setTaskLocked(__booleanIntTypeConverter.toBoolean(_tmp_3));
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfCafSpeedTestCpe);
                        _tmpCpe.setCafSpeedTestCpe(__booleanIntTypeConverter.toBoolean(_tmp_4));
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfCafLatencyTestCpe);
                        _tmpCpe.setCafLatencyTestCpe(__booleanIntTypeConverter.toBoolean(_tmp_5));
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfStunEnable);
                        _tmpCpe.setStunEnable(__booleanIntTypeConverter.toBoolean(_tmp_6));
                        final String _tmpStunUsername;
                        if (_cursor.isNull(_cursorIndexOfStunUsername)) {
                            _tmpStunUsername = null;
                        } else {
                            _tmpStunUsername = _cursor.getString(_cursorIndexOfStunUsername);
                        }
                        _tmpCpe.setStunUsername(_tmpStunUsername);
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfXmppEnabled);
                        _tmpCpe.setXmppEnabled(__booleanIntTypeConverter.toBoolean(_tmp_7));
                        final String _tmpUdpConnReqAddress;
                        if (_cursor.isNull(_cursorIndexOfUdpConnReqAddress)) {
                            _tmpUdpConnReqAddress = null;
                        } else {
                            _tmpUdpConnReqAddress = _cursor.getString(_cursorIndexOfUdpConnReqAddress);
                        }
                        _tmpCpe.setUdpConnReqAddress(_tmpUdpConnReqAddress);
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfNatDetected);
                        _tmpCpe.setNatDetected(__booleanIntTypeConverter.toBoolean(_tmp_8));
                        final String _tmpDomainName;
                        if (_cursor.isNull(_cursorIndexOfDomainName)) {
                            _tmpDomainName = null;
                        } else {
                            _tmpDomainName = _cursor.getString(_cursorIndexOfDomainName);
                        }
                        _tmpCpe.setDomainName(_tmpDomainName);
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        _tmpCpe.setStatus(_tmpStatus);
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfEntitled);
                        _tmpCpe.setEntitled(__booleanIntTypeConverter.toBoolean(_tmp_9));
                        final String _tmpSubId;
                        if (_cursor.isNull(_cursorIndexOfSubId)) {
                            _tmpSubId = null;
                        } else {
                            _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
                        }
                        _tmpCpe.setSubId(_tmpSubId);
                    }
                    final ArrayList<ConnectedDevice> _tmpConnectedDevicesCollection;
                    final String _tmpKey_1;
                    // The key is read again from the current row to find this CPE's list in the
                    // map filled above.
                    _tmpKey_1 = _cursor.getString(_cursorIndexOfCpeId);
                    final ArrayList<ConnectedDevice> _connectedDevicesCollection = _collectionConnectedDevices.get(_tmpKey_1);
                    // A missing list falls back to a new empty one, so the result always carries a
                    // non-null device list, possibly empty.
                    if (_connectedDevicesCollection == null) {
                        _tmpConnectedDevicesCollection = new ArrayList<ConnectedDevice>();
                    } else {
                        _tmpConnectedDevicesCollection = _connectedDevicesCollection;
                    }
                    // The returned object pairs the mapped Cpe (possibly null, per the all-NULL
                    // check) with its device list.
                    _result = new CpeWithConnectedDevices(_tmpCpe, _tmpConnectedDevicesCollection);
                } else {
                    _result = null;
                }
                // Marked successful only after the result is fully built. An exception while
                // mapping skips this, and the read-only transaction ends without commit.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The inner finally closes the cursor and releases the query before the outer
                // finally ends the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Fills each list in the map, in place, with the ConnectedDevice rows joined to that list's
     * CPE id through the junction table. Keys are bound as IN-list parameters, so a large map is
     * split into batches no larger than RoomDatabase.MAX_BIND_PARAMETER_CNT. Callers read results
     * from the lists they put in, not from a return value.
     */
    private void fetchConnectedDevices(
            @NonNull final ArrayMap<String, ArrayList<ConnectedDevice>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // Nothing to look up. Returning here also avoids building a query with an empty IN ()
        // list.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Batching path. With a limit of 999, for example, a map of 2,500 keys is processed as
        // batches of 999, 999 and 502. Each batch goes through a recursive call small enough to
        // take the direct path below.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Each batch map holds the same list objects as _map, taken with valueAt, so devices
            // added through a batch land in the caller's lists.
            ArrayMap<String, ArrayList<ConnectedDevice>> __tmpInnerMap = new ArrayMap<String, ArrayList<ConnectedDevice>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int __tmpIndex = 0;
            int __mapIndex = 0;
            // Split the keys into chunks of RoomDatabase.MAX_BIND_PARAMETER_CNT and query
            // each chunk through a recursive call.
            final int __limit = _map.size();
            while (__mapIndex < __limit) {
                // Keys and values are copied in index order, so every key lands in exactly one
                // batch.
                __tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
                __mapIndex++;
                __tmpIndex++;
                // When a batch reaches the limit it is queried at once. A fresh map then starts
                // the next batch, so keys already queried are not sent again.
                if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fetchConnectedDevices(__tmpInnerMap);
                    __tmpIndex = 0;
                    __tmpInnerMap = new ArrayMap<String, ArrayList<ConnectedDevice>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
                }
            }
            // Queries the final partial batch, for example the 502 leftover keys. The branch is
            // skipped when the key count is an exact multiple of the limit, since the loop already
            // sent every batch.
            if (__tmpIndex > 0) {
                fetchConnectedDevices(__tmpInnerMap);
            }
            // Every key has been handled by a batch, so the direct query below must not run for
            // the whole map.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The device columns are selected in a fixed order with the junction's cpe_id appended
        // last. The inner join keeps only devices whose mac_address appears in the junction, and
        // the numeric column positions below depend on this exact order.
        _stringBuilder.append("SELECT `wifi_connected_devices`.`instanceId` AS `instanceId`,`wifi_connected_devices`.`active` AS `active`,`wifi_connected_devices`.`ipAddr` AS `ipAddr`,`wifi_connected_devices`.`addrSource` AS `addrSource`,`wifi_connected_devices`.`interfaceType` AS `interfaceType`,`wifi_connected_devices`.`mac_address` AS `mac_address`,`wifi_connected_devices`.`apMacAddr` AS `apMacAddr`,`wifi_connected_devices`.`lanCpeId` AS `lanCpeId`,`wifi_connected_devices`.`vendor` AS `vendor`,`wifi_connected_devices`.`hostName` AS `hostName`,`wifi_connected_devices`.`leaseTime` AS `leaseTime`,`wifi_connected_devices`.`nickName` AS `nickName`,`wifi_connected_devices`.`deviceType` AS `deviceType`,`wifi_connected_devices`.`typeSetByUser` AS `typeSetByUser`,`wifi_connected_devices`.`orderNum` AS `orderNum`,`wifi_connected_devices`.`hideDevice` AS `hideDevice`,`wifi_connected_devices`.`isPaused` AS `isPaused`,`wifi_connected_devices`.`downlinkRate` AS `downlinkRate`,`wifi_connected_devices`.`uplinkRate` AS `uplinkRate`,`wifi_connected_devices`.`signalStrength` AS `signalStrength`,`wifi_connected_devices`.`band` AS `band`,`wifi_connected_devices`.`standard` AS `standard`,`wifi_connected_devices`.`channel` AS `channel`,`wifi_connected_devices`.`autoChannel` AS `autoChannel`,`wifi_connected_devices`.`maxRate` AS `maxRate`,`wifi_connected_devices`.`reservedIp` AS `reservedIp`,`wifi_connected_devices`.`bytesReceived` AS `bytesReceived`,`wifi_connected_devices`.`bytesSent` AS `bytesSent`,`wifi_connected_devices`.`packetsDropped` AS `packetsDropped`,`wifi_connected_devices`.`packetsRetransmitted` AS `packetsRetransmitted`,`wifi_connected_devices`.`lastUpdateMs` AS `lastUpdateMs`,`wifi_connected_devices`.`createTimeMs` AS `createTimeMs`,_junction.`cpe_id` FROM `wifi_cpe_and_connected_devices` AS _junction INNER JOIN `wifi_connected_devices` ON (_junction.`mac_address` = `wifi_connected_devices`.`mac_address`) WHERE _junction.`cpe_id` IN (");
        final int _inputSize = _map.size();
        // Adds one placeholder per key, comma separated. For example, three keys give ?,?,? inside
        // the parentheses.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Exactly one bind argument per placeholder; this count is what fetchConnectedDevices
        // keeps within the limit above.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds keys in key-set iteration order. IN does not depend on order, so any order of the
        // same keys selects the same rows.
        for (final String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Runs inside whatever transaction the caller has open. getCpeWithConnectedDevices holds
        // one around this call.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // _junction.cpe_id
            final int _itemKeyIndex = 32;
            // Fixed positions replace name lookups here. They stay correct only while the SELECT
            // above keeps its column order.
            final int _cursorIndexOfInstanceId = 0;
            final int _cursorIndexOfActive = 1;
            final int _cursorIndexOfIpAddr = 2;
            final int _cursorIndexOfAddrSource = 3;
            final int _cursorIndexOfInterfaceType = 4;
            final int _cursorIndexOfMacAddr = 5;
            final int _cursorIndexOfApMacAddr = 6;
            final int _cursorIndexOfLanCpeId = 7;
            final int _cursorIndexOfVendor = 8;
            final int _cursorIndexOfHostName = 9;
            final int _cursorIndexOfLeaseTime = 10;
            final int _cursorIndexOfNickName = 11;
            final int _cursorIndexOfDeviceType = 12;
            final int _cursorIndexOfTypeSetByUser = 13;
            final int _cursorIndexOfOrderNum = 14;
            final int _cursorIndexOfHideDevice = 15;
            final int _cursorIndexOfPaused = 16;
            final int _cursorIndexOfDownlinkRate = 17;
            final int _cursorIndexOfUplinkRate = 18;
            final int _cursorIndexOfSignalStrength = 19;
            final int _cursorIndexOfBand = 20;
            final int _cursorIndexOfStandard = 21;
            final int _cursorIndexOfChannel = 22;
            final int _cursorIndexOfAutoChannel = 23;
            final int _cursorIndexOfMaxRate = 24;
            final int _cursorIndexOfReservedIp = 25;
            final int _cursorIndexOfBytesReceived = 26;
            final int _cursorIndexOfBytesSent = 27;
            final int _cursorIndexOfPacketsDropped = 28;
            final int _cursorIndexOfPacketsRetransmitted = 29;
            final int _cursorIndexOfLastUpdateMs = 30;
            final int _cursorIndexOfCreateTimeMs = 31;
            // A device linked to several requested CPEs comes back once per link. It is added to
            // each of those CPEs' lists as a separate object.
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_itemKeyIndex);
                // Rows whose key the map does not hold are skipped, so only lists the caller
                // created are ever filled.
                final ArrayList<ConnectedDevice> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final ConnectedDevice _item_1;
                    // A new ConnectedDevice per joined row, filled only through setters.
                    _item_1 = new ConnectedDevice();
                    final String _tmpInstanceId;
                    if (_cursor.isNull(_cursorIndexOfInstanceId)) {
                        _tmpInstanceId = null;
                    } else {
                        _tmpInstanceId = _cursor.getString(_cursorIndexOfInstanceId);
                    }
                    _item_1.setInstanceId(_tmpInstanceId);
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfActive);
                    // active, hideDevice and isPaused go through the shared converter, unlike the
                    // three nullable flags further down, which are mapped inline.
                    _item_1.setActive(__booleanIntTypeConverter.toBoolean(_tmp));
                    final String _tmpIpAddr;
                    if (_cursor.isNull(_cursorIndexOfIpAddr)) {
                        _tmpIpAddr = null;
                    } else {
                        _tmpIpAddr = _cursor.getString(_cursorIndexOfIpAddr);
                    }
                    _item_1.setIpAddr(_tmpIpAddr);
                    final String _tmpAddrSource;
                    if (_cursor.isNull(_cursorIndexOfAddrSource)) {
                        _tmpAddrSource = null;
                    } else {
                        _tmpAddrSource = _cursor.getString(_cursorIndexOfAddrSource);
                    }
                    _item_1.setAddrSource(_tmpAddrSource);
                    final String _tmpInterfaceType;
                    if (_cursor.isNull(_cursorIndexOfInterfaceType)) {
                        _tmpInterfaceType = null;
                    } else {
                        _tmpInterfaceType = _cursor.getString(_cursorIndexOfInterfaceType);
                    }
                    _item_1.setInterfaceType(_tmpInterfaceType);
                    final String _tmpMacAddr;
                    if (_cursor.isNull(_cursorIndexOfMacAddr)) {
                        _tmpMacAddr = null;
                    } else {
                        _tmpMacAddr = _cursor.getString(_cursorIndexOfMacAddr);
                    }
                    _item_1.setMacAddr(_tmpMacAddr);
                    final String _tmpApMacAddr;
                    if (_cursor.isNull(_cursorIndexOfApMacAddr)) {
                        _tmpApMacAddr = null;
                    } else {
                        _tmpApMacAddr = _cursor.getString(_cursorIndexOfApMacAddr);
                    }
                    _item_1.setApMacAddr(_tmpApMacAddr);
                    final String _tmpLanCpeId;
                    if (_cursor.isNull(_cursorIndexOfLanCpeId)) {
                        _tmpLanCpeId = null;
                    } else {
                        _tmpLanCpeId = _cursor.getString(_cursorIndexOfLanCpeId);
                    }
                    _item_1.setLanCpeId(_tmpLanCpeId);
                    final String _tmpVendor;
                    if (_cursor.isNull(_cursorIndexOfVendor)) {
                        _tmpVendor = null;
                    } else {
                        _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
                    }
                    _item_1.setVendor(_tmpVendor);
                    final String _tmpHostName;
                    if (_cursor.isNull(_cursorIndexOfHostName)) {
                        _tmpHostName = null;
                    } else {
                        _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
                    }
                    _item_1.setHostName(_tmpHostName);
                    // leaseTime is nullable, so it is read into a Long and left null for SQL NULL
                    // instead of becoming a number.
                    final Long _tmpLeaseTime;
                    if (_cursor.isNull(_cursorIndexOfLeaseTime)) {
                        _tmpLeaseTime = null;
                    } else {
                        _tmpLeaseTime = _cursor.getLong(_cursorIndexOfLeaseTime);
                    }
                    _item_1.setLeaseTime(_tmpLeaseTime);
                    final String _tmpNickName;
                    if (_cursor.isNull(_cursorIndexOfNickName)) {
                        _tmpNickName = null;
                    } else {
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                    }
                    _item_1.setNickName(_tmpNickName);
                    // deviceType and orderNum are read with no NULL branch, straight into their
                    // setters.
                    _item_1.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
                    // typeSetByUser keeps three states: NULL stays null, 0 becomes false, and any
                    // other integer becomes true. For example, 2 reads as true.
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfTypeSetByUser)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfTypeSetByUser);
                    }
                    final Boolean _tmpTypeSetByUser;
                    if(_tmp_1 == null){
                        _tmpTypeSetByUser = null;
                    }
                    else{
                        _tmpTypeSetByUser = _tmp_1 != 0;
                    }
                    _item_1.setTypeSetByUser(_tmpTypeSetByUser);
                    _item_1.setOrderNum(_cursor.getInt(_cursorIndexOfOrderNum));
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfHideDevice);
                    _item_1.setHideDevice(__booleanIntTypeConverter.toBoolean(_tmp_2));
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfPaused);
                    _item_1.setPaused(__booleanIntTypeConverter.toBoolean(_tmp_3));
                    final String _tmpDownlinkRate;
                    if (_cursor.isNull(_cursorIndexOfDownlinkRate)) {
                        _tmpDownlinkRate = null;
                    } else {
                        _tmpDownlinkRate = _cursor.getString(_cursorIndexOfDownlinkRate);
                    }
                    _item_1.setDownlinkRate(_tmpDownlinkRate);
                    final String _tmpUplinkRate;
                    if (_cursor.isNull(_cursorIndexOfUplinkRate)) {
                        _tmpUplinkRate = null;
                    } else {
                        _tmpUplinkRate = _cursor.getString(_cursorIndexOfUplinkRate);
                    }
                    _item_1.setUplinkRate(_tmpUplinkRate);
                    final String _tmpSignalStrength;
                    if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
                        _tmpSignalStrength = null;
                    } else {
                        _tmpSignalStrength = _cursor.getString(_cursorIndexOfSignalStrength);
                    }
                    _item_1.setSignalStrength(_tmpSignalStrength);
                    final String _tmpBand;
                    if (_cursor.isNull(_cursorIndexOfBand)) {
                        _tmpBand = null;
                    } else {
                        _tmpBand = _cursor.getString(_cursorIndexOfBand);
                    }
                    _item_1.setBand(_tmpBand);
                    final String _tmpStandard;
                    if (_cursor.isNull(_cursorIndexOfStandard)) {
                        _tmpStandard = null;
                    } else {
                        _tmpStandard = _cursor.getString(_cursorIndexOfStandard);
                    }
                    _item_1.setStandard(_tmpStandard);
                    // channel stays an Integer, so a NULL column is kept as null.
                    final Integer _tmpChannel;
                    if (_cursor.isNull(_cursorIndexOfChannel)) {
                        _tmpChannel = null;
                    } else {
                        _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
                    }
                    _item_1.setChannel(_tmpChannel);
                    // autoChannel follows the same three-state mapping as typeSetByUser, with no
                    // converter involved.
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfAutoChannel)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfAutoChannel);
                    }
                    final Boolean _tmpAutoChannel;
                    if(_tmp_4 == null){
                        _tmpAutoChannel = null;
                    }
                    else{
                        _tmpAutoChannel = _tmp_4 != 0;
                    }
                    _item_1.setAutoChannel(_tmpAutoChannel);
                    final String _tmpMaxRate;
                    if (_cursor.isNull(_cursorIndexOfMaxRate)) {
                        _tmpMaxRate = null;
                    } else {
                        _tmpMaxRate = _cursor.getString(_cursorIndexOfMaxRate);
                    }
                    _item_1.setMaxRate(_tmpMaxRate);
                    // reservedIp uses the same inline three-state mapping.
                    final Integer _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfReservedIp)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getInt(_cursorIndexOfReservedIp);
                    }
                    final Boolean _tmpReservedIp;
                    if(_tmp_5 == null){
                        _tmpReservedIp = null;
                    }
                    else{
                        _tmpReservedIp = _tmp_5 != 0;
                    }
                    _item_1.setReservedIp(_tmpReservedIp);
                    // Traffic counters and times are boxed, so a NULL column remains null instead
                    // of 0.
                    final Long _tmpBytesReceived;
                    if (_cursor.isNull(_cursorIndexOfBytesReceived)) {
                        _tmpBytesReceived = null;
                    } else {
                        _tmpBytesReceived = _cursor.getLong(_cursorIndexOfBytesReceived);
                    }
                    _item_1.setBytesReceived(_tmpBytesReceived);
                    final Long _tmpBytesSent;
                    if (_cursor.isNull(_cursorIndexOfBytesSent)) {
                        _tmpBytesSent = null;
                    } else {
                        _tmpBytesSent = _cursor.getLong(_cursorIndexOfBytesSent);
                    }
                    _item_1.setBytesSent(_tmpBytesSent);
                    final Integer _tmpPacketsDropped;
                    if (_cursor.isNull(_cursorIndexOfPacketsDropped)) {
                        _tmpPacketsDropped = null;
                    } else {
                        _tmpPacketsDropped = _cursor.getInt(_cursorIndexOfPacketsDropped);
                    }
                    _item_1.setPacketsDropped(_tmpPacketsDropped);
                    final Integer _tmpPacketsRetransmitted;
                    if (_cursor.isNull(_cursorIndexOfPacketsRetransmitted)) {
                        _tmpPacketsRetransmitted = null;
                    } else {
                        _tmpPacketsRetransmitted = _cursor.getInt(_cursorIndexOfPacketsRetransmitted);
                    }
                    _item_1.setPacketsRetransmitted(_tmpPacketsRetransmitted);
                    final Long _tmpLastUpdateMs;
                    if (_cursor.isNull(_cursorIndexOfLastUpdateMs)) {
                        _tmpLastUpdateMs = null;
                    } else {
                        _tmpLastUpdateMs = _cursor.getLong(_cursorIndexOfLastUpdateMs);
                    }
                    _item_1.setLastUpdateMs(_tmpLastUpdateMs);
                    final Long _tmpCreateTimeMs;
                    if (_cursor.isNull(_cursorIndexOfCreateTimeMs)) {
                        _tmpCreateTimeMs = null;
                    } else {
                        _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
                    }
                    _item_1.setCreateTimeMs(_tmpCreateTimeMs);
                    // Appends into the list held by the map, which is the very list the caller
                    // reads after this method returns.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed whether or not mapping a row throws.
            _cursor.close();
        }
    }

    /**
     * Returns an empty list: no type converter has to be supplied from outside, because the one
     * this class uses is created in a field.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
