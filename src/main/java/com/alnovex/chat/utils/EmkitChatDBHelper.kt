/*
 * Keeps chat exchanges in one SQLite table. insertData records a question, a response, their times
 * and a CALENDARTIME stamp, and removeOlderData compares that stamp against a cutoff to prune old
 * rows. allData reads the rows, and updateData and deleteData change rows by ID.
 */
package com.alnovex.chat.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.lanmefen.utils.utils.VzCalendar

class EmkitChatDBHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    /**
     * Runs a fresh query over all rows; the caller must close the returned Cursor.
     */
    val allData: Cursor
        get() {
            val db = this.writableDatabase
            return db.rawQuery("select * from $TABLE_NAME", null)
        }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "create table $TABLE_NAME (ID INTEGER PRIMARY KEY AUTOINCREMENT,USERTIME DATETIME,USERQUESTION TEXT,SERVERTIME TEXT,SERVERRESPONSE TEXT, CALENDARTIME DATETIME)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change discards all stored conversations.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    fun insertData(
        user_time: String,
        user_question: String,
        server_time: String,
        server_response: String
    ): Boolean {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(COL_2, user_time)
        contentValues.put(COL_3, user_question)
        contentValues.put(COL_4, server_time)
        contentValues.put(COL_5, server_response)
        //To save the default time to calendar
        val calendar = VzCalendar()
        // The row is stamped with VzCalendar's text for this pattern, which removeOlderData later
        // compares.
        val currentTime = calendar.toString("yyyy-MM-dd hh:mm:ss aa")
        contentValues.put(COL_6, currentTime)
        val result = db.insert(TABLE_NAME, null, contentValues)
        // insert returns -1 on failure and otherwise the new row id, so any inserted row yields
        // true.
        return result != -1L
    }

    fun updateData(id: String, name: String, surname: String, marks: String): Boolean {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(COL_1, id)
        contentValues.put(COL_2, name)
        contentValues.put(COL_3, surname)
        contentValues.put(COL_4, marks)
        // Stores name, surname and marks in USERTIME, USERQUESTION and SERVERTIME for the row with
        // this ID; returns true if any row changed.
        val updated = db.update(TABLE_NAME, contentValues, "ID = ?", arrayOf(id))
        return updated > 0
    }

    fun deleteData(id: String): Int? {
        val db = this.writableDatabase
        // Returns the number of deleted rows, or 0 when no row has this ID.
        return db.delete(TABLE_NAME, "ID = ?", arrayOf(id))
    }

    // Method to delete the older conversation
    fun removeOlderData(numDays: Int): Int {
        val db = this.writableDatabase
        val olderDate = EmkitChatUtility.convertDateToClearHistory(numDays)
        // Deletes rows whose CALENDARTIME text sorts below the EmkitChatUtility cutoff for
        // numDays, and returns how many were removed.
        return db.delete(TABLE_NAME, "$COL_6 < '$olderDate'", null)
    }

    companion object {
        val DATABASE_NAME = "emkit_chat_model.db"
        val TABLE_NAME = "emkit_chat_table"

        val COL_1 = "ID"
        val COL_2 = "USERTIME"
        val COL_3 = "USERQUESTION"
        val COL_4 = "SERVERTIME"
        val COL_5 = "SERVERRESPONSE"
        val COL_6 = "CALENDARTIME"
    }
}
