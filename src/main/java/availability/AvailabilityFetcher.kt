/*
 * Carries an executor and an availability value that kind 29 queued work hands to a completer.
 */
package availability

import java.util.concurrent.Executor

class AvailabilityFetcher(val executor: Executor, val availability: Any?)
