/*
 * Routes log entries through a level filter to its appenders and then up to an optional parent
 * logger. Entries without a debounce tag are dispatched at once; tagged entries are handed to the
 * scheduler, where DebouncedLogTask gathers all entries sharing a tag until the debounce window
 * goes quiet. It then dispatches either the single entry or one LogGroupEntry that holds them all.
 * The two maps below hold the per-tag debounce state between the first entry and the flush, and
 * are cleared for that tag after each flush.
 */
package app.logging

import app.logging.level.LogLevel
import app.rx.ErrorConsumer
import app.device.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

internal open class Logger(

  private val parent: Logger? = null,

  private var minLevel: LogLevel = LogLevel.INFO
) {

  /**
   * One subject per active debounce tag; its presence means a flush is already scheduled for that
   * tag.
   */
  private val _debouncers = mutableMapOf<String, io.reactivex.subjects.PublishSubject<Boolean>>()

  /**
   * Entries collected for each active tag, in arrival order, until its flush.
   */
  private val _pendingEntries = mutableMapOf<String, MutableList<LogEntry>>()

  /**
   * Runs both the debounce tasks and the debounce timers.
   */
  private var _scheduler: io.reactivex.Scheduler = io.reactivex.schedulers.Schedulers.computation()

  private val _appenders: ArrayList<LogAppender> = ArrayList()

  /**
   * Mutable entry built in builder style; every with/set method returns the same instance so calls
   * can be chained before passing it to log.
   */
  open inner class LogEntry(
    internal var message: String? = "",
    internal val tags: MutableSet<String> = mutableSetOf(),
    internal val level: LogLevel,
    internal var throwable: Throwable? = null,
    internal var overrideLevel: LogLevel? = null,
    internal var extras: Map<String, Any?> = emptyMap()
  ) {
    private val timestamp = Calendar.getInstance().time
    // A non-null tag is what makes log route the entry through debouncing; it is separate from the
    // tags set.
    internal var tag: String? = null
    internal var debounceMillis: Long? = null
    internal var callback: ((LogGroupEntry) -> Unit)? = null

    fun withThrowable(throwable: Throwable?) = this.apply {
      this.throwable = throwable
    }

    fun withTags(vararg tag: String) = this.apply {
      this.tags.addAll(tag)
    }

    @Suppress("UNCHECKED_CAST")
    open fun withExtra(key: String, value: Any?) = this.apply {

      // The default extras is read-only, so it is copied into a mutable map before the first
      // write.
      if (extras !is MutableMap<*, *>) {
        extras = this.extras.toMutableMap()
      }

      (this.extras as MutableMap<String, Any?>).set(key, value)
    }

    open fun setMessage(message: String) = this.apply {
      this.message = message
    }

    // Sets the debounce key, the quiet period in milliseconds and a callback that is only invoked
    // when two or more entries are grouped.
    open fun setTagAndCallback(
      tag: String,
      delay: Duration,
      callback: ((LogGroupEntry) -> Unit)?
    ): LogEntry = this.apply {
      this.tag = tag
      this.debounceMillis = delay.toMillis()
      this.callback = callback
    }
  }

  /**
   * Its tag stays null, so log dispatches a group directly; message, tags, level, throwable and
   * override level come from the first entry of the batch, and extras stay empty.
   */
  inner class LogGroupEntry(
    val entries: List<LogEntry>,
    message: String?,
    tags: MutableSet<String>,
    level: LogLevel,
    throwable: Throwable?,
    overrideLevel: LogLevel?
  ) : LogEntry(message, tags, level, throwable, overrideLevel) {

    // A group is never debounced again
    override fun setTagAndCallback(
      tag: String,
      delay: Duration,
      callback: ((LogGroupEntry) -> Unit)?
    ): LogEntry = this
  }


  // Collects entries that share a tag and dispatches them once the debounce window has passed,
  // as one group entry when more than one arrived
  private inner class DebouncedLogTask(private val entry: LogEntry) : Runnable {
    /**
     * Entries without both a tag and a delay are ignored here; log only schedules entries that
     * have a tag.
     */
    override fun run() {

      val tag = entry.tag
      val debounceMillis = entry.debounceMillis

      if (tag != null && debounceMillis != null) {
        synchronized(_debouncers) {
        if (!_pendingEntries.containsKey(tag)) {
          _pendingEntries[tag] = mutableListOf()
        }

        _pendingEntries[tag]?.add(entry)

        // Only the first entry of a batch creates the subject, so its delay, callback and other
        // fields govern the whole batch and later entries' delays are ignored.
        if (!_debouncers.containsKey(tag)) {
          val debouncer = io.reactivex.subjects.PublishSubject.create<Boolean>()

          // Each onNext restarts the window; e.g. entries at 0, 100 and 200 ms with a 500 ms delay
          // produce one flush near 700 ms holding three entries.
          debouncer
            .debounce(debounceMillis, TimeUnit.MILLISECONDS, _scheduler)
            .firstElement()
            .subscribe(
              {
                synchronized(_debouncers) {
                try {
                  val entries = _pendingEntries[tag]!!

                  // A lone entry is dispatched as itself rather than wrapped in a group.
                  if (entries.size < 2) {
                    dispatch(entry)
                  } else {


                    val groupLogEntry = LogGroupEntry(
                      entries, entry.message,
                      entry.tags, entry.level, entry.throwable,
                      entry.overrideLevel
                    )

                    // The callback runs before dispatch, so it can still change the group, for
                    // example its message.
                    entry.callback?.invoke(groupLogEntry)

                    dispatch(groupLogEntry)
                  }
                } catch (error: Exception) {
                  // Errors raised while dispatching are logged as a new entry
                  this@Logger.log(
                    LogEntry(
                      message = error.message ?: "",
                      level = LogLevel.ERROR, throwable = error
                    )
                  )
                }
                // Removing both map entries lets the next entry with this tag start a new batch.
                debouncer.onComplete()
                _debouncers.remove(tag)
                _pendingEntries.remove(tag)
                }

              },
              ErrorConsumer()
            )
          _debouncers[tag] = debouncer
        }
        // Called for every entry, including the first, to start or restart the debounce window.
        _debouncers[tag]?.onNext(true)
        }
      }
    }
  }

  /**
   * Starts an ERROR entry with an empty message; it is only written once passed to log.
   */
  fun newErrorEntry() = LogEntry(
    level = LogLevel.ERROR
  )

  fun newEntryWarn() = LogEntry(
    level = LogLevel.WARN
  )

  /**
   * Filters again because dispatch can be called directly, then sends the entry to each appender
   * in the order they were added.
   */
  fun dispatch(entry: LogEntry) {
    if (entry.level < minLevel) return
    for (appender in _appenders) {
      appender.append(entry)
    }
    // The parent applies its own minimum level, so an entry can reach local appenders yet be
    // dropped higher up.
    parent?.log(entry)
  }

  /**
   * Only log holds this logger's monitor; the debounce maps are guarded by their own lock.
   */
  @Synchronized
  fun log(entry: LogEntry) {
    if (entry.level < minLevel) return

    // Tagged entries are processed on the scheduler thread, so log returns before they are
    // collected.
    if (entry.tag != null) {
      _scheduler.scheduleDirect(DebouncedLogTask(entry))
    } else {
      dispatch(entry)
    }
  }

  /**
   * Each helper wraps its tag in a one-element tags set and builds extras from the pairs, a later
   * duplicate key replacing an earlier one; since no debounce tag is set, these entries are
   * dispatched immediately.
   */
  fun logError(
    tag: String,
    message: String?,
    throwable: Throwable?,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        message = message,
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.ERROR,
        throwable = throwable,
        extras = mapOf(*map)
      )
    )
  }

  /**
   * No message is given, so the entry keeps the default empty message.
   */
  fun logErrorWithCause(
    tag: String,
    throwable: Throwable?,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.ERROR,
        throwable = throwable,
        extras = mapOf(*map)
      )
    )
  }

  fun logErrorMessage(
    tag: String,
    message: String?,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        message = message,
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.ERROR,
        throwable = null,
        extras = mapOf(*map)
      )
    )
  }

  fun logWarn(
    tag: String,
    message: String?,
    throwable: Throwable?,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        message = message,
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.WARN,
        throwable = throwable,
        extras = mapOf(*map)
      )
    )
  }

  fun logWarnMessage(
    tag: String,
    message: String?,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        message = message,
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.WARN,
        throwable = null,
        extras = mapOf(*map)
      )
    )
  }

  fun logInfo(
    tag: String,
    message: String,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        message = message,
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.INFO,
        extras = mapOf(*map)
      )
    )
  }

  fun logDebug(
    tag: String,
    message: String,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        message = message,
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.DEBUG,
        extras = mapOf(*map)
      )
    )
  }

  fun logTrace(
    tag: String,
    message: String,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        message = message,
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.TRACE,
        extras = mapOf(*map)
      )
    )
  }

  /**
   * Like logErrorWithCause, the message stays empty, so LogcatAppender writes it through the
   * throwable-only Log.wtf overload when a throwable is present.
   */
  fun logWtf(
    tag: String,
    throwable: Throwable?,
    vararg map: Pair<String, Any>
  ) {
     log(
      LogEntry(
        tags = arrayOf(tag).toMutableSet(),
        level = LogLevel.WTF,
        throwable = throwable,
        extras = mapOf(*map)
      )
    )
  }

}
