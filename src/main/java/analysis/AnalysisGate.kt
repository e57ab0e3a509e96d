/*
 * A single volatile busy flag, so a write on one thread is seen by readers on others.
 */
package analysis

class AnalysisGate {
    @Volatile
    var busy = false
}
