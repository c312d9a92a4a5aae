/*
 * Reads, inserts and deletes username and password rows in the users table through DataHelper,
 * getting a fresh database handle from the helper in each method. Lookups match on the username
 * column only. Both addUser overloads first look the name up through a second manager built from
 * the same Context, and they insert only when that lookup finds nothing, so these methods store a
 * given name once. Results come back as new lists of User objects, newest first for the full
 * listing.
 */
package com.zalnotec.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLUserManager {
    private DataHelper datahelper;
    private Context ctx;

    public SQLUserManager(Context ctx) {
        this.ctx = ctx;
        datahelper = new DataHelper(ctx);
    }

    /**
     * Returns every row as a User, ordered by _id descending so the most recently inserted row
     * comes first; an empty table gives an empty list.
     */
    public List<User> queryUsers() {
        List<User> ulist = new ArrayList<User>();
        SQLiteDatabase db = datahelper.getReadableDatabase();
        Cursor cursor = db.query(true, DataHelper.TABLE, null, null, null,
                null, null, "_id desc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                User user = new User();
                // Column indexes are looked up by name on each row, and only username and password
                // are copied; _id is not read.
                int id = cursor.getColumnIndex(DataHelper.TABLE_COLUMN_UNAME);
                user.setUsername(cursor.getString(id));
                id = cursor.getColumnIndex(DataHelper.TABLE_COLUMN_PNAME);
                user.setPassword(cursor.getString(id));
                ulist.add(user);
            }
        }
        cursor.close();
        db.close();


        return ulist;
    }

    /**
     * Matches rows whose username equals the given user's name. Each match is written into the
     * passed-in object, and that same object is added, so the argument is modified and the list
     * holds repeated references to it.
     */
    public List<User> getUsers(User user) {

        List<User> ulist = new ArrayList<User>();
        SQLiteDatabase db = datahelper.getReadableDatabase();
        Cursor cursor = db.query(DataHelper.TABLE, null, "username = ?", new String[]{user.getUsername()}, null, null, null);


        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getColumnIndex(DataHelper.TABLE_COLUMN_UNAME);
                user.setUsername(cursor.getString(id));
                id = cursor.getColumnIndex(DataHelper.TABLE_COLUMN_PNAME);
                user.setPassword(cursor.getString(id));
                ulist.add(user);
            }
        }

        return ulist;
    }

    /**
     * Inserts only when no row has this username; otherwise nothing is written. Because the method
     * is synchronized, calls on the same manager instance run one at a time.
     */
    public synchronized void addUser(User u) {
        SQLiteDatabase db = datahelper.getWritableDatabase();
        // The duplicate check runs through a separate manager with its own DataHelper built from
        // the same Context.
        SQLUserManager userManager = new SQLUserManager(ctx);
        List<User> list = userManager.getUsers(u);
        // Example: if a row for "alice" already exists, the list has one entry and no insert
        // happens; with no such row the size is 0 and the row is added.
        if (list.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put(DataHelper.TABLE_COLUMN_UNAME, u.getUsername());
            values.put(DataHelper.TABLE_COLUMN_PNAME, u.getPassword());
            db.insert(DataHelper.TABLE, null, values);
            db.close();
        }
    }

    /**
     * The same check-then-insert for plain strings; the duplicate check uses getUsers(String),
     * which builds a fresh User for each match.
     */
    public synchronized void addUser(String user, String pwd) {
        SQLiteDatabase db = datahelper.getWritableDatabase();
        SQLUserManager userManager = new SQLUserManager(ctx);
        List<User> list = userManager.getUsers(user);
        if (list.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put(DataHelper.TABLE_COLUMN_UNAME, user);
            values.put(DataHelper.TABLE_COLUMN_PNAME, pwd);
            db.insert(DataHelper.TABLE, null, values);
            db.close();
        }
    }

    /**
     * Deletes every row with that user's name; a name that has no rows deletes nothing.
     */
    public void removeUser(User user) {
        SQLiteDatabase db = datahelper.getWritableDatabase();
        db.delete(DataHelper.TABLE, "username = ?", new String[]{user.getUsername()});
        db.close();
    }

    public void removeUser(String user) {
        SQLiteDatabase db = datahelper.getWritableDatabase();
        db.delete(DataHelper.TABLE, "username = ?", new String[]{user});

        db.close();
    }

    /**
     * Creates a new User for each matching row, leaving the caller's objects untouched, and closes
     * the cursor and the database before returning. An unknown name gives an empty list.
     */
    public List<User> getUsers(String  username){
        List<User> ulist = new ArrayList<User>();
        SQLiteDatabase db = datahelper.getReadableDatabase();
        Cursor cursor = db.query(DataHelper.TABLE, null, "username = ?", new String[]{username}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getColumnIndex(DataHelper.TABLE_COLUMN_UNAME);
                User user = new User();
                user.setUsername(cursor.getString(id));
                id = cursor.getColumnIndex(DataHelper.TABLE_COLUMN_PNAME);
                user.setPassword(cursor.getString(id));
                ulist.add(user);
            }
            cursor.close();
        }
        db.close();
        return ulist;
    }


}
