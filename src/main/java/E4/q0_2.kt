package E4

/** DelayCoroutine.kt's name for the Pigeon seek command (skipToCommand). */
typealias q0_2 = app.channel.SeekCommand
