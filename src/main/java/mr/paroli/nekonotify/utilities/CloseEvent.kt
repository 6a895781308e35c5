/*
 * Declares an empty class whose instances carry meaning only through their type.
 */
package mr.paroli.nekonotify.utilities

class CloseEvent
