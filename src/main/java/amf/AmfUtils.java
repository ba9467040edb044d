/*
 * Turns an AMF0 payload into Java values and Java values back into AMF0 bytes. decode reads values
 * until the input is used up, and readValue branches on the marker byte, recursing through
 * readProperties and strict arrays with a depth count. Every string and array length is checked
 * against the bytes left before anything is allocated. writeValue mirrors this on a
 * DataOutputStream, whose big-endian writes match AMF0's byte order, under the same depth limit.
 * Malformed input ends in ProtocolUtils.fail, and write errors surface as the original
 * IOException, unchecked.
 */
package amf;

import app.protocol.ProtocolUtils;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AMF0, the encoding of RTMP command (20) and data (18) messages. Numbers are Double, booleans
 * Boolean, strings String, objects and ECMA arrays Map (keys in wire order), strict arrays List,
 * null and undefined null.
 */
public final class AmfUtils {
    // Nesting beyond this depth is refused, so a hostile payload cannot exhaust the stack.
    private static final int MAX_DEPTH = 32;

    /**
     * No instances; everything here is static.
     */
    private AmfUtils() {
    }

    // Every value in the payload, in order; the payload must end exactly after the last one.
    public static List decode(byte[] payload) {
        ByteArrayInputStream input = new ByteArrayInputStream(payload);
        List values = new ArrayList();
        // An empty payload yields an empty list, and values keep wire order, so a command name, a
        // transaction number and an object give a list of three.
        while (input.available() > 0) {
            values.add(readValue(input, 0));
        }
        return values;
    }

    private static Object readValue(ByteArrayInputStream input, int depth) {
        // Top-level values sit at depth 0 and each property or array element one level deeper, so
        // a value at depth 33 is refused.
        if (depth > MAX_DEPTH) {
            ProtocolUtils.fail();
            // If fail returns instead of throwing, throw null still ends the branch, with a
            // NullPointerException.
            throw null;
        }
        int marker = ProtocolUtils.readU8(input);
        switch (marker) {
            case 0x00:
                // Eight bytes, high word first, read as the IEEE 754 bits of a double.
                return Double.longBitsToDouble(readU64(input));
            case 0x01:
                // Any nonzero byte counts as true.
                return ProtocolUtils.readU8(input) != 0;
            case 0x02:
                // Java evaluates the left read first, so the first byte is the high one: bytes
                // 0x01 0x02 give a length of 258.
                return readString(input, ProtocolUtils.readU8(input) << 8 | ProtocolUtils.readU8(input));
            case 0x03:
                return readProperties(input, depth);
            case 0x05:
            case 0x06:
                // 0x05 and 0x06 both become null, so null and undefined cannot be told apart after
                // decoding.
                return null;
            case 0x08:
                // The ECMA array's count is only a hint; its properties end like an object's.
                ProtocolUtils.readU32(input);
                return readProperties(input, depth);
            case 0x0a: {
                long count = ProtocolUtils.readU32(input);
                // Each element takes at least one byte, so a count beyond the bytes left is false.
                if (count > input.available()) {
                    ProtocolUtils.fail();
                    throw null;
                }
                // Because count is at most available(), which is an int, this cast cannot wrap.
                List list = new ArrayList((int) count);
                for (long i = 0; i < count; i++) {
                    list.add(readValue(input, depth + 1));
                }
                return list;
            }
            case 0x0b: {
                // Date: milliseconds as a double, then a time zone that is always sent as 0.
                double millis = Double.longBitsToDouble(readU64(input));
                ProtocolUtils.readU8(input);
                ProtocolUtils.readU8(input);
                // The date comes back as a plain Double, so callers see it as a number.
                return millis;
            }
            case 0x0c: {
                long length = ProtocolUtils.readU32(input);
                // A length beyond the bytes left fails before the cast to int and before any
                // allocation.
                if (length > input.available()) {
                    ProtocolUtils.fail();
                    throw null;
                }
                return readString(input, (int) length);
            }
            default:
                // References, movie clips, records, XML and typed objects are not part of a stream.
                ProtocolUtils.fail();
                throw null;
        }
    }

    // Name/value pairs up to the empty name followed by the object-end marker 0x09.
    private static Map readProperties(ByteArrayInputStream input, int depth) {
        // LinkedHashMap keeps the wire order; a repeated name keeps its first position but takes
        // the later value.
        Map map = new LinkedHashMap();
        while (true) {
            String key = readString(input, ProtocolUtils.readU8(input) << 8 | ProtocolUtils.readU8(input));
            // Only an empty name ends the object, and it must be followed by 0x09 or the payload
            // is refused.
            if (key.isEmpty()) {
                if (ProtocolUtils.readU8(input) != 0x09) {
                    ProtocolUtils.fail();
                    throw null;
                }
                return map;
            }
            map.put(key, readValue(input, depth + 1));
        }
    }

    private static String readString(ByteArrayInputStream input, int length) {
        // Checking first keeps a false length from allocating a large array.
        if (length > input.available()) {
            ProtocolUtils.fail();
            throw null;
        }
        byte[] bytes = new byte[length];
        ProtocolUtils.readFully(input, bytes, 0, length);
        // Malformed UTF-8 becomes replacement characters rather than an error, as new String with
        // a Charset does.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static long readU64(ByteArrayInputStream input) {
        // The first 32-bit read forms the high half, since the left operand is evaluated first.
        return ProtocolUtils.readU32(input) << 32 | ProtocolUtils.readU32(input);
    }

    // Writes one value; any Number goes out as an AMF0 number.
    public static void writeValue(DataOutputStream output, Object value) {
        writeValue(output, value, 0);
    }

    private static void writeValue(DataOutputStream output, Object value, int depth) {
        // The writer uses the reader's limit, so it never nests deeper than decode accepts.
        if (depth > MAX_DEPTH) {
            ProtocolUtils.failOverflow();
            throw null;
        }
        try {
            if (value == null) {
                output.writeByte(0x05);
            } else if (value instanceof Number) {
                output.writeByte(0x00);
                output.writeDouble(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                output.writeByte(0x01);
                output.writeByte((Boolean) value ? 1 : 0);
            } else if (value instanceof String) {
                byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                // The limit counts UTF-8 bytes, not characters, so 70000 bytes go out as 0x0c and
                // a 32-bit 70000, and a shorter text of multi-byte characters can cross it too.
                if (bytes.length > 0xffff) {
                    output.writeByte(0x0c);
                    output.writeInt(bytes.length);
                } else {
                    output.writeByte(0x02);
                    output.writeShort(bytes.length);
                }
                output.write(bytes);
            } else if (value instanceof Map) {
                output.writeByte(0x03);
                for (Object entry : ((Map) value).entrySet()) {
                    // String.valueOf turns any key into a name; a null key becomes the four
                    // letters null.
                    byte[] key = String.valueOf(((Map.Entry) entry).getKey()).getBytes(StandardCharsets.UTF_8);
                    // An empty or over-long name cannot be written: empty would end the object.
                    if (key.length == 0 || key.length > 0xffff) {
                        throw new IllegalArgumentException("AMF0 property name");
                    }
                    output.writeShort(key.length);
                    output.write(key);
                    writeValue(output, ((Map.Entry) entry).getValue(), depth + 1);
                }
                // The empty name and 0x09 are the end that readProperties expects.
                output.writeShort(0);
                output.writeByte(0x09);
            } else if (value instanceof List) {
                List list = (List) value;
                output.writeByte(0x0a);
                // The count is the list's size, followed by each element one level deeper.
                output.writeInt(list.size());
                for (Object element : list) {
                    writeValue(output, element, depth + 1);
                }
            } else {
                // Types with no branch above, such as a byte array or a java.util.Date, fail here.
                throw new IllegalArgumentException("No AMF0 form for " + value.getClass().getName());
            }
        } catch (IOException e) {
            // sneakyThrow rethrows the IOException itself, so callers see it without a checked
            // declaration.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
