/*
 * Writes users, events and reports through Repository into a Robolectric SQLite Database and reads
 * them back with fresh Repository objects. It checks updates, the delete patterns and how a
 * report's stored JSON is parsed into packages.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.reports.Report
import com.eltenix.analytics.internal.storage.sqlite.RemovePattern
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val db = Database(RuntimeEnvironment.getApplication())

    /**
     * Codes of the stored events, in the order getAll returns them.
     */
    private fun events() = Repository("events", db).getAll(EventObject.columns).map { (it as EventObject).code }

    @Test
    fun insertedAndUpdatedRowsAreReadBackByAFreshRepository() {
        val users = Repository("users", db)
        val user = User(0, "first", 3, null, 5, false, "")
        users.insert(user)
        users.insert(User(0, "second", 1, 7, 0, true, "ref"))
        user.level = 4
        // update matches one row by the user's id parameter. Updating leaves the null sessionId as
        // it was.
        assertEquals(1, users.update(user.idParam, user))
        assertNull(user.sessionId)

        val read = Repository("users", db).getAll(User.columns).map { it as User }
        assertEquals(listOf("first", "second"), read.map { it.userId })
        assertEquals(listOf(4, 1), read.map { it.level })
        assertEquals(listOf(null, 7L), read.map { it.sessionId })
        // The key the inserted user object carries equals the key of the first stored row.
        assertEquals(user.idKey, read[0].idKey)
        assertEquals(listOf(false, true), read.map { it.referrerSent })
    }

    @Test
    fun deleteKeepsOrRemovesTheMatchingRows() {
        val repository = Repository("events", db)
        listOf("a", "b", "c", "d").forEach { repository.insert(EventObject(0, 1, it, "{}")) }
        val code = { value: String -> listOf(EventParam("code", SqlValue.String(value))) }

        val a = repository.getAll(EventObject.columns).first()
        // JEST_ONE removes only the given row a, so one row is deleted and b, c and d remain.
        assertEquals(1, repository.delete(listOf(a), code("a"), RemovePattern.JEST_ONE))
        assertEquals(listOf("b", "c", "d"), events())

        val c = repository.getAll(EventObject.columns)[1]
        // EXCEPT_ONE with row c removes the others, b and d. Two rows go, and only c remains,
        // equal to the object read before.
        assertEquals(2, repository.delete(listOf(c), code("c"), RemovePattern.EXCEPT_ONE))
        assertEquals(listOf("c"), events())
        assertEquals(listOf(c), repository.getAll(EventObject.columns))

        repository.deleteAll()
        assertEquals(emptyList<String>(), events())
    }

    @Test
    fun aBadPackageFieldFallsBackAndTheRestIsKept() {
        // trimMargin strips the leading | of the second line. sdkVersion is a number and
        // sdkCodeVersion is text, each the wrong kind, and installationSource is null.
        val json = """{"packages":[{"language":"en","sdkVersion":5,"sdkCodeVersion":"x","engine":"native",
            |"installationSource":null,"events":[{"code":"tr"}]}]}""".trimMargin()
        Repository("reports", db).insert(Report(0, 2, json, emptyList(), "uuid"))

        val report = Repository("reports", db).getAll(Report.columns).single() as Report
        val pack = report.packages.single()
        // Wrong-kind fields fall back to an empty string or 0, the null source becomes an empty
        // string and the missing appVersion becomes null. The events stay as JSON strings.
        assertEquals("" to 0L, pack.sdkVersion to pack.sdkCodeVersion)
        assertEquals("en" to "", pack.language to pack.installationSource)
        assertNull(pack.appVersion)
        assertEquals(listOf("""{"code":"tr"}"""), pack.events)
        assertEquals(2L to "uuid", report.userId to report.uuid)
    }
}
