/*
 * Stores ConsumerReadMeterSummary entities in the consumer_read_meter table through Room and maps
 * each entity to and from 30 SQL columns. Write operations use statement holders that the
 * constructor builds once. Each public write method runs its statement inside its own database
 * transaction, so a thrown exception rolls the write back. The read methods run SELECT queries,
 * look up every column index by name, and copy each cursor row into a new entity through its
 * setters. BigDecimal fields are stored as strings through one shared converter instance, and the
 * nullable Boolean is stored as an integer.
 */
package coop.nisc.android.core.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.StringBigDecimalRoundTo2PlacesConverter;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the DAO interface on one RoomDatabase. Every write method uses a statement holder
 * created in the constructor, while each read method acquires a fresh pooled query when it is
 * called. The instance holds only the database, those holders and the converter.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public final class ConsumerReadMeterSummaryDAO_Impl implements ConsumerReadMeterSummaryDAO {
    // Every adapter and shared statement below is bound to this database, and every method opens
    // and ends its transactions on it. It is the single point of contact with SQLite for this
    // class.
    private final RoomDatabase __db;

    // Builds and binds the INSERT OR REPLACE statement for a whole entity. The single-insert and
    // list-insert methods both use it, so the column order in its SQL and in its bind method must
    // stay identical.
    private final EntityInsertionAdapter<ConsumerReadMeterSummary> __insertionAdapterOfConsumerReadMeterSummary;

    // Deletes one row by the entity's id. Apart from the id, no field of the entity passed in is
    // read.
    private final EntityDeletionOrUpdateAdapter<ConsumerReadMeterSummary> __deletionAdapterOfConsumerReadMeterSummary;

    // Rewrites every column of the row whose _id equals the entity's id. It binds 31 values: the
    // 30 column values plus the id again for the WHERE clause.
    private final EntityDeletionOrUpdateAdapter<ConsumerReadMeterSummary> __updateAdapterOfConsumerReadMeterSummary;

    // Reusable statement that empties the table. It takes no arguments, so each use only acquires,
    // executes and releases it.
    private final SharedSQLiteStatement __preparedStmtOfClear;

    // Reusable statement that deletes rows by the meter column. Its single placeholder is bound
    // fresh on each call before it runs.
    private final SharedSQLiteStatement __preparedStmtOfDeleteForMeter;

    // One converter instance, created directly in this field, handles every BigDecimal column in
    // both directions. The bind methods call fromBigDecimal and the read loops call toBigDecimal,
    // so all six BigDecimal fields share the same string form.
    private final StringBigDecimalRoundTo2PlacesConverter converter = new StringBigDecimalRoundTo2PlacesConverter();

    // Builds each holder with only its SQL text and bind logic. Room compiles a holder's statement
    // through __db when it is acquired, not here, so constructing this class does no database
    // work.
    public ConsumerReadMeterSummaryDAO_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConsumerReadMeterSummary = new EntityInsertionAdapter<ConsumerReadMeterSummary>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The 30 column names here match placeholders 1 to 30 in bind. On a unique-key
                // conflict, REPLACE deletes the old row and writes the new one. nullif(?, 0) turns
                // an id of 0 into NULL, so entities that still carry the default id 0 do not all
                // write the literal key 0.
                return "INSERT OR REPLACE INTO `consumer_read_meter` (`account_number`,`provider`,`meter`,`meter_position`,`register_set`,`reading_number`,`present_reading_date`,`present_reading_code`,`present_meter_reading`,`previous_reading_date`,`previous_reading_code`,`previous_meter_reading`,`unprocessed_meter_reading`,`unprocessed_reading_date`,`transaction_id`,`meter_dials`,`meter_dial_limit`,`meter_multiplier`,`perform_hi_low_check`,`high_percentage`,`low_percentage`,`min_usage`,`average_usage`,`usage_three_months_ago`,`usage_twelve_months_ago`,`service_location`,`service_location_address`,`service_location_description`,`provider_description`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final ConsumerReadMeterSummary entity) {
                // Positions 1 to 30 follow the column list in the INSERT text. Long and int
                // getters that return primitives, such as account number and meter position, are
                // bound directly without a null check.
                statement.bindLong(1, entity.getAccountNumber());
                // Every String field uses this null branch because Android's bindString does not
                // accept a null value. A null provider is stored as SQL NULL and reads back as
                // null.
                if (entity.getProvider() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getProvider());
                }
                if (entity.getMeter() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMeter());
                }
                statement.bindLong(4, entity.getMeterPosition());
                statement.bindLong(5, entity.getRegisterSet());
                statement.bindLong(6, entity.getReadingNumber());
                // Date, reading and transaction fields are boxed Longs. The null check must come
                // before bindLong, because unboxing a null Long there would throw a
                // NullPointerException.
                if (entity.getPresentReadingDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getPresentReadingDate());
                }
                if (entity.getPresentReadingCode() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPresentReadingCode());
                }
                if (entity.getPresentMeterReading() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getPresentMeterReading());
                }
                if (entity.getPreviousReadingDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getPreviousReadingDate());
                }
                if (entity.getPreviousReadingCode() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPreviousReadingCode());
                }
                // The previous meter reading is bound with no null branch, unlike the present
                // reading just above. Its column is therefore always given a number by this
                // insert.
                statement.bindLong(12, entity.getPreviousMeterReading());
                if (entity.getUnprocessedMeterReading() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getUnprocessedMeterReading());
                }
                if (entity.getUnprocessedReadingDate() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getUnprocessedReadingDate());
                }
                if (entity.getTransactionId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getTransactionId());
                }
                statement.bindLong(16, entity.getMeterDials());
                statement.bindLong(17, entity.getMeterDialLimit());
                // The meter multiplier is turned into a string by the shared converter before
                // binding. If the converter returns null, the column gets SQL NULL. This is the
                // same representation the read loops pass back to toBigDecimal.
                final String _tmp = converter.fromBigDecimal(entity.getMeterMultiplier());
                if (_tmp == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, _tmp);
                }
                // Maps the nullable Boolean onto three stored states: true binds 1, false binds 0
                // and null binds NULL. For example, an entity with performHighLowCheck set to
                // false writes 0 into perform_hi_low_check.
                final Integer _tmp_1;
                if (entity.getPerformHighLowCheck() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getPerformHighLowCheck() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, _tmp_1);
                }
                // High and low percentages, minimum and average usage, and the 3- and 12-month
                // usages occupy positions 20 to 25. Each goes through the same
                // converter-then-null-check pattern as the multiplier.
                final String _tmp_2 = converter.fromBigDecimal(entity.getHighPercentage());
                if (_tmp_2 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, _tmp_2);
                }
                final String _tmp_3 = converter.fromBigDecimal(entity.getLowPercentage());
                if (_tmp_3 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, _tmp_3);
                }
                final String _tmp_4 = converter.fromBigDecimal(entity.getMinUsage());
                if (_tmp_4 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, _tmp_4);
                }
                final String _tmp_5 = converter.fromBigDecimal(entity.getAverageUsage());
                if (_tmp_5 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, _tmp_5);
                }
                final String _tmp_6 = converter.fromBigDecimal(entity.getUsage3MonthsAgo());
                if (_tmp_6 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, _tmp_6);
                }
                final String _tmp_7 = converter.fromBigDecimal(entity.getUsage12MonthsAgo());
                if (_tmp_7 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, _tmp_7);
                }
                // The service location is a primitive long. The address, description and provider
                // description that follow are nullable strings bound at positions 27 to 29.
                statement.bindLong(26, entity.getServiceLocation());
                if (entity.getServiceLocationAddress() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getServiceLocationAddress());
                }
                if (entity.getServiceLocationDescription() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getServiceLocationDescription());
                }
                if (entity.getProviderDescription() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getProviderDescription());
                }
                // The id is bound last, at position 30, which is the nullif(?, 0) placeholder. An
                // id of 0 here therefore becomes NULL in the row.
                statement.bindLong(30, entity.getId());
            }
        };
        this.__deletionAdapterOfConsumerReadMeterSummary = new EntityDeletionOrUpdateAdapter<ConsumerReadMeterSummary>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Matches on the primary key alone. Deleting an entity whose id is not in the
                // table affects zero rows and raises no error.
                return "DELETE FROM `consumer_read_meter` WHERE `_id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final ConsumerReadMeterSummary entity) {
                // Only the id is read from the entity. Changing other fields before calling delete
                // has no effect on which row is removed.
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfConsumerReadMeterSummary = new EntityDeletionOrUpdateAdapter<ConsumerReadMeterSummary>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation, such as a conflicting unique value, abort
                // the statement and throw. The caller's transaction is then ended without being
                // marked successful. _id is both set and matched, so placeholders 30 and 31 carry
                // the same value.
                return "UPDATE OR ABORT `consumer_read_meter` SET `account_number` = ?,`provider` = ?,`meter` = ?,`meter_position` = ?,`register_set` = ?,`reading_number` = ?,`present_reading_date` = ?,`present_reading_code` = ?,`present_meter_reading` = ?,`previous_reading_date` = ?,`previous_reading_code` = ?,`previous_meter_reading` = ?,`unprocessed_meter_reading` = ?,`unprocessed_reading_date` = ?,`transaction_id` = ?,`meter_dials` = ?,`meter_dial_limit` = ?,`meter_multiplier` = ?,`perform_hi_low_check` = ?,`high_percentage` = ?,`low_percentage` = ?,`min_usage` = ?,`average_usage` = ?,`usage_three_months_ago` = ?,`usage_twelve_months_ago` = ?,`service_location` = ?,`service_location_address` = ?,`service_location_description` = ?,`provider_description` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final ConsumerReadMeterSummary entity) {
                // Positions 1 to 29 repeat the insert adapter's binding exactly. Any column added
                // to the table has to be added in both bind methods and both SQL strings, in the
                // same position.
                statement.bindLong(1, entity.getAccountNumber());
                if (entity.getProvider() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getProvider());
                }
                if (entity.getMeter() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMeter());
                }
                statement.bindLong(4, entity.getMeterPosition());
                statement.bindLong(5, entity.getRegisterSet());
                statement.bindLong(6, entity.getReadingNumber());
                if (entity.getPresentReadingDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getPresentReadingDate());
                }
                if (entity.getPresentReadingCode() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPresentReadingCode());
                }
                if (entity.getPresentMeterReading() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getPresentMeterReading());
                }
                if (entity.getPreviousReadingDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getPreviousReadingDate());
                }
                if (entity.getPreviousReadingCode() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPreviousReadingCode());
                }
                statement.bindLong(12, entity.getPreviousMeterReading());
                if (entity.getUnprocessedMeterReading() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getUnprocessedMeterReading());
                }
                if (entity.getUnprocessedReadingDate() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getUnprocessedReadingDate());
                }
                if (entity.getTransactionId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getTransactionId());
                }
                statement.bindLong(16, entity.getMeterDials());
                statement.bindLong(17, entity.getMeterDialLimit());
                // The BigDecimal columns are written through the same converter as on insert. An
                // update and an insert of the same entity therefore produce identical stored
                // strings.
                final String _tmp = converter.fromBigDecimal(entity.getMeterMultiplier());
                if (_tmp == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, _tmp);
                }
                // The Boolean again becomes 1, 0 or NULL. An update can clear the flag back to
                // unknown by passing a null value.
                final Integer _tmp_1;
                if (entity.getPerformHighLowCheck() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getPerformHighLowCheck() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, _tmp_1);
                }
                final String _tmp_2 = converter.fromBigDecimal(entity.getHighPercentage());
                if (_tmp_2 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, _tmp_2);
                }
                final String _tmp_3 = converter.fromBigDecimal(entity.getLowPercentage());
                if (_tmp_3 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, _tmp_3);
                }
                final String _tmp_4 = converter.fromBigDecimal(entity.getMinUsage());
                if (_tmp_4 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, _tmp_4);
                }
                final String _tmp_5 = converter.fromBigDecimal(entity.getAverageUsage());
                if (_tmp_5 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, _tmp_5);
                }
                final String _tmp_6 = converter.fromBigDecimal(entity.getUsage3MonthsAgo());
                if (_tmp_6 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, _tmp_6);
                }
                final String _tmp_7 = converter.fromBigDecimal(entity.getUsage12MonthsAgo());
                if (_tmp_7 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, _tmp_7);
                }
                statement.bindLong(26, entity.getServiceLocation());
                if (entity.getServiceLocationAddress() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getServiceLocationAddress());
                }
                if (entity.getServiceLocationDescription() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getServiceLocationDescription());
                }
                if (entity.getProviderDescription() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getProviderDescription());
                }
                // Position 30 writes _id with the entity's own id, so the key column is rewritten
                // to the value it already has.
                statement.bindLong(30, entity.getId());
                // Position 31 selects the row to change. If no row has this id, the UPDATE matches
                // nothing and silently changes zero rows, even though the entity was never
                // inserted.
                statement.bindLong(31, entity.getId());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The statement has no WHERE clause, so it removes every row in
                // consumer_read_meter regardless of account or meter.
                final String _query = "DELETE FROM consumer_read_meter";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteForMeter = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Matches the meter column by equality. Rows for every account that share the same
                // meter string are removed together.
                final String _query = "DELETE FROM consumer_read_meter WHERE meter = ?";
                return _query;
            }
        };
    }

    @Override
    public long insertConsumerReadMeterSummary(final ConsumerReadMeterSummary consumerReadMeterSummary) {
        // Rejects the call when it is made from inside a suspending Room transaction. It then
        // opens a transaction so that the single insert commits or rolls back as a unit.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the written row. Because the SQL uses OR REPLACE, a row with a
            // clashing key is deleted and the returned rowid is that of the new row.
            final long _result = __insertionAdapterOfConsumerReadMeterSummary.insertAndReturnId(consumerReadMeterSummary);
            __db.setTransactionSuccessful();
            // The value is returned from inside try, but finally still runs endTransaction, which
            // commits because the transaction was marked successful. If insertAndReturnId throws,
            // that marking is skipped and the insert is rolled back.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertConsumerReadMeterSummaries(final List<ConsumerReadMeterSummary> consumerReadMeterSummaries) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entities are inserted with the same statement inside one transaction. One
            // failing entity therefore rolls back the whole batch. An empty list inserts nothing
            // and commits an empty transaction.
            __insertionAdapterOfConsumerReadMeterSummary.insert(consumerReadMeterSummaries);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteConsumerReadMeterSummary(
            final ConsumerReadMeterSummary consumerReadMeterSummary) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the id, executes the DELETE and returns the affected-row count. This
            // method discards that count, so callers cannot tell whether a row was actually
            // removed.
            __deletionAdapterOfConsumerReadMeterSummary.handle(consumerReadMeterSummary);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateConsumerReadMeterSummary(
            final ConsumerReadMeterSummary consumerReadMeterSummary) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A missing row leaves the table unchanged without an error. A constraint failure
            // throws out of handle before setTransactionSuccessful runs, so endTransaction rolls
            // the update back.
            __updateAdapterOfConsumerReadMeterSummary.handle(consumerReadMeterSummary);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction begins and released only after
        // the transaction has ended. This keeps the statement held for the whole write. Every
        // acquire must be paired with a release for the statement to be reused.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Executes the DELETE and ignores the returned count. Clearing an already empty table
            // succeeds with zero rows affected.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing the statement in finally hands it back for reuse even when the delete
            // threw. Without this, later calls could not get the held statement back for reuse.
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public void deleteConsumerReadMeterSummaryForMeter(final String meter) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForMeter.acquire();
        int _argIndex = 1;
        // A null meter is bound as SQL NULL. In SQL, meter = NULL is never true, so calling this
        // with null deletes no rows, including rows whose meter is NULL.
        if (meter == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, meter);
        }
        // Binding happens before beginTransaction, so only the execution itself sits inside the
        // transaction that commits or rolls back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, in the same order as clear. This lets the next call,
            // possibly with a different meter, rebind the reused statement.
            __preparedStmtOfDeleteForMeter.release(_stmt);
        }
    }

    @Override
    public List<ConsumerReadMeterSummary> getAllConsumerReadMeterSummary() {
        // Selects every row and every column, with no ordering. The result order is whatever
        // SQLite returns for a full table scan.
        final String _sql = "SELECT * FROM consumer_read_meter";
        // Takes a pooled query object sized for zero arguments. The finally block below releases
        // it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument asks DBUtil not to copy the cursor into memory first, and null means
        // no cancellation signal. Rows are therefore read straight from SQLite as the loop
        // advances.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the loop, because SELECT * does
            // not fix column order in code. If the table lacks any listed column,
            // getColumnIndexOrThrow throws before any row is read.
            final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfMeter = CursorUtil.getColumnIndexOrThrow(_cursor, "meter");
            final int _cursorIndexOfMeterPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_position");
            final int _cursorIndexOfRegisterSet = CursorUtil.getColumnIndexOrThrow(_cursor, "register_set");
            final int _cursorIndexOfReadingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_number");
            final int _cursorIndexOfPresentReadingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "present_reading_date");
            final int _cursorIndexOfPresentReadingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "present_reading_code");
            final int _cursorIndexOfPresentMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "present_meter_reading");
            final int _cursorIndexOfPreviousReadingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_reading_date");
            final int _cursorIndexOfPreviousReadingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_reading_code");
            final int _cursorIndexOfPreviousMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_meter_reading");
            final int _cursorIndexOfUnprocessedMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "unprocessed_meter_reading");
            final int _cursorIndexOfUnprocessedReadingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "unprocessed_reading_date");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
            final int _cursorIndexOfMeterDials = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_dials");
            final int _cursorIndexOfMeterDialLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_dial_limit");
            final int _cursorIndexOfMeterMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_multiplier");
            final int _cursorIndexOfPerformHighLowCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "perform_hi_low_check");
            final int _cursorIndexOfHighPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "high_percentage");
            final int _cursorIndexOfLowPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "low_percentage");
            final int _cursorIndexOfMinUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "min_usage");
            final int _cursorIndexOfAverageUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "average_usage");
            final int _cursorIndexOfUsage3MonthsAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_three_months_ago");
            final int _cursorIndexOfUsage12MonthsAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_twelve_months_ago");
            final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location");
            final int _cursorIndexOfServiceLocationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_address");
            final int _cursorIndexOfServiceLocationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_description");
            final int _cursorIndexOfProviderDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_description");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // The list is presized to the cursor's row count. An empty table yields an empty list,
            // never null.
            final List<ConsumerReadMeterSummary> _result = new ArrayList<ConsumerReadMeterSummary>(_cursor.getCount());
            // Each step builds a fresh entity from its no-argument constructor and fills it one
            // column at a time through setters. No entity object is shared between rows.
            while (_cursor.moveToNext()) {
                final ConsumerReadMeterSummary _item;
                _item = new ConsumerReadMeterSummary();
                final long _tmpAccountNumber;
                // Columns backed by primitive fields, such as account number, meter position,
                // register set and reading number, are read with getLong without checking for NULL
                // first.
                _tmpAccountNumber = _cursor.getLong(_cursorIndexOfAccountNumber);
                _item.setAccountNumber(_tmpAccountNumber);
                final String _tmpProvider;
                // Nullable text columns are checked with isNull before getString, so a stored NULL
                // becomes a Java null rather than relying on how the cursor reports NULL as text.
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                _item.setProvider(_tmpProvider);
                final String _tmpMeter;
                if (_cursor.isNull(_cursorIndexOfMeter)) {
                    _tmpMeter = null;
                } else {
                    _tmpMeter = _cursor.getString(_cursorIndexOfMeter);
                }
                _item.setMeter(_tmpMeter);
                final long _tmpMeterPosition;
                _tmpMeterPosition = _cursor.getLong(_cursorIndexOfMeterPosition);
                _item.setMeterPosition(_tmpMeterPosition);
                final long _tmpRegisterSet;
                _tmpRegisterSet = _cursor.getLong(_cursorIndexOfRegisterSet);
                _item.setRegisterSet(_tmpRegisterSet);
                final long _tmpReadingNumber;
                _tmpReadingNumber = _cursor.getLong(_cursorIndexOfReadingNumber);
                _item.setReadingNumber(_tmpReadingNumber);
                // Boxed Long fields keep SQL NULL as null instead of collapsing it to 0. A missing
                // present reading date therefore stays distinguishable from a date value of 0.
                final Long _tmpPresentReadingDate;
                if (_cursor.isNull(_cursorIndexOfPresentReadingDate)) {
                    _tmpPresentReadingDate = null;
                } else {
                    _tmpPresentReadingDate = _cursor.getLong(_cursorIndexOfPresentReadingDate);
                }
                _item.setPresentReadingDate(_tmpPresentReadingDate);
                final String _tmpPresentReadingCode;
                if (_cursor.isNull(_cursorIndexOfPresentReadingCode)) {
                    _tmpPresentReadingCode = null;
                } else {
                    _tmpPresentReadingCode = _cursor.getString(_cursorIndexOfPresentReadingCode);
                }
                _item.setPresentReadingCode(_tmpPresentReadingCode);
                final Long _tmpPresentMeterReading;
                if (_cursor.isNull(_cursorIndexOfPresentMeterReading)) {
                    _tmpPresentMeterReading = null;
                } else {
                    _tmpPresentMeterReading = _cursor.getLong(_cursorIndexOfPresentMeterReading);
                }
                _item.setPresentMeterReading(_tmpPresentMeterReading);
                final Long _tmpPreviousReadingDate;
                if (_cursor.isNull(_cursorIndexOfPreviousReadingDate)) {
                    _tmpPreviousReadingDate = null;
                } else {
                    _tmpPreviousReadingDate = _cursor.getLong(_cursorIndexOfPreviousReadingDate);
                }
                _item.setPreviousReadingDate(_tmpPreviousReadingDate);
                final String _tmpPreviousReadingCode;
                if (_cursor.isNull(_cursorIndexOfPreviousReadingCode)) {
                    _tmpPreviousReadingCode = null;
                } else {
                    _tmpPreviousReadingCode = _cursor.getString(_cursorIndexOfPreviousReadingCode);
                }
                _item.setPreviousReadingCode(_tmpPreviousReadingCode);
                final long _tmpPreviousMeterReading;
                // The previous meter reading is read as a primitive, matching its unconditional
                // bind on insert and update.
                _tmpPreviousMeterReading = _cursor.getLong(_cursorIndexOfPreviousMeterReading);
                _item.setPreviousMeterReading(_tmpPreviousMeterReading);
                final Long _tmpUnprocessedMeterReading;
                if (_cursor.isNull(_cursorIndexOfUnprocessedMeterReading)) {
                    _tmpUnprocessedMeterReading = null;
                } else {
                    _tmpUnprocessedMeterReading = _cursor.getLong(_cursorIndexOfUnprocessedMeterReading);
                }
                _item.setUnprocessedMeterReading(_tmpUnprocessedMeterReading);
                final Long _tmpUnprocessedReadingDate;
                if (_cursor.isNull(_cursorIndexOfUnprocessedReadingDate)) {
                    _tmpUnprocessedReadingDate = null;
                } else {
                    _tmpUnprocessedReadingDate = _cursor.getLong(_cursorIndexOfUnprocessedReadingDate);
                }
                _item.setUnprocessedReadingDate(_tmpUnprocessedReadingDate);
                final Long _tmpTransactionId;
                if (_cursor.isNull(_cursorIndexOfTransactionId)) {
                    _tmpTransactionId = null;
                } else {
                    _tmpTransactionId = _cursor.getLong(_cursorIndexOfTransactionId);
                }
                _item.setTransactionId(_tmpTransactionId);
                final long _tmpMeterDials;
                _tmpMeterDials = _cursor.getLong(_cursorIndexOfMeterDials);
                _item.setMeterDials(_tmpMeterDials);
                final long _tmpMeterDialLimit;
                _tmpMeterDialLimit = _cursor.getLong(_cursorIndexOfMeterDialLimit);
                _item.setMeterDialLimit(_tmpMeterDialLimit);
                // The stored multiplier string, or null for a NULL column, is passed to
                // toBigDecimal. Whatever the converter returns for null is what the entity
                // receives.
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMeterMultiplier)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMeterMultiplier);
                }
                final BigDecimal _tmpMeterMultiplier;
                _tmpMeterMultiplier = converter.toBigDecimal(_tmp);
                _item.setMeterMultiplier(_tmpMeterMultiplier);
                // Decodes the three stored states back into a Boolean. NULL gives null, 0 gives
                // false, and any other integer gives true. For example, a stored 2 reads back as
                // true.
                final Boolean _tmpPerformHighLowCheck;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfPerformHighLowCheck)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfPerformHighLowCheck);
                }
                if (_tmp_1 == null) {
                    _tmpPerformHighLowCheck = null;
                } else {
                    _tmpPerformHighLowCheck = _tmp_1 != 0;
                }
                _item.setPerformHighLowCheck(_tmpPerformHighLowCheck);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfHighPercentage)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfHighPercentage);
                }
                final BigDecimal _tmpHighPercentage;
                // The percentage and usage columns use the same string-to-BigDecimal path as the
                // multiplier. All six BigDecimal fields round-trip through one converter.
                _tmpHighPercentage = converter.toBigDecimal(_tmp_2);
                _item.setHighPercentage(_tmpHighPercentage);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfLowPercentage)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfLowPercentage);
                }
                final BigDecimal _tmpLowPercentage;
                _tmpLowPercentage = converter.toBigDecimal(_tmp_3);
                _item.setLowPercentage(_tmpLowPercentage);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfMinUsage)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfMinUsage);
                }
                final BigDecimal _tmpMinUsage;
                _tmpMinUsage = converter.toBigDecimal(_tmp_4);
                _item.setMinUsage(_tmpMinUsage);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAverageUsage)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfAverageUsage);
                }
                final BigDecimal _tmpAverageUsage;
                _tmpAverageUsage = converter.toBigDecimal(_tmp_5);
                _item.setAverageUsage(_tmpAverageUsage);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUsage3MonthsAgo)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfUsage3MonthsAgo);
                }
                final BigDecimal _tmpUsage3MonthsAgo;
                _tmpUsage3MonthsAgo = converter.toBigDecimal(_tmp_6);
                _item.setUsage3MonthsAgo(_tmpUsage3MonthsAgo);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUsage12MonthsAgo)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfUsage12MonthsAgo);
                }
                final BigDecimal _tmpUsage12MonthsAgo;
                _tmpUsage12MonthsAgo = converter.toBigDecimal(_tmp_7);
                _item.setUsage12MonthsAgo(_tmpUsage12MonthsAgo);
                // Service location is the last primitive column. The three description and address
                // strings after it use the nullable text pattern.
                final long _tmpServiceLocation;
                _tmpServiceLocation = _cursor.getLong(_cursorIndexOfServiceLocation);
                _item.setServiceLocation(_tmpServiceLocation);
                final String _tmpServiceLocationAddress;
                if (_cursor.isNull(_cursorIndexOfServiceLocationAddress)) {
                    _tmpServiceLocationAddress = null;
                } else {
                    _tmpServiceLocationAddress = _cursor.getString(_cursorIndexOfServiceLocationAddress);
                }
                _item.setServiceLocationAddress(_tmpServiceLocationAddress);
                final String _tmpServiceLocationDescription;
                if (_cursor.isNull(_cursorIndexOfServiceLocationDescription)) {
                    _tmpServiceLocationDescription = null;
                } else {
                    _tmpServiceLocationDescription = _cursor.getString(_cursorIndexOfServiceLocationDescription);
                }
                _item.setServiceLocationDescription(_tmpServiceLocationDescription);
                final String _tmpProviderDescription;
                if (_cursor.isNull(_cursorIndexOfProviderDescription)) {
                    _tmpProviderDescription = null;
                } else {
                    _tmpProviderDescription = _cursor.getString(_cursorIndexOfProviderDescription);
                }
                _item.setProviderDescription(_tmpProviderDescription);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id is copied back onto the entity. A later update or delete of this object
                // then targets this same row.
                _item.setId(_tmpId);
                _result.add(_item);
            }
            // The list is returned from inside try, and finally still closes the cursor and
            // releases the query before the caller receives it.
            return _result;
        } finally {
            // The cursor is closed first and the pooled query released second. Both run even if a
            // getColumnIndexOrThrow lookup or a setter throws partway through the rows.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ConsumerReadMeterSummary> getConsumerReadMeterSummaryByAccount(final long accountId) {
        // Returns only rows whose account_number equals the argument. An account with no rows
        // gives an empty list.
        final String _sql = "SELECT * FROM consumer_read_meter WHERE account_number = ?";
        // The pooled query is acquired with room for one bound argument, which matches the single
        // placeholder in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // accountId is bound at position 1 as a long, matching how account_number is written by
        // the insert and update adapters.
        _statement.bindLong(_argIndex, accountId);
        __db.assertNotSuspendingTransaction();
        // Runs the filtered query with the same uncopied-cursor and no-cancellation settings as
        // the full-table read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The column lookup and the row-to-entity mapping below copy the full-table read field
            // for field. A change to the table's columns must be made in both read methods as well
            // as in both bind methods.
            final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfMeter = CursorUtil.getColumnIndexOrThrow(_cursor, "meter");
            final int _cursorIndexOfMeterPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_position");
            final int _cursorIndexOfRegisterSet = CursorUtil.getColumnIndexOrThrow(_cursor, "register_set");
            final int _cursorIndexOfReadingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_number");
            final int _cursorIndexOfPresentReadingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "present_reading_date");
            final int _cursorIndexOfPresentReadingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "present_reading_code");
            final int _cursorIndexOfPresentMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "present_meter_reading");
            final int _cursorIndexOfPreviousReadingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_reading_date");
            final int _cursorIndexOfPreviousReadingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_reading_code");
            final int _cursorIndexOfPreviousMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_meter_reading");
            final int _cursorIndexOfUnprocessedMeterReading = CursorUtil.getColumnIndexOrThrow(_cursor, "unprocessed_meter_reading");
            final int _cursorIndexOfUnprocessedReadingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "unprocessed_reading_date");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
            final int _cursorIndexOfMeterDials = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_dials");
            final int _cursorIndexOfMeterDialLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_dial_limit");
            final int _cursorIndexOfMeterMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_multiplier");
            final int _cursorIndexOfPerformHighLowCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "perform_hi_low_check");
            final int _cursorIndexOfHighPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "high_percentage");
            final int _cursorIndexOfLowPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "low_percentage");
            final int _cursorIndexOfMinUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "min_usage");
            final int _cursorIndexOfAverageUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "average_usage");
            final int _cursorIndexOfUsage3MonthsAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_three_months_ago");
            final int _cursorIndexOfUsage12MonthsAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_twelve_months_ago");
            final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location");
            final int _cursorIndexOfServiceLocationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_address");
            final int _cursorIndexOfServiceLocationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_description");
            final int _cursorIndexOfProviderDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_description");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Presized to the matching row count, so the list never has to grow during the loop.
            final List<ConsumerReadMeterSummary> _result = new ArrayList<ConsumerReadMeterSummary>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ConsumerReadMeterSummary _item;
                _item = new ConsumerReadMeterSummary();
                final long _tmpAccountNumber;
                _tmpAccountNumber = _cursor.getLong(_cursorIndexOfAccountNumber);
                _item.setAccountNumber(_tmpAccountNumber);
                final String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                _item.setProvider(_tmpProvider);
                final String _tmpMeter;
                if (_cursor.isNull(_cursorIndexOfMeter)) {
                    _tmpMeter = null;
                } else {
                    _tmpMeter = _cursor.getString(_cursorIndexOfMeter);
                }
                _item.setMeter(_tmpMeter);
                final long _tmpMeterPosition;
                _tmpMeterPosition = _cursor.getLong(_cursorIndexOfMeterPosition);
                _item.setMeterPosition(_tmpMeterPosition);
                final long _tmpRegisterSet;
                _tmpRegisterSet = _cursor.getLong(_cursorIndexOfRegisterSet);
                _item.setRegisterSet(_tmpRegisterSet);
                final long _tmpReadingNumber;
                _tmpReadingNumber = _cursor.getLong(_cursorIndexOfReadingNumber);
                _item.setReadingNumber(_tmpReadingNumber);
                final Long _tmpPresentReadingDate;
                if (_cursor.isNull(_cursorIndexOfPresentReadingDate)) {
                    _tmpPresentReadingDate = null;
                } else {
                    _tmpPresentReadingDate = _cursor.getLong(_cursorIndexOfPresentReadingDate);
                }
                _item.setPresentReadingDate(_tmpPresentReadingDate);
                final String _tmpPresentReadingCode;
                if (_cursor.isNull(_cursorIndexOfPresentReadingCode)) {
                    _tmpPresentReadingCode = null;
                } else {
                    _tmpPresentReadingCode = _cursor.getString(_cursorIndexOfPresentReadingCode);
                }
                _item.setPresentReadingCode(_tmpPresentReadingCode);
                final Long _tmpPresentMeterReading;
                if (_cursor.isNull(_cursorIndexOfPresentMeterReading)) {
                    _tmpPresentMeterReading = null;
                } else {
                    _tmpPresentMeterReading = _cursor.getLong(_cursorIndexOfPresentMeterReading);
                }
                _item.setPresentMeterReading(_tmpPresentMeterReading);
                final Long _tmpPreviousReadingDate;
                if (_cursor.isNull(_cursorIndexOfPreviousReadingDate)) {
                    _tmpPreviousReadingDate = null;
                } else {
                    _tmpPreviousReadingDate = _cursor.getLong(_cursorIndexOfPreviousReadingDate);
                }
                _item.setPreviousReadingDate(_tmpPreviousReadingDate);
                final String _tmpPreviousReadingCode;
                if (_cursor.isNull(_cursorIndexOfPreviousReadingCode)) {
                    _tmpPreviousReadingCode = null;
                } else {
                    _tmpPreviousReadingCode = _cursor.getString(_cursorIndexOfPreviousReadingCode);
                }
                _item.setPreviousReadingCode(_tmpPreviousReadingCode);
                final long _tmpPreviousMeterReading;
                _tmpPreviousMeterReading = _cursor.getLong(_cursorIndexOfPreviousMeterReading);
                _item.setPreviousMeterReading(_tmpPreviousMeterReading);
                // The unprocessed reading, its date and the transaction id stay null when their
                // columns are NULL. Callers must therefore handle missing values for these three
                // fields.
                final Long _tmpUnprocessedMeterReading;
                if (_cursor.isNull(_cursorIndexOfUnprocessedMeterReading)) {
                    _tmpUnprocessedMeterReading = null;
                } else {
                    _tmpUnprocessedMeterReading = _cursor.getLong(_cursorIndexOfUnprocessedMeterReading);
                }
                _item.setUnprocessedMeterReading(_tmpUnprocessedMeterReading);
                final Long _tmpUnprocessedReadingDate;
                if (_cursor.isNull(_cursorIndexOfUnprocessedReadingDate)) {
                    _tmpUnprocessedReadingDate = null;
                } else {
                    _tmpUnprocessedReadingDate = _cursor.getLong(_cursorIndexOfUnprocessedReadingDate);
                }
                _item.setUnprocessedReadingDate(_tmpUnprocessedReadingDate);
                final Long _tmpTransactionId;
                if (_cursor.isNull(_cursorIndexOfTransactionId)) {
                    _tmpTransactionId = null;
                } else {
                    _tmpTransactionId = _cursor.getLong(_cursorIndexOfTransactionId);
                }
                _item.setTransactionId(_tmpTransactionId);
                final long _tmpMeterDials;
                _tmpMeterDials = _cursor.getLong(_cursorIndexOfMeterDials);
                _item.setMeterDials(_tmpMeterDials);
                final long _tmpMeterDialLimit;
                _tmpMeterDialLimit = _cursor.getLong(_cursorIndexOfMeterDialLimit);
                _item.setMeterDialLimit(_tmpMeterDialLimit);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMeterMultiplier)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMeterMultiplier);
                }
                final BigDecimal _tmpMeterMultiplier;
                // The string read from meter_multiplier, or null, is converted by the shared
                // converter exactly as in the full-table read.
                _tmpMeterMultiplier = converter.toBigDecimal(_tmp);
                _item.setMeterMultiplier(_tmpMeterMultiplier);
                final Boolean _tmpPerformHighLowCheck;
                final Integer _tmp_1;
                // The integer flag is read only when not NULL. Reading it unconditionally would
                // lose the difference between a stored 0 (false) and no value at all.
                if (_cursor.isNull(_cursorIndexOfPerformHighLowCheck)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfPerformHighLowCheck);
                }
                if (_tmp_1 == null) {
                    _tmpPerformHighLowCheck = null;
                } else {
                    // Any non-zero value maps to true. This is the inverse of the 1 or 0 that the
                    // adapters write for a non-null Boolean.
                    _tmpPerformHighLowCheck = _tmp_1 != 0;
                }
                _item.setPerformHighLowCheck(_tmpPerformHighLowCheck);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfHighPercentage)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfHighPercentage);
                }
                final BigDecimal _tmpHighPercentage;
                _tmpHighPercentage = converter.toBigDecimal(_tmp_2);
                _item.setHighPercentage(_tmpHighPercentage);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfLowPercentage)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfLowPercentage);
                }
                final BigDecimal _tmpLowPercentage;
                _tmpLowPercentage = converter.toBigDecimal(_tmp_3);
                _item.setLowPercentage(_tmpLowPercentage);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfMinUsage)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfMinUsage);
                }
                final BigDecimal _tmpMinUsage;
                _tmpMinUsage = converter.toBigDecimal(_tmp_4);
                _item.setMinUsage(_tmpMinUsage);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAverageUsage)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfAverageUsage);
                }
                final BigDecimal _tmpAverageUsage;
                _tmpAverageUsage = converter.toBigDecimal(_tmp_5);
                _item.setAverageUsage(_tmpAverageUsage);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUsage3MonthsAgo)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfUsage3MonthsAgo);
                }
                final BigDecimal _tmpUsage3MonthsAgo;
                _tmpUsage3MonthsAgo = converter.toBigDecimal(_tmp_6);
                _item.setUsage3MonthsAgo(_tmpUsage3MonthsAgo);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUsage12MonthsAgo)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfUsage12MonthsAgo);
                }
                final BigDecimal _tmpUsage12MonthsAgo;
                _tmpUsage12MonthsAgo = converter.toBigDecimal(_tmp_7);
                _item.setUsage12MonthsAgo(_tmpUsage12MonthsAgo);
                final long _tmpServiceLocation;
                _tmpServiceLocation = _cursor.getLong(_cursorIndexOfServiceLocation);
                _item.setServiceLocation(_tmpServiceLocation);
                final String _tmpServiceLocationAddress;
                if (_cursor.isNull(_cursorIndexOfServiceLocationAddress)) {
                    _tmpServiceLocationAddress = null;
                } else {
                    _tmpServiceLocationAddress = _cursor.getString(_cursorIndexOfServiceLocationAddress);
                }
                _item.setServiceLocationAddress(_tmpServiceLocationAddress);
                final String _tmpServiceLocationDescription;
                if (_cursor.isNull(_cursorIndexOfServiceLocationDescription)) {
                    _tmpServiceLocationDescription = null;
                } else {
                    _tmpServiceLocationDescription = _cursor.getString(_cursorIndexOfServiceLocationDescription);
                }
                _item.setServiceLocationDescription(_tmpServiceLocationDescription);
                final String _tmpProviderDescription;
                if (_cursor.isNull(_cursorIndexOfProviderDescription)) {
                    _tmpProviderDescription = null;
                } else {
                    _tmpProviderDescription = _cursor.getString(_cursorIndexOfProviderDescription);
                }
                _item.setProviderDescription(_tmpProviderDescription);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The row's key is set last. The returned entities can be passed straight to
                // update or delete, which match on this id.
                _item.setId(_tmpId);
                _result.add(_item);
            }
            // Returns the filled list. Rows are in the order SQLite returned them, because the
            // query has no ORDER BY.
            return _result;
        } finally {
            // Both resources are freed even if building an entity throws, so a failed read does
            // not leave the pooled query object checked out.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list, meaning the database does not need to supply any converter instances
    // to this class. The BigDecimal converter is built directly in the converter field instead.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
