/*
 * Carries out the DAO for three link tables through Room's helpers: one insertion adapter per
 * table turns an object into bound parameters for a single INSERT, each delete builds an IN list
 * sized to the id list, and each read maps every row of a full-table SELECT back into an object.
 * Writes run inside a transaction opened and closed around the statement, and reads close their
 * cursor and release the pooled query in finally blocks. The tables share one shape, an
 * autoincrement integer key plus nullable category, title and link text, so the three groups of
 * methods mirror one another.
 */
package com.app.videoplayerapp.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SocialDaoImpl implements SocialDao {
  // Every statement and transaction goes through this database, passed in when the database class
  // creates this DAO.
  private final RoomDatabase database;

  // Each adapter owns its INSERT text and binding, is built once in the constructor, and is reused
  // for every insert on its table.
  private final EntityInsertionAdapter<FacebookTable> facebookInsertAdapter;

  private final EntityInsertionAdapter<InstagramTable> instagramInsertAdapter;

  private final EntityInsertionAdapter<AudioRecord> twitterInsertAdapter;

  public SocialDaoImpl(RoomDatabase db) {
    this.database = db;
    this.facebookInsertAdapter = new EntityInsertionAdapter<FacebookTable>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key picks the next id; a
        // non-zero id is inserted as given, and INSERT OR ABORT then fails with a constraint error
        // if that key is taken. A new object with id 0 gets a fresh key, while one with id 5 is
        // stored under 5.
        return "INSERT OR ABORT INTO `facebook_data` (`fId`,`category`,`f_title`,`f_link`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FacebookTable value) {
        // Parameters are 1-based and follow the column order in createQuery: key, category, title,
        // link.
        stmt.bindLong(1, value.id);
        // A null field is bound as SQL NULL, matching the nullable text columns.
        if (value.getCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
      }
    };
    this.instagramInsertAdapter = new EntityInsertionAdapter<InstagramTable>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `instagram_data` (`instaId`,`category`,`i_title`,`i_link`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstagramTable value) {
        // This adapter reads the key through getRowId, which is 0 until setRowId is called, so an
        // object built only by its constructor gets a fresh key.
        stmt.bindLong(1, value.getRowId());
        if (value.getCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
      }
    };
    this.twitterInsertAdapter = new EntityInsertionAdapter<AudioRecord>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `twitter_data` (`tId`,`category`,`t_title`,`t_link`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecord value) {
        stmt.bindLong(1, value.id);
        if (value.getCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
      }
    };
  }

  @Override
  public void insertFacebookVideo(FacebookTable facebookTable) {
    // The insert runs after beginTransaction(). setTransactionSuccessful() is reached only if the
    // insert does not throw, and endTransaction() in finally runs either way. The same shape repeats in the other writes.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      facebookInsertAdapter.insert(facebookTable);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertInstagramVideo(InstagramTable instagramTable) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      instagramInsertAdapter.insert(instagramTable);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertTwitterVideo(AudioRecord twitterTable) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      twitterInsertAdapter.insert(twitterTable);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteInstagramVideos(List<Integer> ids) {
    database.assertNotSuspendingTransaction();
    // One placeholder is appended per id, so the SQL text depends on the list size: three ids give
    // an IN list of (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from instagram_data where instaId in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts; only its execution runs
    // inside it.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null entry binds NULL, and a comparison with NULL is never true, so it matches no row;
      // ids [3, null, 8] remove at most the rows keyed 3 and 8.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.beginTransaction();
    try {
      // The count of removed rows is discarded; ids with no matching row are simply ignored.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<FacebookTable> getFacebookVideos() {
    final String _sql = "SELECT * FROM facebook_data";
    // acquire takes a pooled query object with no bind arguments; it must be released after use,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // The cursor covers every row of the table; with no ORDER BY, the list order is whatever
    // SQLite returns.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, and a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfFId = CursorUtil.getColumnIndexOrThrow(_cursor, "fId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfFTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "f_title");
      final int _cursorIndexOfFLink = CursorUtil.getColumnIndexOrThrow(_cursor, "f_link");
      // The list is sized from the cursor's row count, so one pass fills it without growth.
      final List<FacebookTable> _result = new ArrayList<FacebookTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpF_title;
        if (_cursor.isNull(_cursorIndexOfFTitle)) {
          _tmpF_title = null;
        } else {
          _tmpF_title = _cursor.getString(_cursorIndexOfFTitle);
        }
        final String _tmpF_link;
        if (_cursor.isNull(_cursorIndexOfFLink)) {
          _tmpF_link = null;
        } else {
          _tmpF_link = _cursor.getString(_cursorIndexOfFLink);
        }
        final FacebookTable _item = new FacebookTable(_tmpCategory,_tmpF_title,_tmpF_link);
        // The key is set after construction because the constructor takes only the three text
        // columns.
        _item.id = _cursor.getInt(_cursorIndexOfFId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }


  @Override
  public void deleteFacebookVideos(List<Integer> ids) {
    // Same shape as the other deletes, matched against the fId key.
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from facebook_data where fId in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<InstagramTable> getInstagramVideos() {
    final String _sql = "SELECT * FROM instagram_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfInstaId = CursorUtil.getColumnIndexOrThrow(_cursor, "instaId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "i_title");
      final int _cursorIndexOfILink = CursorUtil.getColumnIndexOrThrow(_cursor, "i_link");
      final List<InstagramTable> _result = new ArrayList<InstagramTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpI_title;
        if (_cursor.isNull(_cursorIndexOfITitle)) {
          _tmpI_title = null;
        } else {
          _tmpI_title = _cursor.getString(_cursorIndexOfITitle);
        }
        final String _tmpI_link;
        if (_cursor.isNull(_cursorIndexOfILink)) {
          _tmpI_link = null;
        } else {
          _tmpI_link = _cursor.getString(_cursorIndexOfILink);
        }
        final InstagramTable _item = new InstagramTable(_tmpCategory,_tmpI_title,_tmpI_link);
        // Storing the key lets a later delete by that id find this row, while re-inserting the
        // object unchanged would abort on the taken key.
        _item.setRowId(_cursor.getInt(_cursorIndexOfInstaId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteTwitterVideos(List<Integer> ids) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from twitter_data where tId in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<AudioRecord> getTwitterVideos() {
    final String _sql = "SELECT * FROM twitter_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfTTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "t_title");
      final int _cursorIndexOfTLink = CursorUtil.getColumnIndexOrThrow(_cursor, "t_link");
      final List<AudioRecord> _result = new ArrayList<AudioRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpT_title;
        if (_cursor.isNull(_cursorIndexOfTTitle)) {
          _tmpT_title = null;
        } else {
          _tmpT_title = _cursor.getString(_cursorIndexOfTTitle);
        }
        final String _tmpT_link;
        if (_cursor.isNull(_cursorIndexOfTLink)) {
          _tmpT_link = null;
        } else {
          _tmpT_link = _cursor.getString(_cursorIndexOfTLink);
        }
        // Rows of the tId table come back as AudioRecord objects, the same type its insert adapter
        // takes.
        final AudioRecord _item = new AudioRecord(_tmpCategory,_tmpT_title,_tmpT_link);
        _item.id = _cursor.getInt(_cursorIndexOfTId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  // Returns an empty list, so the database registers no type converters for this DAO.
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
