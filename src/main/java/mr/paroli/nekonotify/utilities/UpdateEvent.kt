package mr.paroli.nekonotify.utilities

/**
 * Empty marker that Master posts on the default EventBus after each state change and on every
 * clock tick.
 */
class UpdateEvent
