/*
 * Reads the device's phone numbers on a one-off background thread and hands the result back on the
 * main thread. Each read() first cancels any earlier read, so only the latest request can deliver.
 * Numbers are normalized to E.164 and deduplicated, keeping the first name seen. The read stops
 * early at the row and distinct-number limits. cancel() stops the query, interrupts the task and
 * drops all per-read state.
 */
package com.ixvafen.uikit.search

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import androidx.core.content.ContextCompat
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal class PhoneContactsReader(private val context: Context) : ContactsMatchModel.Reader {

    /**
     * Callbacks are posted through this handler, so done always runs on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    private var signal: CancellationSignal? = null
    private var worker: ExecutorService? = null
    private var task: Future<*>? = null

    override fun read(region: String, done: (ContactsMatchModel.Scan?, Boolean) -> Unit) {
        cancel()
        // The signal is kept in a local so the callback checks its own read's signal, even after a
        // later read replaces the field.
        val work = CancellationSignal().also { signal = it }
        val executor = Executors.newSingleThreadExecutor().also { worker = it }
        task = executor.submit {
            var value: ContactsMatchModel.Scan? = null
            var ok = true
            try {
                // Without the permission, done receives null and false.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    throw SecurityException()
                }

                // Keyed by normalized number in cursor order (ascending _ID), so a repeated number
                // keeps its first name.
                val rows = LinkedHashMap<String, ContactsMatchModel.Phone>()
                var total = 0
                var skipped = 0
                var truncated = false
                context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone._ID + " ASC",
                    work
                ).use { cursor ->
                    check(cursor != null) { "Contacts unavailable" }
                    while (cursor.moveToNext()) {
                        work.throwIfCanceled()
                        total += 1
                        // total counts every row, including skipped ones. Row 10001 ends the read
                        // and marks the result truncated.
                        if (total > 10000) {
                            truncated = true
                            break
                        }
                        val number = normalize(cursor.getString(1).orEmpty(), region)
                        if (number == null) {
                            skipped += 1
                            continue
                        }
                        // Duplicates are dropped without counting as skipped.
                        if (rows.containsKey(number)) continue
                        // A new distinct number arriving after 1000 are stored marks truncation.
                        // Exactly 1000 with nothing further does not.
                        if (rows.size == 1000) {
                            truncated = true
                            break
                        }
                        val name = cursor.getString(0).orEmpty().take(200)
                        rows[number] = ContactsMatchModel.Phone(name, number)
                    }
                }
                value = ContactsMatchModel.Scan(rows.values.toList(), skipped, truncated)
            } catch (_: SecurityException) {
                ok = false
            } catch (_: Exception) {
                // only a missing permission clears the flag
            }
            if (!work.isCanceled) {
                main.post {
                    // Checked again because cancel can happen after posting but before the message
                    // runs.
                    if (work.isCanceled) return@post
                    done(value, ok)
                }
            }
            // Each executor serves one task and shuts itself down afterwards.
            executor.shutdown()
        }
    }

    override fun cancel() {
        signal?.cancel()
        signal = null
        task?.cancel(true)
        task = null
        worker?.shutdownNow()
        worker = null
    }

    companion object {
        /**
         * Rejects input longer than 80 characters, or containing letters or dial characters such
         * as ; , * #. The rest is formatted for the region and kept only if it is '+' plus 6 to 15
         * digits with a nonzero first digit. For example, "+123456" passes and "+12345" fails.
         */
        fun normalize(raw: String, region: String): String? {
            if (raw.length > 80) return null
            if (raw.any { it == ';' || it == ',' || it == '*' || it == '#' || it.isLetter() }) return null
            val out = PhoneNumberUtils.formatNumberToE164(raw.trim(), region) ?: return null
            return out.takeIf { it.matches(Regex("\\+[1-9][0-9]{5,14}")) }
        }
    }
}
