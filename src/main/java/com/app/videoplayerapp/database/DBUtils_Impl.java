package com.app.videoplayerapp.database;

import androidx.room.c0;
import androidx.room.j0;
import androidx.room.t0;

import b.t.a.g_2;
import b.t.a.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBUtils_Impl extends DBUtils {
  private volatile SocialDao _socialDao;

  @Override
  protected h_2 f(c0 configuration) {
    // Schema callback for this database. The identity hash inserted in a(...) must equal the first
    // hash string passed at the end of this call.
    final t0 _openCallback = new t0(configuration, new t0.a_2(1) {
      @Override
      public void a(g_2 _db) {
        // These table definitions must match the descriptors in g(...) column for column, or the
        // check there fails.
        _db.s("CREATE TABLE IF NOT EXISTS `facebook_data` (`fId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `f_title` TEXT, `f_link` TEXT)");
        _db.s("CREATE TABLE IF NOT EXISTS `instagram_data` (`instaId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `i_title` TEXT, `i_link` TEXT)");
        _db.s("CREATE TABLE IF NOT EXISTS `twitter_data` (`tId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `t_title` TEXT, `t_link` TEXT)");
        _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f6a30a9d1a54dd70e02fe2f7f898d19')");
      }

      @Override
      public void b(g_2 _db) {
        // Drops the three tables before the loop over h. h may be null, so the loop is guarded.
        _db.s("DROP TABLE IF EXISTS `facebook_data`");
        _db.s("DROP TABLE IF EXISTS `instagram_data`");
        _db.s("DROP TABLE IF EXISTS `twitter_data`");
        if (DBUtils_Impl.this.h != null) {
          for (int _i = 0, _size = DBUtils_Impl.this.h.size(); _i < _size; _i++) {
            DBUtils_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(g_2 _db) {
        if (DBUtils_Impl.this.h != null) {
          for (int _i = 0, _size = DBUtils_Impl.this.h.size(); _i < _size; _i++) {
            DBUtils_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The field is assigned before r(_db) and the loop, so both run with it already set.
        DBUtils_Impl.this.a = _db;
        DBUtils_Impl.this.r(_db);
        if (DBUtils_Impl.this.h != null) {
          for (int _i = 0, _size = DBUtils_Impl.this.h.size(); _i < _size; _i++) {
            DBUtils_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        androidx.room.a1.c_2.a(_db);
      }

      @Override
      protected t0.b_2 g(g_2 _db) {
        // Expected layout of facebook_data, compared below with what is read from the open file.
        // The same pattern repeats for the other two tables.
        final HashMap<String, androidx.room.a1.g_2.a_2> _columnsFacebookData = new HashMap<String, androidx.room.a1.g_2.a_2>(4);
        _columnsFacebookData.put("fId", new androidx.room.a1.g_2.a_2("fId", "INTEGER", true, 1, null, 1));
        _columnsFacebookData.put("category", new androidx.room.a1.g_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsFacebookData.put("f_title", new androidx.room.a1.g_2.a_2("f_title", "TEXT", false, 0, null, 1));
        _columnsFacebookData.put("f_link", new androidx.room.a1.g_2.a_2("f_link", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.a1.g_2.b_2> _foreignKeysFacebookData = new HashSet<androidx.room.a1.g_2.b_2>(0);
        final HashSet<androidx.room.a1.g_2.d_2> _indicesFacebookData = new HashSet<androidx.room.a1.g_2.d_2>(0);
        final androidx.room.a1.g_2 _infoFacebookData = new androidx.room.a1.g_2("facebook_data", _columnsFacebookData, _foreignKeysFacebookData, _indicesFacebookData);
        final androidx.room.a1.g_2 _existingFacebookData = androidx.room.a1.g_2.a(_db, "facebook_data");
        // On the first mismatch, returns false with the expected and found layouts. Later tables
        // are not compared.
        if (! _infoFacebookData.equals(_existingFacebookData)) {
          return new t0.b_2(false, "facebook_data(com.app.videoplayerapp.database.FacebookTable).\n"
                  + " Expected:\n" + _infoFacebookData + "\n"
                  + " Found:\n" + _existingFacebookData);
        }
        final HashMap<String, androidx.room.a1.g_2.a_2> _columnsInstagramData = new HashMap<String, androidx.room.a1.g_2.a_2>(4);
        _columnsInstagramData.put("instaId", new androidx.room.a1.g_2.a_2("instaId", "INTEGER", true, 1, null, 1));
        _columnsInstagramData.put("category", new androidx.room.a1.g_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsInstagramData.put("i_title", new androidx.room.a1.g_2.a_2("i_title", "TEXT", false, 0, null, 1));
        _columnsInstagramData.put("i_link", new androidx.room.a1.g_2.a_2("i_link", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.a1.g_2.b_2> _foreignKeysInstagramData = new HashSet<androidx.room.a1.g_2.b_2>(0);
        final HashSet<androidx.room.a1.g_2.d_2> _indicesInstagramData = new HashSet<androidx.room.a1.g_2.d_2>(0);
        final androidx.room.a1.g_2 _infoInstagramData = new androidx.room.a1.g_2("instagram_data", _columnsInstagramData, _foreignKeysInstagramData, _indicesInstagramData);
        final androidx.room.a1.g_2 _existingInstagramData = androidx.room.a1.g_2.a(_db, "instagram_data");
        if (! _infoInstagramData.equals(_existingInstagramData)) {
          return new t0.b_2(false, "instagram_data(com.app.videoplayerapp.database.InstagramTable).\n"
                  + " Expected:\n" + _infoInstagramData + "\n"
                  + " Found:\n" + _existingInstagramData);
        }
        final HashMap<String, androidx.room.a1.g_2.a_2> _columnsTwitterData = new HashMap<String, androidx.room.a1.g_2.a_2>(4);
        _columnsTwitterData.put("tId", new androidx.room.a1.g_2.a_2("tId", "INTEGER", true, 1, null, 1));
        _columnsTwitterData.put("category", new androidx.room.a1.g_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsTwitterData.put("t_title", new androidx.room.a1.g_2.a_2("t_title", "TEXT", false, 0, null, 1));
        _columnsTwitterData.put("t_link", new androidx.room.a1.g_2.a_2("t_link", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.a1.g_2.b_2> _foreignKeysTwitterData = new HashSet<androidx.room.a1.g_2.b_2>(0);
        final HashSet<androidx.room.a1.g_2.d_2> _indicesTwitterData = new HashSet<androidx.room.a1.g_2.d_2>(0);
        final androidx.room.a1.g_2 _infoTwitterData = new androidx.room.a1.g_2("twitter_data", _columnsTwitterData, _foreignKeysTwitterData, _indicesTwitterData);
        final androidx.room.a1.g_2 _existingTwitterData = androidx.room.a1.g_2.a(_db, "twitter_data");
        if (! _infoTwitterData.equals(_existingTwitterData)) {
          return new t0.b_2(false, "twitter_data(com.app.videoplayerapp.database.TwitterTable).\n"
                  + " Expected:\n" + _infoTwitterData + "\n"
                  + " Found:\n" + _existingTwitterData);
        }
        // Reached only when all three tables match.
        return new t0.b_2(true, null);
      }
    }, "8f6a30a9d1a54dd70e02fe2f7f898d19", "361ad1f39efe7ee64ffbae6c9e5a2ebf");
      h_2.b_2 _configuration = h_2.b_2.a(configuration.b)
              .c(configuration.c)
              .b(_openCallback)
              .a();
    final h_2 _helper = configuration.a.a(_configuration);
    return _helper;
  }

  @Override
  protected j0 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the same three tables as the create statements. A table added above must be listed
    // here too.
    return new j0(this, _shadowTablesMap, _viewTables, "facebook_data","instagram_data","twitter_data");
  }

  @Override
  public List<androidx.room.z0.b_2> h(Map<Class<? extends androidx.room.z0.a_2>, androidx.room.z0.a_2> autoMigrationSpecs) {
    // Returns an empty list, and l() below likewise returns an empty set.
    return Arrays.asList(new androidx.room.z0.b_2[0]);
  }

  @Override
  public Set<Class<? extends androidx.room.z0.a_2>> l() {
    final HashSet<Class<? extends androidx.room.z0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.z0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> m() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // SocialDao is registered with an empty dependency list.
    _typeConvertersMap.put(SocialDao.class, SocialDaoImpl.getDependencies());
    return _typeConvertersMap;
  }


  @Override
  public SocialDao getSocialDao() {
      // Double-checked lazy creation. The volatile field lets the unsynchronized first read skip
      // the lock once it is set. The second check inside the lock keeps concurrent callers from
      // building two instances.
      if (_socialDao != null) {
          return _socialDao;
      } else {
          synchronized (this) {
              if (_socialDao == null) {
                  _socialDao = new SocialDaoImpl(this);
              }
              return _socialDao;
          }
      }
  }
}
