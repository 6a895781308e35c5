package mr.paroli.nekonotify.game

/**
 * Runs `Game.update` and then `Game.draw` in a tight loop on its own thread until `shutdown`
 * clears the volatile flag.
 */
internal class GameThread(private val game: Game) : Thread() {
    @Volatile
    private var running = true
    private val frameRate = 100

    override fun run() {
        var lastTime = System.currentTimeMillis()
        var currentTime: Long
        while (running) {
            currentTime = System.currentTimeMillis()
            val elapsed = currentTime - lastTime
            // A gap of 100 ms or more skips that pass, but `lastTime` still moves forward.
            if (elapsed < frameRate) {
                game.update(elapsed)
                game.draw()
            }
            lastTime = currentTime
        }
    }

    fun shutdown() {
        running = false
    }

}
