/*
 * Implements the abstract database for Room: it builds the SQLite open helper whose callbacks
 * create, drop, open and validate three link tables, sets up change tracking over those tables,
 * empties them on request and hands out one lazily created DAO. Room calls createOpenHelper and
 * createInvalidationTracker while building the database; the delegate then creates tables on a
 * fresh file, checks their shape against fixed column descriptors on open, and reports to any
 * registered callbacks. The column lists in createAllTables, onValidateSchema and the DAO's SQL
 * describe the same tables and have to change together.
 */
package com.app.videoplayerapp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBUtils_Impl extends DBUtils {
  // volatile so that the double-checked lock in getSocialDao publishes a fully built DAO to other
  // threads.
  private volatile SocialDao _socialDao;

  // Delegate(1) fixes the schema version at 1; RoomOpenHelper drives the delegate's callbacks as
  // the file is created, opened or migrated, and the finished callback is wrapped into a helper
  // made by the configured factory.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema callback for this database. The identity hash inserted in createAllTables must equal the first
    // hash string passed at the end of this call.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs when the database file is first created; IF NOT EXISTS keeps each statement harmless
      // if a table is already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These table definitions must match the descriptors in onValidateSchema column for column, or the
        // check there fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `facebook_data` (`fId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `f_title` TEXT, `f_link` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `instagram_data` (`instaId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `i_title` TEXT, `i_link` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `twitter_data` (`tId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `t_title` TEXT, `t_link` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A fixed row id with INSERT OR REPLACE keeps a single identity row, overwritten rather
        // than duplicated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f6a30a9d1a54dd70e02fe2f7f898d19')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the three tables before the loop over mCallbacks. mCallbacks may be null, so the loop is guarded.
        _db.execSQL("DROP TABLE IF EXISTS `facebook_data`");
        _db.execSQL("DROP TABLE IF EXISTS `instagram_data`");
        _db.execSQL("DROP TABLE IF EXISTS `twitter_data`");
        if (DBUtils_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DBUtils_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DBUtils_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards the creation event to each registered callback in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (DBUtils_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DBUtils_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DBUtils_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The field is assigned before internalInitInvalidationTracker and the loop, so both run with it already set.
        DBUtils_Impl.this.mDatabase = _db;
        DBUtils_Impl.this.internalInitInvalidationTracker(_db);
        if (DBUtils_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DBUtils_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DBUtils_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Before a migration runs, any FTS sync triggers are dropped; none of the three tables
        // created here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Returns on the first mismatch, checking the tables in a fixed order, so a failure message
      // names only one table even when several differ.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFacebookData = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, declared type, not-null flag and position in the primary key
        // (0 for none); only each id column is not null and first in the key.
        _columnsFacebookData.put("fId", new TableInfo.Column("fId", "INTEGER", true, 1, null, 1));
        _columnsFacebookData.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsFacebookData.put("f_title", new TableInfo.Column("f_title", "TEXT", false, 0, null, 1));
        _columnsFacebookData.put("f_link", new TableInfo.Column("f_link", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFacebookData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFacebookData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFacebookData = new TableInfo("facebook_data", _columnsFacebookData, _foreignKeysFacebookData, _indicesFacebookData);
        // TableInfo.read takes the table's real shape from the open database, and equals compares
        // it with the expected descriptor.
        final TableInfo _existingFacebookData = TableInfo.read(_db, "facebook_data");
        if (! _infoFacebookData.equals(_existingFacebookData)) {
          return new RoomOpenHelper.ValidationResult(false, "facebook_data(com.app.videoplayerapp.database.FacebookTable).\n"
                  + " Expected:\n" + _infoFacebookData + "\n"
                  + " Found:\n" + _existingFacebookData);
        }
        final HashMap<String, TableInfo.Column> _columnsInstagramData = new HashMap<String, TableInfo.Column>(4);
        _columnsInstagramData.put("instaId", new TableInfo.Column("instaId", "INTEGER", true, 1, null, 1));
        _columnsInstagramData.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsInstagramData.put("i_title", new TableInfo.Column("i_title", "TEXT", false, 0, null, 1));
        _columnsInstagramData.put("i_link", new TableInfo.Column("i_link", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstagramData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstagramData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstagramData = new TableInfo("instagram_data", _columnsInstagramData, _foreignKeysInstagramData, _indicesInstagramData);
        final TableInfo _existingInstagramData = TableInfo.read(_db, "instagram_data");
        if (! _infoInstagramData.equals(_existingInstagramData)) {
          return new RoomOpenHelper.ValidationResult(false, "instagram_data(com.app.videoplayerapp.database.InstagramTable).\n"
                  + " Expected:\n" + _infoInstagramData + "\n"
                  + " Found:\n" + _existingInstagramData);
        }
        final HashMap<String, TableInfo.Column> _columnsTwitterData = new HashMap<String, TableInfo.Column>(4);
        _columnsTwitterData.put("tId", new TableInfo.Column("tId", "INTEGER", true, 1, null, 1));
        _columnsTwitterData.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsTwitterData.put("t_title", new TableInfo.Column("t_title", "TEXT", false, 0, null, 1));
        _columnsTwitterData.put("t_link", new TableInfo.Column("t_link", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTwitterData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTwitterData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTwitterData = new TableInfo("twitter_data", _columnsTwitterData, _foreignKeysTwitterData, _indicesTwitterData);
        final TableInfo _existingTwitterData = TableInfo.read(_db, "twitter_data");
        if (! _infoTwitterData.equals(_existingTwitterData)) {
          return new RoomOpenHelper.ValidationResult(false, "twitter_data(com.app.videoplayerapp.database.TwitterTable).\n"
                  + " Expected:\n" + _infoTwitterData + "\n"
                  + " Found:\n" + _existingTwitterData);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8f6a30a9d1a54dd70e02fe2f7f898d19", "361ad1f39efe7ee64ffbae6c9e5a2ebf");
      // The helper is configured with the database name from Room's configuration and the callback
      // above, so opening the file triggers those schema steps.
      SupportSQLiteOpenHelper.Configuration _configuration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
              .name(configuration.name)
              .callback(_openCallback)
              .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_configuration);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so the tracker watches exactly the three named tables and
    // notifies observers when they change.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "facebook_data","instagram_data","twitter_data");
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, and getRequiredAutoMigrationSpecs() below likewise returns an empty set.
    return Arrays.asList(new androidx.room.migration.Migration[0]);
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, if one
      // statement throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `facebook_data`");
      _db.execSQL("DELETE FROM `instagram_data`");
      _db.execSQL("DELETE FROM `twitter_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so a full WAL checkpoint can move the committed deletes into the
      // main database file; the cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open, as when this is called from within another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its dependency list is empty.
    _typeConvertersMap.put(SocialDao.class, SocialDaoImpl.getDependencies());
    return _typeConvertersMap;
  }


  @Override
  public SocialDao getSocialDao() {
      // Fast path without locking once the DAO exists; the synchronized block re-checks so
      // concurrent first callers still create only one instance.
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
