/*
 * Checks RTMP URL parsing, then replays a scripted server byte stream through RtmpSession,
 * ChunkReader and MessageWriter. It checks both the FLV bytes a reader copies out and the chunks
 * the client writes back. The chunk helper frames each server message by the rules the reader must
 * undo, and it tracks the server's chunk size, so messages after a Set Chunk Size are split at
 * 4096 instead of 128. Both outputs are then parsed back by hand: FLV tags by their 11-byte
 * headers and trailing sizes, and client messages by type 0 headers and type 3 continuations.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import amf.AmfUtils;
import input.ChunkReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Test;
import output.MessageWriter;

/** RTMP URL splitting, and a session played from server chunk bytes up to FLV tags. */
public class RtmpChunkStreamTest {

    @Test
    public void splitsRtmpUrls() {
        // The playpath is the last path segment with its query kept, so the slash inside the query
        // does not split it; app and tcUrl stop before that segment.
        RtmpAddress a = RtmpAddress.parse("rtmp://127.0.0.1:19350/live/cam1?token=a/b");
        assertEquals(Arrays.asList("127.0.0.1", 19350, "live", "cam1?token=a/b", "rtmp://127.0.0.1:19350/live"),
                Arrays.asList(a.host, a.port, a.app, a.playpath, a.tcUrl));
        // Without a port the default 1935 is used and left out of tcUrl; the IPv6 brackets are
        // dropped from host but kept in tcUrl, and every segment before the last forms the app.
        RtmpAddress b = RtmpAddress.parse("rtmp://[::1]/app/inst/name");
        assertEquals(Arrays.asList("::1", 1935, "app/inst", "name", "rtmp://[::1]/app/inst"),
                Arrays.asList(b.host, b.port, b.app, b.playpath, b.tcUrl));
        // A URL with a single path segment has no playpath and is rejected as an invalid source,
        // while the rtmps scheme is refused as unsupported.
        assertEquals(DecoderError.INVALID_SOURCE,
                assertThrows(RtmpException.class, () -> RtmpAddress.parse("rtmp://host/live")).kind);
        assertEquals(DecoderError.NETWORK_PROTOCOL_UNSUPPORTED,
                assertThrows(RtmpException.class, () -> RtmpAddress.parse("rtmps://host/live/x")).kind);
    }

    @Test
    public void playsChunkStreamToFlv() throws Exception {
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        chunk(server, 0, 2, 0, 5, 0, u32(1000));                    // window ack size 1000
        chunk(server, 0, 2, 0, 6, 0, cat(u32(2500000), new byte[]{2})); // dynamic: ignored at first
        chunk(server, 0, 2, 0, 6, 0, cat(u32(2500000), new byte[]{0})); // hard: answered once
        // Event 6 carries a timestamp that the client must echo back in an event 7 response, as
        // checked in the sent list.
        chunk(server, 0, 2, 0, 4, 0, cat(new byte[]{0, 6}, u32(0x12345678))); // ping request
        Map connected = new LinkedHashMap();
        connected.put("level", "status");
        connected.put("code", "NetConnection.Connect.Success");
        connected.put("description", "Connection succeeded, and this text pushes the message past one 128-byte chunk.");
        // The same map is later sent as the connect command object, so the client's first message
        // is also split into 128-byte chunks.
        chunk(server, 0, 3, 0, 20, 0, amf("_result", 1.0, null, connected));
        chunk(server, 0, 2, 0, 1, 0, u32(4096));                    // set chunk size
        // The stream id 1.0 in the createStream result becomes the message stream id of play and
        // of all later media.
        chunk(server, 0, 3, 0, 20, 0, amf("_result", 2.0, null, 1.0));
        Map start = new LinkedHashMap();
        start.put("level", "status");
        start.put("code", "NetStream.Play.Start");
        chunk(server, 0, 5, 0, 20, 1, amf("onStatus", 0.0, null, start));
        // onMetaData as an ECMA array: count 1, "width" = 1280, then the end marker
        chunk(server, 0, 5, 0, 18, 1, cat(amf("onMetaData"), new byte[]{8, 0, 0, 0, 1, 0, 5, 'w', 'i', 'd', 't', 'h'},
                amf(1280.0), new byte[]{0, 0, 9}));
        // A 22-byte AVC sequence header and, below it, a 4-byte AAC sequence header; both come out
        // as the first FLV tags, with time 0.
        byte[] avcConfig = {0x17, 0, 0, 0, 0, 1, 0x64, 0, 0x1f, (byte) 0xff, (byte) 0xe1, 0, 4, 0x67, 0x64, 0, 0x1f, 1, 0, 2, 0x68, (byte) 0xee};
        chunk(server, 0, 6, 0, 9, 1, avcConfig);
        byte[] aacConfig = {(byte) 0xaf, 0, 0x12, 0x10};
        // Chunk stream 70 is written as a 0 byte followed by 6, which is the id minus 64.
        chunk(server, 0, 70, 0, 8, 1, aacConfig);                   // two-byte basic header
        byte[] keyframe = new byte[5000];                           // two 4096 chunks, extended time
        System.arraycopy(new byte[]{0x17, 1, 0, 0, 0, 0, 0, 0x13, 0x7f}, 0, keyframe, 0, 9);
        // 0x1000010 = 16777232 does not fit the 24-bit field, so the header holds 0xffffff and the
        // full time follows in each of the message's two chunks.
        chunk(server, 0, 6, 0x1000010L, 9, 1, keyframe);
        byte[] frame = {0x27, 1, 0, 0, 0, 0, 0, 0, 2, 0x41, 0x42};
        // Type 1 omits the stream id, so the reader reuses stream 1 from the previous message on
        // chunk stream 6 and adds 40, giving 16777272.
        chunk(server, 1, 6, 40, 9, 1, frame);                       // type 1: delta 40
        // Type 3 repeats the length, type and delta, giving 16777312.
        chunk(server, 3, 6, 0, 9, 1, frame);                        // type 3: same delta again

        RtmpSession session = new RtmpSession(RtmpAddress.parse("rtmp://127.0.0.1/live/cam1"), new AtomicLong());
        ByteArrayOutputStream client = new ByteArrayOutputStream();
        // Client output goes into client, so every byte the session writes can be decoded after
        // the run.
        session.flow = new RingBufferOutputStream(client, () -> kotlin.Unit.INSTANCE);
        session.writer = new MessageWriter(session.flow);
        ChunkReader reader = new ChunkReader();
        // Server bytes are read through a ByteCountingInputStream tied to the session; the
        // acknowledgements checked at the end count these bytes against the window of 1000.
        reader.input = new ByteCountingInputStream(session, new ByteArrayInputStream(server.toByteArray()));
        reader.chunkStreams = new LinkedHashMap();
        // The reader starts at 128 and has to adopt 4096 from the Set Chunk Size message.
        reader.chunkSize = 128;
        session.reader = reader;
        // connect starts the exchange; each readMessage call handles one server message and may
        // write replies.
        session.sendCommand(0, "connect", 1.0, connected);
        while (!session.playing) {
            session.readMessage();
        }
        ByteArrayOutputStream flv = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        // The loop stops once every expected byte is out: 13 for the header plus 15 per tag (11
        // header, 4 trailing size) and the payloads, that is 13 + 37 + 19 + 5015 + 2 × 26 = 5136.
        while (flv.size() < 13 + 15 + avcConfig.length + 15 + aacConfig.length + 15 + keyframe.length + 2 * (15 + frame.length)) {
            // Each call copies at most 1000 bytes into buffer and returns the count copied.
            int read = ((Number) session.runGuarded(new ByteRangeCopier(session, buffer.length, buffer, 0))).intValue();
            session.pauseTimeout();
            flv.write(buffer, 0, read);
        }
        session.close();

        // FLV: header with audio and video, then the held headers, the keyframe and the two frames
        byte[] out = flv.toByteArray();
        // Flags 5 mean audio and video; 9 is the header length, followed by a zero first
        // previous-tag size.
        assertArrayEquals(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0}, Arrays.copyOf(out, 13));
        List<long[]> tags = new ArrayList<>();
        for (int at = 13; at < out.length; ) {
            int size = (int) be(out, at + 1, 3);
            // FLV keeps the low 24 bits of the time in three bytes and the high 8 bits in the next
            // byte, so 16777232 = 0x01000010 reads as 0x000010 plus 0x01 << 24.
            long time = be(out, at + 4, 3) | (long) (out[at + 7] & 0xff) << 24;
            tags.add(new long[]{out[at], size, time});
            // Each tag ends with its full length, 11 + size.
            assertEquals(11 + size, be(out, at + 11 + size, 4));
            if (size == keyframe.length) {
                assertArrayEquals(keyframe, Arrays.copyOfRange(out, at + 11, at + 11 + size));
            }
            at += 15 + size;
        }
        // No tag appears for onMetaData, and the frames carry the timestamps traced above.
        assertEquals("[[9, 22, 0], [8, 4, 0], [9, 5000, 16777232], [9, 11, 16777272], [9, 11, 16777312]]",
                Arrays.deepToString(tags.toArray()));

        // What the client sent, in 128-byte chunks: commands, replies and acknowledgements
        List<String> sent = new ArrayList<>();
        ByteArrayInputStream in = new ByteArrayInputStream(client.toByteArray());
        while (in.available() > 0) {
            // Every client message must start with a format 0 header, whose top two bits are 0;
            // only one-byte basic headers are expected.
            assertEquals(0, in.read() >> 6);
            byte[] header = in.readNBytes(11);
            // header[6] is the message type and header[7] is the low byte of the little-endian
            // stream id.
            int type = header[6];
            byte[] payload = new byte[(int) be(header, 3, 3)];
            // Each continuation of a message longer than 128 bytes begins with a type 3 basic
            // header.
            for (int got = 0; got < payload.length; got += 128) {
                if (got > 0) {
                    assertEquals(3, in.read() >> 6);
                }
                in.read(payload, got, Math.min(128, payload.length - got));
            }
            // Commands are decoded from AMF; other payloads are listed as signed bytes, as in the
            // expected strings.
            sent.add(type + ":" + header[7] + ":" + (type == 20 ? AmfUtils.decode(payload) : Arrays.toString(payload)));
        }
        assertEquals(Arrays.asList(
                "20:0:[connect, 1.0, {level=status, code=NetConnection.Connect.Success, description=Connection succeeded, and this text pushes the message past one 128-byte chunk.}]",
                "5:0:[0, 38, 37, -96]",                            // window ack size 2 500 000
                "4:0:[0, 7, 18, 52, 86, 120]",                     // ping response
                "20:0:[createStream, 2.0, null]",
                "4:0:[0, 3, 0, 0, 0, 1, 0, 0, 11, -72]",           // buffer length 3000 ms on stream 1
                "20:1:[play, 0.0, null, cam1, -1.0]",
                "3:0:[0, 0, 3, -24]",                              // acknowledgement of 1000 bytes
                "3:0:[0, 0, 7, -48]"),
                sent.subList(0, 8));
        // Everything past the first eight messages must be further acknowledgements.
        assertTrue(sent.subList(8, sent.size()).stream().allMatch(s -> s.startsWith("3:0:")));
    }

    /**
     * Encodes each value with AmfUtils, one after another, into one array, such as a command name
     * followed by its arguments.
     */
    private static byte[] amf(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (Object value : values) {
            AmfUtils.writeValue(new DataOutputStream(bytes), value);
        }
        return bytes.toByteArray();
    }

    // The server's chunk size, changed by the Set Chunk Size it sends.
    private int serverChunkSize = 128;

    // One message as the server sends it: a type 0, 1 or 3 header, then chunks of the current size.
    private void chunk(ByteArrayOutputStream out, int format, int chunkStreamId, long time, int type, int streamId,
            byte[] payload) {
        // Chunk stream ids below 64 fit in the basic byte; ids from 64 to 319 use a zero byte
        // followed by the id minus 64.
        byte[] basic = chunkStreamId < 64 ? new byte[]{(byte) (format << 6 | chunkStreamId)}
                : new byte[]{(byte) (format << 6), (byte) (chunkStreamId - 64)};
        // At or above 0xffffff the time cannot fit the 24-bit field, so 0xffffff marks that a
        // 4-byte time follows.
        boolean extended = time >= 0xffffff;
        out.writeBytes(basic);
        if (format < 3) {
            // u32 gives four big-endian bytes, and the top one is dropped for these 3-byte fields.
            out.writeBytes(Arrays.copyOfRange(u32(extended ? 0xffffff : time), 1, 4));
            out.writeBytes(Arrays.copyOfRange(u32(payload.length), 1, 4));
            out.write(type);
        }
        if (format == 0) {
            // Only the low byte of the little-endian stream id is written, which holds for ids
            // below 256.
            out.writeBytes(new byte[]{(byte) streamId, 0, 0, 0});
        }
        for (int at = 0; at < payload.length; at += serverChunkSize) {
            if (at > 0) {
                // Continuation chunks reuse the basic header with the format bits set to 3.
                out.write(0xc0 | basic[0]);
                out.writeBytes(Arrays.copyOfRange(basic, 1, basic.length));
            }
            if (extended) {
                // The extended time is repeated in every chunk of the message, continuations
                // included.
                out.writeBytes(u32(time));
            }
            out.write(payload, at, Math.min(serverChunkSize, payload.length - at));
        }
        // The new size applies only after the Set Chunk Size message itself, so it is taken from
        // the payload after that message is written.
        if (type == 1) {
            serverChunkSize = (int) be(payload, 0, 4);
        }
    }

    private static byte[] u32(long value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Reads count bytes as an unsigned big-endian number, masking each byte so negative bytes add
     * 0 to 255.
     */
    private static long be(byte[] bytes, int at, int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 8 | bytes[at + i] & 0xff;
        }
        return value;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
