/*
 * SQLite access to the wallpaper table in wallpapers.sqlite. Read methods open a connection on
 * that file through openDatabase, read a cursor into Wallpaper objects or ids, then close the
 * connection. Inserts and deletes use the helper's own writable connection and close it after one
 * statement. onCreate and onUpgrade do nothing, so the table must already exist in the file at the
 * database path.
 */
package com.ralririx.del.Modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the database folder with a trailing "/", and stays null until setmDatabase runs.
     */
    public static  String DBLOCATION;
    public static  void setmDatabase(Context c) {
        // The folder getDatabasePath gives, where openDatabase reads the copied file.
        DBLOCATION = c.getDatabasePath(DBNAME).getParent() + "/";
    }
    private Context mContext;
    private SQLiteDatabase mDatabase;

    public final static String DBNAME = "wallpapers.sqlite";

    public DataBaseHelper(Context context) {
        // Schema version 2; with empty onCreate and onUpgrade, a version change alters no tables.
        super(context, DBNAME, null, 2);
        this.mContext = context;
    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging is turned off on every open from API 16 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Reuses mDatabase while it is still open. Otherwise it opens the file read-write without the
     * create flag, so a missing file throws.
     */
    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }
    /**
     * The argument is bound inside "%...%", so "sea" matches any title containing it, and a % or _
     * in the argument acts as a wildcard. Columns 0, 1 and 2 are read as id, title and src, so the
     * table's column order must match.
     */
    public List<Wallpaper> getWallpapersByTitle( String lang) {
        List<Wallpaper> wallpapers = new ArrayList<>();
        openDatabase();

        Cursor cursor = mDatabase.rawQuery("select wallpaper.*  from wallpaper where  wallpaper.title like ?" , new String[]{"%"+lang+"%"});
        // On an empty result the cursor is already past the end, so the loop adds nothing and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wallpapers.add(new Wallpaper(cursor.getInt(0),cursor.getString(1), cursor.getString(2)));
            cursor.moveToNext();
        }
        cursor.close();
        // Closing after each query means the next read reopens the file through openDatabase.
        closeDatabase();
        return wallpapers;

    }
    public List<Wallpaper> getWallpapersFavorite() {
        List<Wallpaper> wallpapers = new ArrayList<>();
        openDatabase();
        // Every row in the table is returned as a favourite.
        Cursor cursor = mDatabase.rawQuery("select * from wallpaper " , null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wallpapers.add(new Wallpaper(cursor.getInt(0),cursor.getString(1), cursor.getString(2)));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return wallpapers;
    }
    public List<Integer> getWallpapersFavoriteIDs() {
        List<Integer> wallpapers = new ArrayList<>();
        openDatabase();
        Cursor cursor = mDatabase.rawQuery("select wallpaper.id from wallpaper " , null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wallpapers.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return wallpapers;
    }
    public boolean insertFavoriteWallpaper(Wallpaper wallpaper) {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("INSERT INTO wallpaper (id, title, src) " +
                "VALUES (?, ?, ?)");
        // Unbound parameters stay NULL, so an id of 0 or a null title or src is inserted as NULL.
        // A failed insert throws from execute, so true is returned only on success.
        if (wallpaper.getId() != 0) statement.bindDouble(1, wallpaper.getId());
        if (wallpaper.getTitle() != null) statement.bindString(2, wallpaper.getTitle());
        if (wallpaper.getSrc() != null) statement.bindString(3, wallpaper.getSrc());
        statement.execute();
        database.close();
        return true;
    }

    public boolean deleteWallpaper(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("delete from wallpaper where id=?");
        // For id 0 the parameter stays unbound, and "id = NULL" matches no row.
        if (id != 0) statement.bindString(1, String.valueOf(id));
        statement.execute();
        database.close();
        return true;
    }

}
