/*
 * Defines three risk levels; the service drops its notification and stops at Beyond.
 */
package mr.paroli.nekonotify.objects

enum class Risk {
    None,
    Risk,
    Beyond
}
