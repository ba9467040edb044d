/*
 * Runs playback by polling packets and sending audio packets to the audio output and video packets
 * either to a software output stage or to a local buffer, while rendering frames against the
 * current position. Each pass compares a saved seek generation with the current one, and a change
 * clears the buffered video so stale packets are dropped. When no packet is left, the remaining
 * video is handed over and the renderer and stage are flushed. The loop then waits for the audio
 * track to play out before it reports completion.
 */
package dev.beltezo.yl_player_android

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield
import output.OutputStage
import playback.PlaybackStatus

internal suspend fun FfmpegPlayer.audioPlaybackLoop(scope: CoroutineScope) {
    try {
        val buffer = ArrayDeque<YlNativePacket>()
        // The stage exists only in SOFTWARE output mode; otherwise video packets go through the
        // buffer and dispatchPacket.
        val stage: OutputStage? = if (outputMode == DecodeMode.SOFTWARE) {
            OutputStage(
                FrameSource(this, 0),
                FrameSource(this, 1),
                PlaybackStateSupplier(this, 2)
            )
        } else null
        // Snapshot of the seek generation that the packets now held belong to.
        var generation = currentSeekGeneration

        while (scope.isActive && !isReleased) {
            if (!playing) {
                delay(10)
                continue
            }

            if (generation != currentSeekGeneration) {
                buffer.clear()
                stage?.queue?.clear()
                generation = currentSeekGeneration
            }

            val output = audioOutput
            // writePending returns the amount written, and zero means the track took nothing, so
            // the loop sleeps 2 ms instead of spinning with yield.
            if (output != null && output.pendingChunk.data != null) {
                // Pending audio data is written out before more packets are read.
                val written = output.writePending()
                renderDueFrames(buffer)
                stage?.let { updateFrameState(it.advance(currentPosition())) }
                lastPosition = currentPosition()
                if (written == 0) {
                    delay(2)
                } else {
                    yield()
                }
                continue
            }

            val packet = packetQueue().poll()
            if (packet == null) {
                // End of stream: hand over the buffered video packets.
                while (buffer.isNotEmpty() && playing) {
                    if (!dispatchPacket(buffer.first(), generation)) break
                    buffer.removeFirst()
                }
                // A seek or release during the drain restarts the loop instead of reporting
                // completion.
                if (generation != currentSeekGeneration || isReleased) continue

                frameRenderer?.let {
                    val completed = it.flush()
                    updateFrameState(if (completed) 1 else 0)
                }
                if (stage != null) {
                    stage.onEndOfStream()
                    while (stage.queue.isNotEmpty() && playing) {
                        if (generation != currentSeekGeneration) break
                        drainStage(stage, generation)
                    }
                }

                // Wait until the audio track has played everything written to it.
                while (playing && !isReleased && generation == currentSeekGeneration) {
                    val current = audioOutput ?: break
                    val track = current.track ?: break
                    // playbackHeadPosition is an Int, and the mask reads it as unsigned 32-bit, so
                    // a head past Int.MAX_VALUE, such as -1, becomes 4294967295 rather than a
                    // negative count.
                    if ((track.playbackHeadPosition.toLong() and 0xffffffffL) >= current.framesWritten) break
                    delay(2)
                }
                // A pause or seek during the wait skips completion, and the loop goes on.
                if (playing && !isReleased && generation == currentSeekGeneration) {
                    playing = false
                    audioOutput?.let {
                        it.playing = false
                        it.track?.pause()
                    }
                    updateStatus(PlaybackStatus.COMPLETED, true)
                    return
                }
                continue
            }

            val streamIndex = packet.streamIndex
            if (streamIndex == audioStreamIndex) {
                audioOutput?.queuePacket(packet)
                renderDueFrames(buffer)
                stage?.let { updateFrameState(it.advance(currentPosition())) }
            } else {
                val streamInfo = selectedVideoStream
                if (streamInfo != null && streamIndex == streamInfo.index) {
                    if (stage != null) {
                        // Wait for room in the stage queue before handing over the packet.
                        while (stage.queue.size >= 30 && generation == currentSeekGeneration) {
                            drainStage(stage, generation)
                        }
                        if (generation == currentSeekGeneration && !isReleased) {
                            stage.sink(packet)
                        }
                        continue
                    }
                    buffer.addLast(packet)
                    renderDueFrames(buffer)
                    // Past 30 buffered packets the oldest is offered to dispatchPacket, and if
                    // that returns false it stays queued, so the buffer can grow beyond 30.
                    if (buffer.size > 30) {
                        if (dispatchPacket(buffer.first(), generation)) {
                            buffer.removeFirst()
                        }
                    }
                }
            }

            lastPosition = currentPosition()
            emitEvent(PlaybackEvent(positionMs(), durationMs()))
            yield()
        }
    } catch (e: CancellationException) {
        // Cancellation ends the loop quietly.
    } catch (e: Throwable) {
        // Any other failure, including one from the output or renderer, ends the loop and is
        // reported once through onPlaybackError.
        onPlaybackError(e)
    }
}
