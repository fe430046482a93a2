package com.app.videoplayerapp.database;

import android.database.Cursor;

import androidx.room.a1.f_2;
import androidx.room.e0;
import androidx.room.r0;
import androidx.room.u0;

import b.t.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SocialDaoImpl implements SocialDao {
  private final r0 database;

  private final e0<FacebookTable> facebookInsertAdapter;

  private final e0<InstagramTable> instagramInsertAdapter;

  private final e0<AudioRecord> twitterInsertAdapter;

  public SocialDaoImpl(r0 db) {
    this.database = db;
    this.facebookInsertAdapter = new e0<FacebookTable>(db) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // nonzero id is inserted as given, and OR ABORT fails the statement if that id already
        // exists.
        return "INSERT OR ABORT INTO `facebook_data` (`fId`,`category`,`f_title`,`f_link`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void g(k stmt, FacebookTable value) {
        stmt.N(1, value.id);
        // Columns 2 to 4 are nullable TEXT. Each getter is tested for null and takes a separate
        // call for that case.
        if (value.getCategory() == null) {
          stmt.f0(2);
        } else {
          stmt.t(2, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.f0(3);
        } else {
          stmt.t(3, value.getTitle());
        }
        if (value.getLink() == null) {
          stmt.f0(4);
        } else {
          stmt.t(4, value.getLink());
        }
      }
    };
    this.instagramInsertAdapter = new e0<InstagramTable>(db) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `instagram_data` (`instaId`,`category`,`i_title`,`i_link`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void g(k stmt, InstagramTable value) {
        // A new InstagramTable carries rowId 0 until setRowId is called, so it reaches nullif as 0
        // and gets a fresh id.
        stmt.N(1, value.getRowId());
        if (value.getCategory() == null) {
          stmt.f0(2);
        } else {
          stmt.t(2, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.f0(3);
        } else {
          stmt.t(3, value.getTitle());
        }
        if (value.getLink() == null) {
          stmt.f0(4);
        } else {
          stmt.t(4, value.getLink());
        }
      }
    };
    this.twitterInsertAdapter = new e0<AudioRecord>(db) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `twitter_data` (`tId`,`category`,`t_title`,`t_link`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void g(k stmt, AudioRecord value) {
        stmt.N(1, value.id);
        if (value.getCategory() == null) {
          stmt.f0(2);
        } else {
          stmt.t(2, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.f0(3);
        } else {
          stmt.t(3, value.getTitle());
        }
        if (value.getLink() == null) {
          stmt.f0(4);
        } else {
          stmt.t(4, value.getLink());
        }
      }
    };
  }

  @Override
  public void insertFacebook(FacebookTable facebookTable) {
    // The insert runs after c(). A() is reached only if the insert does not throw, and g() in
    // finally runs either way. The same shape repeats in the other writes.
    database.b();
    database.c();
    try {
      facebookInsertAdapter.h(facebookTable);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public void insertInstagram(InstagramTable instagramTable) {
    database.b();
    database.c();
    try {
      instagramInsertAdapter.h(instagramTable);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public void insertTwitter(AudioRecord twitterTable) {
    database.b();
    database.c();
    try {
      twitterInsertAdapter.h(twitterTable);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public void deleteInstagramByIds(List<Integer> Instaid) {
    database.b();
    // The SQL text depends on the list size, so it is rebuilt on each call. Arguments are bound
    // from index 1 in list order.
    StringBuilder _stringBuilder = f_2.b();
    _stringBuilder.append("delete from instagram_data where instaId in (");
    f_2.a(_stringBuilder, Instaid.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final k _stmt = database.d(_sql);
    int _argIndex = 1;
    for (Integer _item : Instaid) {
      // Testing for null first keeps the unboxing of _item from throwing a NullPointerException.
      if (_item == null) {
        _stmt.f0(_argIndex);
      } else {
        _stmt.N(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.c();
    try {
      _stmt.v();
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<FacebookTable> getAllFacebook() {
    final String _sql = "SELECT * FROM facebook_data";
    final u0 _statement = u0.w(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.a1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfFId = androidx.room.a1.b_2.e(_cursor, "fId");
      final int _cursorIndexOfCategory = androidx.room.a1.b_2.e(_cursor, "category");
      final int _cursorIndexOfFTitle = androidx.room.a1.b_2.e(_cursor, "f_title");
      final int _cursorIndexOfFLink = androidx.room.a1.b_2.e(_cursor, "f_link");
      // Capacity is the cursor's row count, so the list does not grow while filling.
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
        // The constructor takes only the three text columns. The id is set afterwards and read as
        // an int.
        final FacebookTable _item = new FacebookTable(_tmpCategory,_tmpF_title,_tmpF_link);
        _item.id = _cursor.getInt(_cursorIndexOfFId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both calls run in finally, so the cursor is closed even if reading a row throws.
      _cursor.close();
      _statement.S();
    }
  }


  @Override
  public void deleteFacebookByIds(List<Integer> tId) {
    database.b();
    StringBuilder _stringBuilder = f_2.b();
    _stringBuilder.append("delete from facebook_data where fId in (");
    f_2.a(_stringBuilder, tId.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final k _stmt = database.d(_sql);
    int _argIndex = 1;
    for (Integer _item : tId) {
      if (_item == null) {
        _stmt.f0(_argIndex);
      } else {
        _stmt.N(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.c();
    try {
      _stmt.v();
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<InstagramTable> getAllInstagram() {
    final String _sql = "SELECT * FROM instagram_data";
    final u0 _statement = u0.w(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.a1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfInstaId = androidx.room.a1.b_2.e(_cursor, "instaId");
      final int _cursorIndexOfCategory = androidx.room.a1.b_2.e(_cursor, "category");
      final int _cursorIndexOfITitle = androidx.room.a1.b_2.e(_cursor, "i_title");
      final int _cursorIndexOfILink = androidx.room.a1.b_2.e(_cursor, "i_link");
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
        _item.setRowId(_cursor.getInt(_cursorIndexOfInstaId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.S();
    }
  }

  @Override
  public void deleteTwitterByIds(List<Integer> Instaid) {
    database.b();
    StringBuilder _stringBuilder = f_2.b();
    _stringBuilder.append("delete from twitter_data where tId in (");
    f_2.a(_stringBuilder, Instaid.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final k _stmt = database.d(_sql);
    int _argIndex = 1;
    for (Integer _item : Instaid) {
      if (_item == null) {
        _stmt.f0(_argIndex);
      } else {
        _stmt.N(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.c();
    try {
      _stmt.v();
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<AudioRecord> getAllTwitter() {
    final String _sql = "SELECT * FROM twitter_data";
    final u0 _statement = u0.w(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.a1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfTId = androidx.room.a1.b_2.e(_cursor, "tId");
      final int _cursorIndexOfCategory = androidx.room.a1.b_2.e(_cursor, "category");
      final int _cursorIndexOfTTitle = androidx.room.a1.b_2.e(_cursor, "t_title");
      final int _cursorIndexOfTLink = androidx.room.a1.b_2.e(_cursor, "t_link");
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
        final AudioRecord _item = new AudioRecord(_tmpCategory,_tmpT_title,_tmpT_link);
        _item.id = _cursor.getInt(_cursorIndexOfTId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.S();
    }
  }


  // No type converters are used, so there are no dependencies.
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
