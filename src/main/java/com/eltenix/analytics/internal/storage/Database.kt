/*
 * Implements IDatabase on one SQLite file: onCreate makes a table for each entry of the table map,
 * writes turn EventParam lists into ContentValues, and every where list becomes name = ?
 * conditions joined by AND, with the values bound as strings. Selects return rows ordered by _id,
 * with each requested column read back as the SqlValue kind its SelectParameter names.
 */
package com.eltenix.analytics.internal.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.abTests.ABTestExperiment
import com.eltenix.analytics.internal.domain.events.abTests.ABTestProject
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentState
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentMark
import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionState
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualResource
import com.eltenix.analytics.internal.domain.events.currencyAccrual.LevelAccrualResource
import com.eltenix.analytics.internal.domain.events.people.PeopleCard
import com.eltenix.analytics.internal.domain.events.reports.Report
import com.eltenix.analytics.internal.domain.events.tutorial.TutorialMark
import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.RemovePattern
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/** The tables of the models on Android's SQLite; values are bound as arguments. */
internal class Database(context: Context, name: String = "eltenix.db") :
    SQLiteOpenHelper(context, name, null, 1), IDatabase {

    /**
     * Only the tables listed here are created, so each repository's table name must appear here
     * with the same spelling.
     */
    private val tables = mapOf(
        "projects" to Project.columns, "users" to User.columns, "deviceIdentifiers" to DeviceIdentifiers.columns,
        "events" to EventObject.columns, "reports" to Report.columns,
        "currencyAccrualResources" to CurrencyAccrualResource.columns, "levelResource" to LevelAccrualResource.columns,
        "paymentMarks" to PaymentMark.columns, "tutorialMarkEntry" to TutorialMark.columns,
        "peopleCards" to PeopleCard.columns, "sdkTools" to SdkTools.columns, "elteNixUuid" to ElteNixUuid.columns,
        "subscriptions" to SubscriptionState.columns, "abTestProject" to ABTestProject.columns,
        "abTestExperiments" to ABTestExperiment.columns, "abTestExperimentsState" to ExperimentState.columns
    )

    /**
     * SQLiteOpenHelper calls onCreate only when the file is first created, and onUpgrade here does
     * nothing, so at version 1 a change to the map reaches only fresh databases.
     */
    override fun onCreate(db: SQLiteDatabase) = tables.forEach { (table, columns) ->
        val definitions = columns.filter { it.name != "_id" }.joinToString("") {
            // A table t with columns _id, a of kind Long and b of kind StringOrNull gives CREATE
            // TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, a INTEGER, b TEXT); _id is skipped
            // because it is declared first.
            val text = it.type == SqlValue.String::class || it.type == SqlValue.StringOrNull::class
            val kind = if (text) "TEXT" else "INTEGER"
            ", ${it.name} $kind"
        }
        db.execSQL("CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT$definitions)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    override fun insert(table: String, values: List<EventParam>) = writableDatabase.insert(table, null, content(values))

    override fun select(table: String, columns: List<SelectParameter>, where: List<EventParam>): List<DbRecord> =
        readableDatabase.query(
            table,
            columns.map { it.name }.toTypedArray(),
            clause(where),
            args(where),
            null,
            null,
            "_id"
        ).use { cursor ->
            val records = ArrayList<DbRecord>()
            // getColumnIndexOrThrow throws when a SelectParameter names a column the table lacks.
            while (cursor.moveToNext()) {
                records.add(
                    DbRecord(columns.associate { it.name to read(cursor, cursor.getColumnIndexOrThrow(it.name), it) })
                )
            }
            records
        }

    /**
     * An empty where makes the clause null, and the update then changes every row.
     */
    override fun update(table: String, where: List<EventParam>, values: List<EventParam>) =
        writableDatabase.update(table, content(values), clause(where), args(where))

    /**
     * JEST_ONE with an empty where deletes all rows; EXCEPT_ONE with an empty where deletes none
     * and returns 0; EXCEPT_ONE with _id = 3 deletes every row but row 3.
     */
    override fun delete(table: String, where: List<EventParam>, pattern: RemovePattern) = when {
        pattern == RemovePattern.JEST_ONE -> writableDatabase.delete(table, clause(where), args(where))
        where.isEmpty() -> 0
        else -> writableDatabase.delete(table, "NOT (${clause(where)})", args(where))
    }

    /**
     * An empty list yields null, which SQLite's helper methods take as no WHERE clause.
     */
    private fun clause(where: List<EventParam>) = where.joinToString(" AND ") { "${it.name} = ?" }.ifEmpty { null }

    private fun args(where: List<EventParam>) = where.map { arg(it.value) }.toTypedArray()

    /**
     * Booleans bind as 1 and 0 to match how they are stored; numbers bind as decimal text, which
     * SQLite converts when comparing it with an INTEGER column.
     */
    private fun arg(value: SqlValue) =
        if (value is SqlValue.Boolean) (if (value.value) "1" else "0") else value.value.toString()

    private fun content(values: List<EventParam>) = ContentValues().apply {
        values.forEach {
            when (val value = it.value) {
                is SqlValue.Long -> put(it.name, value.value)
                is SqlValue.Int -> put(it.name, value.value)
                is SqlValue.Boolean -> put(it.name, value.value)
                is SqlValue.String -> put(it.name, value.value)
                is SqlValue.StringOrNull -> put(it.name, value.value)
            }
        }
    }

    /**
     * A NULL in a String column reads as an empty string, and only StringOrNull keeps the null;
     * any nonzero integer reads as true.
     */
    private fun read(cursor: Cursor, i: Int, column: SelectParameter): SqlValue = when (column.type) {
        SqlValue.Long::class -> SqlValue.Long(cursor.getLong(i))
        SqlValue.Int::class -> SqlValue.Int(cursor.getInt(i))
        SqlValue.Boolean::class -> SqlValue.Boolean(cursor.getInt(i) != 0)
        SqlValue.String::class -> SqlValue.String(cursor.getString(i) ?: "")
        else -> SqlValue.StringOrNull(if (cursor.isNull(i)) null else cursor.getString(i))
    }
}
