/*
 * SQLite store for offline projects, kept in one "user_projects" table with an autoincrement id,
 * title, description, code text and language. Each method gets the database from SQLiteOpenHelper
 * and runs one insert, query, update, delete or count. The write methods and
 * getTotalNumberOfProjects close the database, while the cursor readers close only their cursor.
 * New rows get starter code chosen by language, and project reads can be limited to a single row
 * for unsubscribed users.
 */
package com.calraren.code.offline_editor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "code_editor_db";
    /**
     * Raising this value makes onUpgrade drop and recreate the table, which discards stored
     * projects.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "user_projects";
    private static final String ID_COL = "id";
    private static final String TITLE_COL = "project_title";
    private static final String DESCRIPTION_COL = "project_description";
    private static final String CODE_COL = "project_code";
    private static final String CODE_LANGUAGE_COL = "code_language";

    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE " + TABLE_NAME + " (" + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TITLE_COL + " TEXT," + DESCRIPTION_COL + " TEXT," + CODE_COL + " TEXT," + CODE_LANGUAGE_COL + " TEXT)";
        db.execSQL(query);
    }


    /**
     * The language must equal "Python", "C" or "HTML" exactly to get starter code; any other value
     * stores an empty string in the code column.
     */
    public void addNewProject(String projectTitle, String projectDescription, String projectLanguage) {
        String default_code;
        switch (projectLanguage) {
            case "Python":
                default_code = "print('Hello, World!')";
                break;
            case "C":
                default_code = "#include <stdio.h>\nint main() {\n   printf(\"Hello, World!\");\n   return 0;\n}";
                break;
            case "HTML":
                default_code = "<html>\n   <head>\n   </head>\n   <body>\n       <h1>Hello World<h1>\n   </body>\n</html>\n";
                break;
            default:
                default_code = "";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TITLE_COL, projectTitle);
        values.put(DESCRIPTION_COL, projectDescription);
        values.put(CODE_COL, default_code);
        values.put(CODE_LANGUAGE_COL, projectLanguage);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }


    /**
     * A flag of 1 returns every project sorted by title; any other value returns only the row with
     * the lowest id. Example: the default flag "100", parsed to 100, yields at most one project.
     */
    public ArrayList<ProjectModal> readProjects(int subscribed_or_not) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (subscribed_or_not == 1) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + TITLE_COL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID_COL + " LIMIT 1 ", null);
        }

        ArrayList<ProjectModal> projectModalArrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                projectModalArrayList.add(new ProjectModal(cursor.getInt(cursor.getColumnIndex(ID_COL)),
                        cursor.getString(cursor.getColumnIndex(TITLE_COL)),
                        cursor.getString(cursor.getColumnIndex(DESCRIPTION_COL)),
                        cursor.getString(cursor.getColumnIndex(CODE_COL)),
                        cursor.getString(cursor.getColumnIndex(CODE_LANGUAGE_COL))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return projectModalArrayList;
    }

    /**
     * Selector 1 writes title, description and language and leaves the code unchanged. Any other
     * selector writes only the code and ignores the other arguments.
     */
    public void updateProject(int id, String projectTitle, String projectDescription, String projectCode, String projectCodeLanguage, int selector) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (selector == 1) {
            values.put(TITLE_COL, projectTitle);
            values.put(DESCRIPTION_COL, projectDescription);
            values.put(CODE_LANGUAGE_COL, projectCodeLanguage);
        } else {
            values.put(CODE_COL, projectCode);
        }
        db.update(TABLE_NAME, values, ID_COL + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void deleteProject(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, ID_COL + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Counts every row regardless of subscription. The create screen compares this count against 1
     * to allow a free user's first project.
     */
    public long getTotalNumberOfProjects() {
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        db.close();
        return count;
    }

    /**
     * Reads the row holding MAX(id). Returns 0 when the table is empty, a value no AUTOINCREMENT
     * row takes because those ids start at 1.
     */
    public int getLastProjectId() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ID_COL + " = " + "(SELECT MAX(" + ID_COL + ") FROM " + TABLE_NAME + ")", null);
        int id = 0;
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(cursor.getColumnIndex(ID_COL));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return id;
    }

    /**
     * Returns an empty string when no row has this id.
     */
    public String getProjectCode(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ID_COL + " = " + id, null);
        String code = "";
        if (cursor.moveToFirst()) {
            do {
                code = cursor.getString(cursor.getColumnIndex(CODE_COL));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return code;
    }

    /**
     * Same lookup as getProjectCode but for the title column, with an empty string when the id is
     * absent.
     */
    public String getProjectTitle(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ID_COL + " = " + id, null);
        String projectTitle = "";
        if (cursor.moveToFirst()) {
            do {
                projectTitle = cursor.getString(cursor.getColumnIndex(TITLE_COL));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return projectTitle;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
