/*
 * Keeps one database table and an in-memory list of its rows, held as models, in step with each
 * other. getAll fills the cache from the table only while the cache is empty, and it turns each
 * row into a model type chosen by the table name through the private record readers below. insert,
 * update and delete write the table through IDatabase and then adjust the cache to match, while
 * deleteAll empties both. Because the cache loads only when it is empty, insert loads it first, so
 * a later getAll still returns the table's rows and not just the new one.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.external.analytics.getAccrualType
import com.eltenix.analytics.internal.backend.repository.CountryProperty
import com.eltenix.analytics.internal.backend.repository.ExperimentParameter
import com.eltenix.analytics.internal.backend.repository.json.ParameterListParser
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.abTests.ABTestCondition
import com.eltenix.analytics.internal.domain.events.abTests.ABTestExperiment
import com.eltenix.analytics.internal.domain.events.abTests.ABTestProject
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentState
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentMark
import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionState
import com.eltenix.analytics.internal.domain.events.currencyAccrual.AccrualResourceType
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualResource
import com.eltenix.analytics.internal.domain.events.currencyAccrual.LevelAccrualResource
import com.eltenix.analytics.internal.domain.events.people.PeopleCard
import com.eltenix.analytics.internal.domain.events.people.PeopleCardsParser
import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.domain.events.reports.Report
import com.eltenix.analytics.internal.domain.events.reports.ReportPackage
import com.eltenix.analytics.internal.domain.events.tutorial.TutorialMark
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.RemovePattern
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * tableName sets the table that every call writes and also the model type that getAll builds for
 * each row.
 */
internal open class Repository(
    private val tableName: String,
    private val dataBase: IDatabase
) : IRepository {

    /**
     * Once loaded, the cache holds the table's rows as models, and getAll returns this same list,
     * so callers see later inserts and deletes through it. An empty cache counts as not loaded, so
     * a table with no rows is queried again on every getAll.
     */
    internal var cache = ArrayList<DbModel>()

    /**
     * Return how many rows were affected
     */
    override fun update(whereValues: List<EventParam>, dbModel: DbModel): Int? {
        // The table is written before the cache is checked. A model that is not cached still has
        // its rows updated, and the call returns the affected-row count.
        val res = dataBase.update(
            tableName,
            whereValues,
            dbModel.toList()
        )
        // The lookup uses DbModel equality, and it happens only after the table write, so the
        // returned count does not depend on the cache.
        val index = cache.indexOf(dbModel)
        if (index == -1) return res
        // The model is refreshed from its own toList output before it replaces the cached entry at
        // the same position.
        dbModel.updateData(dbModel.toList())
        cache[index] = dbModel
        return res
    }

    /**
     * Return how many rows were affected
     */
    override fun delete(dbModels: List<DbModel>, whereValues: List<EventParam>, removerPattern: RemovePattern): Int? {
        // EXCEPT_ONE keeps in the cache only the entries whose idKey equals the model's idKey and
        // drops the rest. With several models, each pass filters what the previous pass kept, so
        // an entry stays only if its idKey matches every model's idKey.
        if (removerPattern == RemovePattern.EXCEPT_ONE) {
            dbModels.forEach { model ->
                val tempList = ArrayList<DbModel>()
                cache.forEach {
                    if (it.idKey == model.idKey) {
                        tempList.add(it)
                    }
                }
                cache.clear()
                cache.addAll(tempList)
            }
        } else {
            // Other patterns remove at most one cached entry per model, the first one with the
            // same idKey. The search runs over a copy, and the removal is then done on the cache
            // itself.
            dbModels.forEach { dbModel ->
                ArrayList(cache).find { it.idKey == dbModel.idKey }?.let {
                    cache.remove(it)
                }
            }
        }
        // The table delete uses only whereValues and the pattern, while dbModels affect only the
        // cache. The cache and the table therefore agree only when whereValues select the same
        // rows that dbModels name.
        return dataBase.delete(tableName, whereValues, removerPattern)
    }

    override fun deleteAll() {
        // The cache is cleared first, so the next getAll reloads from whatever the table then
        // holds.
        cache.clear()
        dataBase.delete(tableName, listOf(), RemovePattern.JEST_ONE)
    }


    /**
     * Load the cache if it is empty, insert the value into the database and add it to the cache
     */
    override fun insert(dbModel: DbModel) {
        // Loading here matters because getAll skips loading once the cache is non-empty. Without
        // it, a first insert would leave a cache holding only the new row. The new model's column
        // types serve as the select parameters.
        if (cache.size == 0) getAll(dbModel.modelColumnsTypes)
        // The value returned by the insert becomes the model's key before the model is cached, so
        // each cached entry carries the key the table gave it.
        dbModel.updateKey(dataBase.insert(tableName, dbModel.toList()))
        cache.add(dbModel)
    }

    /**
     * Fill the cache from the table if it is empty and return the cache
     */
    override fun getAll(selectParameter: List<SelectParameter>): List<DbModel> {
        // Only an empty cache triggers a select. Otherwise selectParameter is ignored and the
        // cached list is returned as it is.
        if (cache.size == 0) {
            val records = dataBase.select(tableName, selectParameter, listOf())
            // An unmatched table name throws UnsupportedOperationException partway through. Models
            // are cached only once every record is built, so a failed load leaves the cache empty.
            val loaded = ArrayList<DbModel>()
            // Each branch checks whether its literal contains tableName, not the other way round,
            // and the first match wins. For example, the literal "abTestExperiments" is shorter
            // than "abTestExperimentsState", so it does not contain that name, and the check falls
            // through to the state reader.
            records.forEach { record ->
                // The model type is chosen by the table name
                val dbModel: DbModel = when {
                    "projects".contains(tableName) -> Project.init(record)
                    "users".contains(tableName) -> User.init(record)
                    "deviceIdentifiers".contains(tableName) -> DeviceIdentifiers.init(record)
                    "events".contains(tableName) -> EventObject.init(record)
                    "reports".contains(tableName) -> getReport(record)
                    "currencyAccrualResources".contains(tableName) -> getCurrencyAccrualResource(record)
                    "levelResource".contains(tableName) -> getLevelAccrualResource(record)
                    "paymentMarks".contains(tableName) -> getPaymentMark(record)
                    "tutorialMarkEntry".contains(tableName) -> getTutorialMark(record)
                    "peopleCards".contains(tableName) -> getPeopleCard(record)
                    "sdkTools".contains(tableName) -> SdkTools.init(record)
                    "elteNixUuid".contains(tableName) -> ElteNixUuid.init(record)
                    "subscriptions".contains(tableName) -> getSubscriptionState(record)
                    "abTestProject".contains(tableName) -> getABTestProject(record)
                    "abTestExperiments".contains(tableName) -> getABTestExperiment(record)
                    "abTestExperimentsState".contains(tableName) -> getExperimentState(record)
                    else -> throw UnsupportedOperationException("DbModel with tableName $tableName has no associated object")
                }
                loaded.add(dbModel)
            }
            cache.addAll(loaded)
        }
        return cache
    }

    /**
     * Every reader casts each column to the SqlValue kind it expects. A column holding another
     * kind throws ClassCastException, which escapes getAll before anything is cached.
     */
    private fun getSubscriptionState(record: DbRecord): SubscriptionState {
        return SubscriptionState(
            (record["_id"] as SqlValue.Long).value,
            (record["projectId"] as SqlValue.Long).value,
            (record["alreadySendRestoreEvent"] as SqlValue.Boolean).value
        )
    }

    /**
     * The step column is read as an Int, while the id columns are read as Longs.
     */
    private fun getTutorialMark(record: DbRecord): TutorialMark {
        return TutorialMark(
            id = (record["_id"] as SqlValue.Long).value,
            userId = (record["userId"] as SqlValue.Long).value,
            step = (record["step"] as SqlValue.Int).value
        )
    }

    private fun getPaymentMark(record: DbRecord): PaymentMark {
        return PaymentMark(
            (record["_id"] as SqlValue.Long).value,
            (record["projectId"] as SqlValue.Long).value,
            (record["orderId"] as SqlValue.String).value
        )
    }

    /**
     * The properties come from parsing the stored json with PeopleCardsParser. The changed keys
     * come from a separate JSON array column.
     */
    private fun getPeopleCard(record: DbRecord): PeopleCard {
        val json = (record["json"] as SqlValue.String).value
        val changedKeysJson = (record["changedKeys"] as SqlValue.String).value
        val id = (record["_id"] as SqlValue.Long).value
        val userId = (record["userId"] as SqlValue.Long).value
        val userProperties: Map<String, PeopleProperty> =
            PeopleCardsParser.parse(json)
        val changedKeys: ArrayList<String>
        // An empty changedKeys column means no keys and skips JSONArray, which would throw
        // JSONException on empty text.
        if (changedKeysJson == "") {
            changedKeys = ArrayList()
        } else {
            changedKeys = ArrayList()
            val keys = JSONArray(changedKeysJson)
            for (i in 0 until keys.length()) {
                // Each array element must be a JSON string, and any other element throws
                // ClassCastException.
                changedKeys.add(keys[i] as String)
            }
        }

        return PeopleCard(
            id = id,
            userId = userId,
            json = json,
            properties = userProperties,
            changedKeys = changedKeys,
            updated = (record["updated"] as SqlValue.Boolean).value,
            cleared = (record["cleared"] as SqlValue.Boolean).value
        )
    }

    /**
     * labels is filled from the source column. The type is mapped through getAccrualType, unlike
     * getLevelAccrualResource, which searches AccrualResourceType directly.
     */
    private fun getCurrencyAccrualResource(record: DbRecord): CurrencyAccrualResource {
        return CurrencyAccrualResource(
            id = (record["_id"] as SqlValue.Long).value,
            userId = (record["userId"] as SqlValue.Long).value,
            type = (record["type"] as SqlValue.Long).value.getAccrualType(),
            name = (record["name"] as SqlValue.String).value,
            amount = (record["amount"] as SqlValue.Long).value,
            labels = (record["source"] as SqlValue.String).value,
            timeStamp = (record["timestamp"] as SqlValue.Long).value
        )
    }

    private fun getReport(record: DbRecord): Report {
        val packageReports = ArrayList<ReportPackage>()
        // A null packagesJson produces a report with an empty package list.
        val packagesJson = (record["packagesJson"] as SqlValue.StringOrNull).value
        if (packagesJson != null) {
            // Malformed JSON or a missing packages array is not caught here, and it aborts the
            // whole load.
            val packages = JSONObject(packagesJson).getJSONArray("packages")

            for (i in 0 until packages.length()) {
                // Each field below is read inside its own try, so a bad field falls back to its
                // default and is logged without dropping the package. The cast of each array
                // element to JSONObject is not guarded.
                val pack = packages[i] as JSONObject
                val language = try {
                    pack["language"] as String
                } catch (e: Exception) {
                    Logger.error("", e)
                    ""
                }
                // get throws for a missing key. A JSON null arrives as JSONObject.NULL, which
                // fails the String? cast. Both cases end as null.
                val appVersion = try {
                    (pack["appVersion"] as String?)
                } catch (e: Exception) {
                    Logger.error("", e)
                    null
                }
                val appBuildVersion = try {
                    pack["appBuildVersion"] as String?
                } catch (e: Exception) {
                    Logger.error("", e)
                    null
                }
                val sdkVersion = try {
                    pack["sdkVersion"] as String
                } catch (e: Exception) {
                    Logger.error("", e)
                    ""
                }
                val sdkCodeVersion = try {
                    // getLong accepts numbers and numeric strings, and anything else falls back to
                    // 0.
                    pack.getLong("sdkCodeVersion")
                } catch (e: Exception) {
                    Logger.error("", e)
                    0L
                }
                val engine = try {
                    pack["engine"] as String
                } catch (e: Exception) {
                    Logger.error("", e)
                    ""
                }
                val installationSource = try {
                    // A missing key or a JSON null gives an empty string here without any logging,
                    // unlike the other fields.
                    if (!pack.isNull("installationSource")) {
                        pack["installationSource"] as String
                    } else ""
                } catch (e: Exception) {
                    Logger.error("", e)
                    ""
                }
                // The value comes from the bundle key, and the same null rules as appVersion
                // apply.
                val bundleId = try {
                    (pack["bundle"] as String?)
                } catch (e: Exception) {
                    Logger.error("", e)
                    null
                }
                // Each element is kept as its toString text, so numbers become strings. A missing
                // or malformed array gives null, not an empty list.
                val events: ArrayList<String>? = try {
                    val arr = pack.getJSONArray("events")
                    val events = ArrayList<String>()
                    for (j in 0 until arr.length()) {
                        events.add(arr[j].toString())
                    }
                    events
                } catch (e: Exception) {
                    Logger.error("", e)
                    null
                }
                packageReports.add(
                    ReportPackage(
                        language = language,
                        appVersion = appVersion,
                        appBuildVersion = appBuildVersion,
                        sdkVersion = sdkVersion,
                        sdkCodeVersion = sdkCodeVersion,
                        bundleId = bundleId,
                        engine = engine,
                        installationSource = installationSource,
                        events = events
                    )
                )
            }
        }

        // uuid is read as a non-null String, while packagesJson may be null.
        return Report(
            id = (record["_id"] as SqlValue.Long).value,
            userId = (record["userId"] as SqlValue.Long).value,
            packagesJson = packagesJson,
            packages = packageReports,
            uuid = (record["uuid"] as SqlValue.String).value
        )
    }

    private fun getLevelAccrualResource(record: DbRecord): LevelAccrualResource {
        val id = (record["_id"] as SqlValue.Long).value
        val userId = (record["userId"] as SqlValue.Long).value
        val typeId = (record["type"] as SqlValue.Long).value
        return LevelAccrualResource(
            id = id,
            userId = userId,
            type = AccrualResourceType.values().first {
                it.id == typeId
            },
            name = (record["name"] as SqlValue.String).value,
            amount = (record["amount"] as SqlValue.Long).value
        )
    }

    private fun getABTestProject(record: DbRecord): ABTestProject {
        val id = (record["_id"] as SqlValue.Long).value
        val projectId = (record["projectId"] as SqlValue.Long).value
        val version = (record["version"] as SqlValue.Long).value
        val userPropertiesJson = (record["userProperties"] as SqlValue.StringOrNull).value
        // Only the country field is read. Malformed JSON or a missing country is logged and leaves
        // userProperties null, which is the same result as a null column.
        val userProperties: CountryProperty? = if (userPropertiesJson != null) {
            try {
                CountryProperty(JSONObject(userPropertiesJson).getString("country"))
            } catch (e: JSONException) {
                Logger.error(
                    "When trying to get json string from \n\t[$userPropertiesJson] object\nan Error has occurred:",
                    e
                )
                null
            }
        } else null
        return ABTestProject(id, projectId, version, userProperties)
    }

    private fun getABTestExperiment(record: DbRecord): ABTestExperiment {
        val id = (record["_id"] as SqlValue.Long).value
        val projectId = (record["projectId"] as SqlValue.Long).value
        val experimentId = (record["experimentId"] as SqlValue.Long).value
        val creationDate = (record["creationDate"] as SqlValue.Long).value
        val updateDate = (record["updateDate"] as SqlValue.Long).value
        val completionDate = (record["completionDate"] as SqlValue.Long).value
        val isTesting = (record["isTesting"] as SqlValue.Boolean).value
        val parametersJson = (record["parameters"] as SqlValue.String).value
        // Unlike the optional JSON columns in the other readers, the parameters JSON is parsed
        // without a catch, so a malformed value throws out of getAll.
        val parameters: List<ExperimentParameter> = ParameterListParser().parse(JSONArray(parametersJson))
        val conditions: List<ABTestCondition> =
            ABTestExperiment.parseConditions((record["conditions"] as SqlValue.String).value)
        return ABTestExperiment(
            id,
            projectId,
            experimentId,
            creationDate,
            updateDate,
            completionDate,
            isTesting,
            parameters,
            conditions
        )
    }

    private fun getExperimentState(record: DbRecord): ExperimentState {
        val id = (record["_id"] as SqlValue.Long).value
        val userId = (record["userId"] as SqlValue.Long).value
        val experimentId = (record["experimentId"] as SqlValue.Long).value
        val runAbility = (record["runAbility"] as SqlValue.Boolean).value
        val involvementJson = (record["involvement"] as SqlValue.StringOrNull).value
        // The involvement object needs both id and group. If either is missing or the JSON is
        // malformed, the error is logged and the result is null, the same as for a null column.
        val involvement: ExperimentInvolvement? = if (involvementJson != null) {
            try {
                JSONObject(involvementJson).let {
                    ExperimentInvolvement(it.getLong("id"), it.getString("group"))
                }
            } catch (e: JSONException) {
                Logger.error("EventExperiment", e)
                null
            }
        } else null
        return ExperimentState(id, userId, experimentId, runAbility, involvement)
    }
}
