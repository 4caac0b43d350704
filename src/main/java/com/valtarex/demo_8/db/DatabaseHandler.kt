/*
 * Keeps two SQLite tables, "test" for disease entries and "program" for program history records,
 * behind an Android SQLiteOpenHelper. Insert methods copy a model object's fields into
 * ContentValues. Read methods run a query, walk the cursor and flatten every row into one
 * delimited String instead of returning objects. Every method except the two overrides gets the
 * database from the helper and closes it before returning, so no handle or cursor outlives a call.
 * onCreate builds both tables on first open, and DeleteTable rebuilds only "test" from the same
 * shared CREATE statement.
 */
package com.valtarex.demo_8.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.valtarex.demo_8.model.Disease
import com.valtarex.demo_8.model.HistoryProgram

/**
 * The helper opens the file lazily, on the first writableDatabase or readableDatabase call, and
 * that is when onCreate or onUpgrade runs.
 */
class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSIOM) {

    /**
     * Runs only when the database file does not exist yet; db is nullable in this signature, so
     * each execSQL is skipped through ?. if it is null.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        //TABLE 1 - CREATE
        db?.execSQL(CREATE_TABLE_COMMAND)

        //TABLE 2 - CREATE
        val CREATE_TABLE_COMMAND2: String =
            "CREATE TABLE " + TABLE_NAME2 + " (" + PROGRAM_ID + " Integer PRIMARY KEY, " + PROGRAM_DATE + " TEXT, " +
            PROGRAM_DATE_END + " TEXT, " + PROGRAM_DATE_HOURS + " TEXT, " + PROGRAM_DISEASE + " TEXT, " +
            PROGRAM_MODE + " TEXT, " + PROGRAM_HZ + " TEXT, " + PROGRAM_CWRF + " TEXT, " +
            PROGRAM_TIME + " TEXT, " + PROGRAM_VOLUME + " TEXT, " + PROGRAM_OFFSET + " TEXT)"

        // As in table 1, id is declared Integer PRIMARY KEY, which SQLite treats as the rowid, so
        // addProgram and addUser leave it out and SQLite assigns one.
        db?.execSQL(CREATE_TABLE_COMMAND2)
    }

    /**
     * Called only when DB_VERSIOM is higher than the version stored in the file; with an empty
     * body a raised version changes no tables.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    //TABLE 1 - FUNCTIONS
    fun addUser(user: Disease) : Boolean {

        val db = this.writableDatabase
        var values: ContentValues = ContentValues()

        values.put(DISEASE_NAME, user.diseaseName)
        values.put(DISEASE_NAME_HIRA, user.diseaseNameHira)
        values.put(DISEASE_DATE, user.diseaseDate)
        values.put(DISEASE_MODE, user.diseaseMode)
        values.put(DISEASE_HZ, user.diseaseHz)

        // insert returns the new rowid, or -1 when SQLite rejects the row.
        val _success = db.insert(TABLE_NAME, null, values)
        db.close()

        Log.v("InsertedID", "${_success}")

        // The Long row id is turned into text and parsed as Int before the -1 check, so true means
        // a row was written.
        return (("$_success").toInt() != -1)
    }

    //TABLE 2 - FUNCTIONS
    fun addProgram(program: HistoryProgram) : Boolean {

        val db = this.writableDatabase
        var values: ContentValues = ContentValues()

        values.put(PROGRAM_DATE, program.programDate)
        values.put(PROGRAM_DATE_END, program.programDateEnd)
        values.put(PROGRAM_DATE_HOURS, program.programDateHours)
        values.put(PROGRAM_DISEASE, program.programDisease)
        values.put(PROGRAM_MODE, program.programMode)
        values.put(PROGRAM_HZ, program.programHz)
        values.put(PROGRAM_CWRF, program.programCwrf)
        values.put(PROGRAM_TIME, program.programTime)
        values.put(PROGRAM_VOLUME, program.programVolume)
        values.put(PROGRAM_OFFSET, program.programOffset)

        // Same pattern as addUser: id is omitted so SQLite assigns it, and -1 marks a failed
        // insert.
        val _success = db.insert(TABLE_NAME2, null, values)
        db.close()

        Log.v("InsertedID", "${_success}")

        return (("$_success").toInt() != -1)
    }

    fun getAllProgram(dateStr: String): String {

        // Matches historyprogramDate exactly against dateStr, bound as a parameter rather than
        // spliced into the SQL; DISEASE_ID holds "id", the same name as PROGRAM_ID, so this orders
        // by the program table's own key, newest first.
        var selectAllQuery: String = "SELECT * FROM " + TABLE_NAME2 + " WHERE " + PROGRAM_DATE + " = ?" + " ORDER BY " + DISEASE_ID + " DESC;;"

        val db = this.readableDatabase
        var cursor: Cursor? = db.rawQuery(selectAllQuery, arrayOf(dateStr))

        var data: String = ""

        // moveToFirst is false for an empty result, so no match leaves data as an empty string.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                val id = cursor.getString(cursor.getColumnIndex(PROGRAM_ID))
                val date = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE))
                val dateEnd = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE_END))
                val dateHours = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE_HOURS))
                val disease = cursor.getString(cursor.getColumnIndex(PROGRAM_DISEASE))
                val mode = cursor.getString(cursor.getColumnIndex(PROGRAM_MODE))
                val hz = cursor.getString(cursor.getColumnIndex(PROGRAM_HZ))
                val cwrf = cursor.getString(cursor.getColumnIndex(PROGRAM_CWRF))
                val time = cursor.getString(cursor.getColumnIndex(PROGRAM_TIME))
                val volume = cursor.getString(cursor.getColumnIndex(PROGRAM_VOLUME))
                val offset = cursor.getString(cursor.getColumnIndex(PROGRAM_OFFSET))

                // Each row becomes eleven fields joined by " || " and closed by " ||| ", with
                // dateEnd and dateHours moved to the end; e.g. id 3 gives "3 || date || disease ||
                // mode || hz || cwrf || time || volume || offset || dateEnd || dateHours ||| ". A
                // NULL column is read as null and appended as the text null.
                data = data + id + " || " + date + " || " + disease + " || " + mode + " || " +
                        hz + " || " + cwrf + " || " + time + " || " + volume + " || " + offset + " || " + dateEnd + " || " + dateHours + " ||| "

            } while (cursor.moveToNext())
        }
        // The cursor is closed before the database it reads from.
        cursor?.close()
        db.close()

        return data
    }

    fun getAllProgram2(dateStr: String): String {

        // Same filter and row format as getAllProgram, but oldest id first.
        var selectAllQuery: String = "SELECT * FROM " + TABLE_NAME2 + " WHERE " + PROGRAM_DATE + " = ?" + " ORDER BY " + DISEASE_ID + " ASC;;"

        val db = this.readableDatabase
        var cursor: Cursor? = db.rawQuery(selectAllQuery, arrayOf(dateStr))

        var data: String = ""

        if (cursor != null && cursor.moveToFirst()) {

            do {
                val id = cursor.getString(cursor.getColumnIndex(PROGRAM_ID))
                val date = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE))
                val dateEnd = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE_END))
                val dateHours = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE_HOURS))
                val disease = cursor.getString(cursor.getColumnIndex(PROGRAM_DISEASE))
                val mode = cursor.getString(cursor.getColumnIndex(PROGRAM_MODE))
                val hz = cursor.getString(cursor.getColumnIndex(PROGRAM_HZ))
                val cwrf = cursor.getString(cursor.getColumnIndex(PROGRAM_CWRF))
                val time = cursor.getString(cursor.getColumnIndex(PROGRAM_TIME))
                val volume = cursor.getString(cursor.getColumnIndex(PROGRAM_VOLUME))
                val offset = cursor.getString(cursor.getColumnIndex(PROGRAM_OFFSET))

                data = data + id + " || " + date + " || " + disease + " || " + mode + " || " +
                        hz + " || " + cwrf + " || " + time + " || " + volume + " || " + offset + " || " + dateEnd + " || " + dateHours + " ||| "

            } while (cursor.moveToNext())
        }
        cursor?.close()
        db.close()

        return data
    }

    fun updateAllProgram(dateStr: String, dateStr2: String): String {

        // The first ? takes the new historyprogramDateEnd value (dateStr) and the second picks
        // rows by historyprogramDateHours (dateStr2), in the order of the arrayOf below.
        var updateAllQuery: String = "UPDATE " + TABLE_NAME2 + " SET " + PROGRAM_DATE_END + " = ?" + " WHERE " + PROGRAM_DATE_HOURS + " = ?" + ";;"

        val db = this.readableDatabase
        // rawQuery only prepares the statement; the UPDATE is carried out when moveToFirst steps
        // the cursor below.
        var cursor: Cursor? = db.rawQuery(updateAllQuery, arrayOf(dateStr, dateStr2))

        var data: String = ""

        // An UPDATE yields no result rows, so moveToFirst returns false here and the method
        // returns an empty string.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                val id = cursor.getString(cursor.getColumnIndex(PROGRAM_ID))
                val date = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE))
                val dateEnd = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE_END))
                val dateHours = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE_HOURS))
                val disease = cursor.getString(cursor.getColumnIndex(PROGRAM_DISEASE))
                val mode = cursor.getString(cursor.getColumnIndex(PROGRAM_MODE))
                val hz = cursor.getString(cursor.getColumnIndex(PROGRAM_HZ))
                val cwrf = cursor.getString(cursor.getColumnIndex(PROGRAM_CWRF))
                val time = cursor.getString(cursor.getColumnIndex(PROGRAM_TIME))
                val volume = cursor.getString(cursor.getColumnIndex(PROGRAM_VOLUME))
                val offset = cursor.getString(cursor.getColumnIndex(PROGRAM_OFFSET))

                // This format puts dateHours second and date and dateEnd last, unlike
                // getAllProgram.
                data = data + id + " || " + dateHours + " || " + disease + " || " + mode + " || " +
                        hz + " || " + cwrf + " || " + time + " || " + volume + " || " + offset + " || " + date + " || " + dateEnd + " ||| "

            } while (cursor.moveToNext())
        }
        cursor?.close()
        db.close()

        return data
    }

    fun getAllDate(): String {

        // Gives one entry per distinct historyprogramDate, ordered by id descending, joined as "d1
        // || d2 || "; an empty table gives an empty string.
        var selectAllQuery: String = "SELECT DISTINCT " + PROGRAM_DATE + " FROM " + TABLE_NAME2 + " ORDER BY " + PROGRAM_ID + " DESC;"

        val db = this.readableDatabase
        var cursor: Cursor? = db.rawQuery(selectAllQuery, null)

        var data: String = ""

        if (cursor != null && cursor.moveToFirst()) {

            do {
                val date = cursor.getString(cursor.getColumnIndex(PROGRAM_DATE))

                data = data + date + " || "

            } while (cursor.moveToNext())
        }
        cursor?.close()
        db.close()

        return data
    }

    fun getAllDisease(): String {

        // Without ORDER BY, rows come in whatever order SQLite returns them.
        var selectAllQuery: String = "SELECT * FROM ${TABLE_NAME}"

        val db = this.readableDatabase
        var cursor : Cursor? = db.rawQuery(selectAllQuery, null)

        var data: String = ""

        if(cursor != null && cursor.moveToFirst()) {

            do {
                val id = cursor.getString(cursor.getColumnIndex(DISEASE_ID))
                val name = cursor.getString(cursor.getColumnIndex(DISEASE_NAME))
                val nameHira = cursor.getString(cursor.getColumnIndex(DISEASE_NAME_HIRA))
                val date = cursor.getString(cursor.getColumnIndex(DISEASE_DATE))
                val mode = cursor.getString(cursor.getColumnIndex(DISEASE_MODE))
                val hz = cursor.getString(cursor.getColumnIndex(DISEASE_HZ))

                // Each row adds a blank line, then "id name", the date and the mode on their own
                // lines; e.g. id 4 named A gives "\n\n4 A\n" followed by its date, a newline and
                // its mode.
                data = data + "\n\n" + "${id} ${name}" + "\n" + "${date}" + "\n" + "${mode}"
            } while (cursor.moveToNext())
        }
        cursor?.close()
        db.close()

        return data
    }

    fun getAllDisease2(): String {

        // Newest disease entry first, by id.
        var selectAllQuery: String = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + DISEASE_ID + " DESC;"

        val db = this.readableDatabase
        var cursor : Cursor? = db.rawQuery(selectAllQuery, null)

        var data: String = ""

        if(cursor != null && cursor.moveToFirst()) {

            do {
                val id = cursor.getString(cursor.getColumnIndex(DISEASE_ID))
                val name = cursor.getString(cursor.getColumnIndex(DISEASE_NAME))
                val date = cursor.getString(cursor.getColumnIndex(DISEASE_DATE))
                val nameHira = cursor.getString(cursor.getColumnIndex(DISEASE_NAME_HIRA))
                val mode = cursor.getString(cursor.getColumnIndex(DISEASE_MODE))
                val hz = cursor.getString(cursor.getColumnIndex(DISEASE_HZ))

                // Per row: "name | \ndate | \nnameHira || ", so the three fields are split by " |
                // " plus a newline and rows by " || ".
                data = data + name + " | \n" + date + " | \n" + nameHira + " || "

            } while (cursor.moveToNext())
        }
        cursor?.close()
        db.close()

        return data
    }

    /**
     * This overload reads table test, not program, keeping rows whose DiseaseDate equals dateStr
     * exactly.
     */
    fun getAllDate(dateStr : String): String {

        var selectAllQuery: String = "SELECT * FROM " + TABLE_NAME + " WHERE " + DISEASE_DATE + " = ?" + ";"

        val db = this.readableDatabase
        var cursor : Cursor? = db.rawQuery(selectAllQuery, arrayOf(dateStr))

        var data: String = ""

        if(cursor != null && cursor.moveToFirst()) {

            do {
                val id = cursor.getString(cursor.getColumnIndex(DISEASE_ID))
                val name = cursor.getString(cursor.getColumnIndex(DISEASE_NAME))
                val date = cursor.getString(cursor.getColumnIndex(DISEASE_DATE))
                val mode = cursor.getString(cursor.getColumnIndex(DISEASE_MODE))
                val hz = cursor.getString(cursor.getColumnIndex(DISEASE_HZ))

                // Per row: "name | \ndate || ".
                data = data + name + " | \n" + date + " || "

            } while (cursor.moveToNext())
        }
        cursor?.close()
        db.close()

        return data
    }

    fun gethz(name: String): String {

        val db = this.readableDatabase

        var data: String = ""

        // Both ? receive name, so a row matches when either DiseaseName or DiseaseNameHira is LIKE
        // name. Without % or _ in name this is a whole-value match, case-insensitive for ASCII
        // letters under SQLite's default LIKE.
        var selectAllQuery: String = "SELECT * FROM " + TABLE_NAME + " WHERE " + DISEASE_NAME + " LIKE ?" + " OR " + DISEASE_NAME_HIRA + " LIKE ?" + ";"

        var cursor : Cursor? = db.rawQuery(selectAllQuery, arrayOf(name, name))

        if(cursor != null && cursor.moveToFirst()) {

            do {
                val id = cursor.getString(cursor.getColumnIndex(DISEASE_ID))
                val diseaseName1 = cursor.getString(cursor.getColumnIndex(DISEASE_NAME))
                val diseaseDate1 = cursor.getString(cursor.getColumnIndex(DISEASE_DATE))
                val diseaseNameHira1 = cursor.getString(cursor.getColumnIndex(DISEASE_NAME_HIRA))
                val diseaseMode1 = cursor.getString(cursor.getColumnIndex(DISEASE_MODE))
                val diseaseHz1 = cursor.getString(cursor.getColumnIndex(DISEASE_HZ))

                // data is overwritten on each pass, so the result is the DiseaseHz of the last
                // matching row the cursor yields, or an empty string when none match; with two
                // matches the first row's value is discarded. A NULL DiseaseHz becomes the text
                // null.
                data = "${diseaseHz1}"

            } while (cursor.moveToNext())
        }
        cursor?.close()
        db.close()

        return data
    }

    /**
     * Drops and recreates only table test, clearing every disease entry while the program table
     * keeps its rows.
     */
    fun DeleteTable(): Boolean {

        val db = this.writableDatabase
        db.execSQL("DROP TABLE "+ TABLE_NAME)
        // Made again, empty, so that later searches are saved and read as before.
        db.execSQL(CREATE_TABLE_COMMAND)
        // execSQL throws on an SQL failure, so the method reaches return true only when both
        // statements succeeded.
        db.close()

        return true
    }

    companion object {
        /**
         * File name under the app's database directory; a different name opens a separate, empty
         * database rather than renaming this one.
         */
        private var DB_NAME = "DATABASE9"
        private var DB_VERSIOM = 1

        /**
         * These names are read once, when the companion initializes and builds
         * CREATE_TABLE_COMMAND, so they must stay declared above it; reassigning one of these vars
         * later would not change that command.
         */
        private var TABLE_NAME = "test"
        /**
         * Also used as the ORDER BY column in the program queries, which works because PROGRAM_ID
         * is the same "id".
         */
        private var DISEASE_ID = "id"
        private var DISEASE_NAME = "DiseaseName"
        private var DISEASE_NAME_HIRA = "DiseaseNameHira"
        private var DISEASE_DATE = "DiseaseDate"
        private var DISEASE_MODE = "DiseaseMode"
        private var DISEASE_HZ = "DiseaseHz"
        // TABLE 1: made by onCreate, and again by DeleteTable.
        private val CREATE_TABLE_COMMAND: String = "CREATE TABLE " + TABLE_NAME + " (" +
                DISEASE_ID + " Integer PRIMARY KEY, " + DISEASE_NAME + " TEXT, " +
                DISEASE_NAME_HIRA + " TEXT, " + DISEASE_DATE + " TEXT, " + DISEASE_MODE + " TEXT, " +
                DISEASE_HZ + " TEXT)"

        /**
         * Program table names, read by onCreate each time it concatenates the table 2 CREATE
         * statement.
         */
        private var TABLE_NAME2 = "program"
        private var PROGRAM_ID = "id"
        private var PROGRAM_DATE = "historyprogramDate"
        private var PROGRAM_DATE_END = "historyprogramDateEnd"
        private var PROGRAM_DATE_HOURS = "historyprogramDateHours"
        private var PROGRAM_DISEASE = "historyprogramDisease"
        private var PROGRAM_MODE = "historyprogramMode"
        private var PROGRAM_HZ = "historyprogramHz"
        private var PROGRAM_CWRF = "historyprogramCwrf"
        private var PROGRAM_TIME = "historyprogramTime"
        private var PROGRAM_VOLUME = "historyprogramVolume"
        private var PROGRAM_OFFSET = "historyprogramOffset"
    }

}
