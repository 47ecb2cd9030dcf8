/*
 * Persists SelfCareAlertAction records in the wifi_self_care_alert_actions table through Room,
 * mapping each of its twelve fields to a column in both directions. The constructor builds four
 * reusable statement holders bound to one RoomDatabase: an insert-or-replace adapter, a delete
 * adapter, an update adapter and a shared clear-all statement. Each write method runs its
 * statement inside a database transaction that commits only if the statement returns normally. The
 * two read methods run a SELECT, find column positions by name, and rebuild objects row by row
 * through the twelve-argument constructor. Deletes and updates match rows only by
 * selfCareAlertActionId, while inserts write every column including that id.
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

import coop.nisc.android.core.smarthubwifi.pojo.SelfCareAlertAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SelfCareAlertActionDAO_Impl implements SelfCareAlertActionDAO {
  // Database every adapter and query in this class is bound to; all transactions begin and end on
  // it.
  private final RoomDatabase __db;

  // Reused for single and batch inserts; its SQL and binding order must stay in step with the
  // column list of the table.
  private final EntityInsertionAdapter<SelfCareAlertAction> __insertionAdapterOfSelfCareAlertAction;

  // Delete adapter that binds only selfCareAlertActionId, so all other fields of the passed object
  // are ignored when choosing the row to delete.
  private final EntityDeletionOrUpdateAdapter<SelfCareAlertAction> __deletionAdapterOfSelfCareAlertAction;

  // Update adapter whose WHERE clause uses selfCareAlertActionId, so an object whose id matches no
  // row updates nothing.
  private final EntityDeletionOrUpdateAdapter<SelfCareAlertAction> __updateAdapterOfSelfCareAlertAction;

  // Shared statement for clear(); it is acquired and released around each call so the compiled
  // statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SelfCareAlertActionDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSelfCareAlertAction = new EntityInsertionAdapter<SelfCareAlertAction>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a selfCareAlertActionId of 0 into SQL NULL, so an action with id 0 is
        // written with NULL in that column, while id 7 is written as 7. OR REPLACE means a row
        // that breaks a uniqueness constraint is removed and the new row takes its place instead
        // of the insert failing.
        return "INSERT OR REPLACE INTO `wifi_self_care_alert_actions` (`_id`,`type`,`severity`,`alertTitle`,`alertDescription`,`solutionStatement`,`solutionLinkLabel`,`solutionLink`,`solutionActionLabel`,`solutionActionGroovyScriptName`,`selfCareAlertActionId`,`alert_id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCareAlertAction value) {
        // Nullable String fields are bound with bindNull when null, because bindString takes no
        // null value. The primitive fields (type, severity, selfCareAlertActionId) go through
        // bindLong with no null check.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getSeverity());
        if (value.getAlertTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlertTitle());
        }
        if (value.getAlertDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlertDescription());
        }
        if (value.getSolutionStatement() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSolutionStatement());
        }
        if (value.getSolutionLinkLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSolutionLinkLabel());
        }
        if (value.getSolutionLink() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSolutionLink());
        }
        if (value.getSolutionActionLabel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSolutionActionLabel());
        }
        if (value.getSolutionActionGroovyScriptName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSolutionActionGroovyScriptName());
        }
        // Placeholder 11 is the argument of nullif, so binding 0 here stores NULL, as the SQL
        // above shows.
        stmt.bindLong(11, value.getSelfCareAlertActionId());
        if (value.getAlertId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlertId());
        }
      }
    };
    this.__deletionAdapterOfSelfCareAlertAction = new EntityDeletionOrUpdateAdapter<SelfCareAlertAction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `wifi_self_care_alert_actions` WHERE `selfCareAlertActionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCareAlertAction value) {
        // Only placeholder 1 exists in the DELETE, so matching is by selfCareAlertActionId alone.
        stmt.bindLong(1, value.getSelfCareAlertActionId());
      }
    };
    this.__updateAdapterOfSelfCareAlertAction = new EntityDeletionOrUpdateAdapter<SelfCareAlertAction>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops this statement on a constraint violation; inside the caller's
        // transaction the exception then skips setTransactionSuccessful, so the whole batch rolls
        // back. The SET list also rewrites selfCareAlertActionId itself, with the same value it is
        // matched on.
        return "UPDATE OR ABORT `wifi_self_care_alert_actions` SET `_id` = ?,`type` = ?,`severity` = ?,`alertTitle` = ?,`alertDescription` = ?,`solutionStatement` = ?,`solutionLinkLabel` = ?,`solutionLink` = ?,`solutionActionLabel` = ?,`solutionActionGroovyScriptName` = ?,`selfCareAlertActionId` = ?,`alert_id` = ? WHERE `selfCareAlertActionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCareAlertAction value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getSeverity());
        if (value.getAlertTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlertTitle());
        }
        if (value.getAlertDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlertDescription());
        }
        if (value.getSolutionStatement() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSolutionStatement());
        }
        if (value.getSolutionLinkLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSolutionLinkLabel());
        }
        if (value.getSolutionLink() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSolutionLink());
        }
        if (value.getSolutionActionLabel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSolutionActionLabel());
        }
        if (value.getSolutionActionGroovyScriptName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSolutionActionGroovyScriptName());
        }
        // Placeholder 11 sets the id column and placeholder 13 is the WHERE key; both take the
        // same value, so the key of a row never changes through this update.
        stmt.bindLong(11, value.getSelfCareAlertActionId());
        if (value.getAlertId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlertId());
        }
        stmt.bindLong(13, value.getSelfCareAlertActionId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM wifi_self_care_alert_actions";
        return _query;
      }
    };
  }

  @Override
  public long insertSelfCareAlertAction(final SelfCareAlertAction selfCareAlertAction) {
    // Room's guard that throws if the call is made from within a suspending transaction, where a
    // blocking transaction here could conflict.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted or replacing row. If the statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      final long _result = __insertionAdapterOfSelfCareAlertAction.insertAndReturnId(selfCareAlertAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSelfCareAlertActions(final List<SelfCareAlertAction> selfCareAlertActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction, so a failure on any element rolls back
      // the elements before it as well. An empty list opens and commits a transaction that writes
      // nothing.
      __insertionAdapterOfSelfCareAlertAction.insert(selfCareAlertActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSelfCareAlertAction(final SelfCareAlertAction selfCareAlertAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but that count is dropped here, so deleting an
      // object whose id is not stored ends silently.
      __deletionAdapterOfSelfCareAlertAction.handle(selfCareAlertAction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSelfCareAlertActions(final List<SelfCareAlertAction> selfCareAlertActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element within this one transaction; the rows go together or, on
      // an exception, not at all.
      __deletionAdapterOfSelfCareAlertAction.handleMultiple(selfCareAlertActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSelfCareAlertAction(final SelfCareAlertAction selfCareAlertAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A stored row is changed only when its selfCareAlertActionId equals the object's; otherwise
      // zero rows change and nothing is reported.
      __updateAdapterOfSelfCareAlertAction.handle(selfCareAlertAction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSelfCareAlertActions(final List<SelfCareAlertAction> selfCareAlertActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated in turn inside the single transaction, so an abort on any element
      // undoes the updates already made for earlier ones.
      __updateAdapterOfSelfCareAlertAction.handleMultiple(selfCareAlertActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in the finally block after it ends, so
    // the statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; clear() discards it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<SelfCareAlertAction> getAllSelfCareAlertActions() {
    final String _sql = "SELECT * FROM wifi_self_care_alert_actions";
    // Borrows a pooled query object with zero bind arguments; it must be released after the cursor
    // is closed, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no copy of the cursor and null means no cancellation signal, so
    // the cursor reads straight from the database.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so SELECT * works whatever
      // the physical column order is. A missing column throws here instead of returning bad data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
      final int _cursorIndexOfAlertTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alertTitle");
      final int _cursorIndexOfAlertDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "alertDescription");
      final int _cursorIndexOfSolutionStatement = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionStatement");
      final int _cursorIndexOfSolutionLinkLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionLinkLabel");
      final int _cursorIndexOfSolutionLink = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionLink");
      final int _cursorIndexOfSolutionActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionActionLabel");
      final int _cursorIndexOfSolutionActionGroovyScriptName = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionActionGroovyScriptName");
      final int _cursorIndexOfSelfCareAlertActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "selfCareAlertActionId");
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      // Capacity is preset to the row count; an empty table yields an empty list, never null.
      final List<SelfCareAlertAction> _result = new ArrayList<SelfCareAlertAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        // Each nullable text column is checked with isNull first so SQL NULL becomes a Java null
        // instead of a string.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpType;
        // Read with getInt with no null check, to match the int parameter of the
        // SelfCareAlertAction constructor.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpSeverity;
        _tmpSeverity = _cursor.getInt(_cursorIndexOfSeverity);
        final String _tmpAlertTitle;
        if (_cursor.isNull(_cursorIndexOfAlertTitle)) {
          _tmpAlertTitle = null;
        } else {
          _tmpAlertTitle = _cursor.getString(_cursorIndexOfAlertTitle);
        }
        final String _tmpAlertDescription;
        if (_cursor.isNull(_cursorIndexOfAlertDescription)) {
          _tmpAlertDescription = null;
        } else {
          _tmpAlertDescription = _cursor.getString(_cursorIndexOfAlertDescription);
        }
        final String _tmpSolutionStatement;
        if (_cursor.isNull(_cursorIndexOfSolutionStatement)) {
          _tmpSolutionStatement = null;
        } else {
          _tmpSolutionStatement = _cursor.getString(_cursorIndexOfSolutionStatement);
        }
        final String _tmpSolutionLinkLabel;
        if (_cursor.isNull(_cursorIndexOfSolutionLinkLabel)) {
          _tmpSolutionLinkLabel = null;
        } else {
          _tmpSolutionLinkLabel = _cursor.getString(_cursorIndexOfSolutionLinkLabel);
        }
        final String _tmpSolutionLink;
        if (_cursor.isNull(_cursorIndexOfSolutionLink)) {
          _tmpSolutionLink = null;
        } else {
          _tmpSolutionLink = _cursor.getString(_cursorIndexOfSolutionLink);
        }
        final String _tmpSolutionActionLabel;
        if (_cursor.isNull(_cursorIndexOfSolutionActionLabel)) {
          _tmpSolutionActionLabel = null;
        } else {
          _tmpSolutionActionLabel = _cursor.getString(_cursorIndexOfSolutionActionLabel);
        }
        final String _tmpSolutionActionGroovyScriptName;
        if (_cursor.isNull(_cursorIndexOfSolutionActionGroovyScriptName)) {
          _tmpSolutionActionGroovyScriptName = null;
        } else {
          _tmpSolutionActionGroovyScriptName = _cursor.getString(_cursorIndexOfSolutionActionGroovyScriptName);
        }
        final long _tmpSelfCareAlertActionId;
        // Read as a long with no null check, like the value passed to bindLong on insert.
        _tmpSelfCareAlertActionId = _cursor.getLong(_cursorIndexOfSelfCareAlertActionId);
        final String _tmpAlertId;
        if (_cursor.isNull(_cursorIndexOfAlertId)) {
          _tmpAlertId = null;
        } else {
          _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        }
        // Constructor arguments follow the same order as the column list used in the INSERT
        // statement, from _id to alert_id.
        final SelfCareAlertAction _item = new SelfCareAlertAction(_tmpId,_tmpType,_tmpSeverity,_tmpAlertTitle,_tmpAlertDescription,_tmpSolutionStatement,_tmpSolutionLinkLabel,_tmpSolutionLink,_tmpSolutionActionLabel,_tmpSolutionActionGroovyScriptName,_tmpSelfCareAlertActionId,_tmpAlertId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled statement are both released in finally, so a throw from a column lookup
      // still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SelfCareAlertAction getSelfCareAlertActionByAlert(final String alertId) {
    // LIMIT 1 with no ORDER BY returns at most one row; if several rows share the alert_id, SQL
    // does not fix which one comes back.
    final String _sql = "SELECT * FROM wifi_self_care_alert_actions WHERE alert_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (alertId == null) {
      // A null alertId binds NULL, and alert_id = NULL is never true in SQL, so a null argument
      // always gives a null result.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alertId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
      final int _cursorIndexOfAlertTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alertTitle");
      final int _cursorIndexOfAlertDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "alertDescription");
      final int _cursorIndexOfSolutionStatement = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionStatement");
      final int _cursorIndexOfSolutionLinkLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionLinkLabel");
      final int _cursorIndexOfSolutionLink = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionLink");
      final int _cursorIndexOfSolutionActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionActionLabel");
      final int _cursorIndexOfSolutionActionGroovyScriptName = CursorUtil.getColumnIndexOrThrow(_cursor, "solutionActionGroovyScriptName");
      final int _cursorIndexOfSelfCareAlertActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "selfCareAlertActionId");
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final SelfCareAlertAction _result;
      // moveToFirst is false when no row matches, which leads to the null return below instead of
      // an exception.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpSeverity;
        _tmpSeverity = _cursor.getInt(_cursorIndexOfSeverity);
        final String _tmpAlertTitle;
        if (_cursor.isNull(_cursorIndexOfAlertTitle)) {
          _tmpAlertTitle = null;
        } else {
          _tmpAlertTitle = _cursor.getString(_cursorIndexOfAlertTitle);
        }
        final String _tmpAlertDescription;
        if (_cursor.isNull(_cursorIndexOfAlertDescription)) {
          _tmpAlertDescription = null;
        } else {
          _tmpAlertDescription = _cursor.getString(_cursorIndexOfAlertDescription);
        }
        final String _tmpSolutionStatement;
        if (_cursor.isNull(_cursorIndexOfSolutionStatement)) {
          _tmpSolutionStatement = null;
        } else {
          _tmpSolutionStatement = _cursor.getString(_cursorIndexOfSolutionStatement);
        }
        final String _tmpSolutionLinkLabel;
        if (_cursor.isNull(_cursorIndexOfSolutionLinkLabel)) {
          _tmpSolutionLinkLabel = null;
        } else {
          _tmpSolutionLinkLabel = _cursor.getString(_cursorIndexOfSolutionLinkLabel);
        }
        final String _tmpSolutionLink;
        if (_cursor.isNull(_cursorIndexOfSolutionLink)) {
          _tmpSolutionLink = null;
        } else {
          _tmpSolutionLink = _cursor.getString(_cursorIndexOfSolutionLink);
        }
        final String _tmpSolutionActionLabel;
        if (_cursor.isNull(_cursorIndexOfSolutionActionLabel)) {
          _tmpSolutionActionLabel = null;
        } else {
          _tmpSolutionActionLabel = _cursor.getString(_cursorIndexOfSolutionActionLabel);
        }
        final String _tmpSolutionActionGroovyScriptName;
        if (_cursor.isNull(_cursorIndexOfSolutionActionGroovyScriptName)) {
          _tmpSolutionActionGroovyScriptName = null;
        } else {
          _tmpSolutionActionGroovyScriptName = _cursor.getString(_cursorIndexOfSolutionActionGroovyScriptName);
        }
        final long _tmpSelfCareAlertActionId;
        _tmpSelfCareAlertActionId = _cursor.getLong(_cursorIndexOfSelfCareAlertActionId);
        final String _tmpAlertId;
        if (_cursor.isNull(_cursorIndexOfAlertId)) {
          _tmpAlertId = null;
        } else {
          _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        }
        // Built with the same argument order as in getAllSelfCareAlertActions, so the two readers
        // give equal objects for the same row.
        _result = new SelfCareAlertAction(_tmpId,_tmpType,_tmpSeverity,_tmpAlertTitle,_tmpAlertDescription,_tmpSolutionStatement,_tmpSolutionLinkLabel,_tmpSolutionLink,_tmpSolutionActionLabel,_tmpSolutionActionGroovyScriptName,_tmpSelfCareAlertActionId,_tmpAlertId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because none of the mapped fields needs a type converter; they are all
  // String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
