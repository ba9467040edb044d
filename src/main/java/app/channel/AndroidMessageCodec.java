/*
 * Translates between this plugin's Pigeon messages and enums and the bytes of a Flutter platform
 * channel by extending StandardMessageCodec. On read, the base class reads a type byte and hands
 * it to readValueOfType. That method maps 129 to 143 and 188 to enum constants, rebuilds messages
 * through fromList for 144 to 187, and passes anything else back to the base class. On write,
 * writeValue tests the value's class and emits the matching type byte. It then recurses on the
 * wire int or field list, so nested values reuse the same dispatch. The numbers must equal the
 * Dart side's codec exactly.
 */
package app.channel;

import io.flutter.plugin.common.StandardMessageCodec;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import wire.EnumCodec;

/*
 * Type numbers of the yl_player_android Pigeon types. Each value is written as its type byte
 * followed by, for an enum, its wireValue (an int) and, for a message, its toList() (a list of
 * the constructor arguments in order). Everything else is StandardMessageCodec's own format.
 * The numbering (enums first, then messages) is the one the example scripts and tests use.
 *
 *   129  AssessmentOutcome (enum)
 *   130  BufferKind (enum)
 *   131  CandidateEngine (enum)
 *   132  DecoderEvidence (enum)
 *   133  DecoderMode (enum)
 *   134  DecoderPolicy (enum)
 *   135  FailureScope (enum)
 *   136  LatencyMode (enum)
 *   137  ManagementMode (enum)
 *   138  StreamFormat (enum)
 *   139  NetworkPolicyKind (enum)
 *   140  PlayerStatus (enum)
 *   141  SourceKind (enum)
 *   142  StreamIntent (enum)
 *   143  TrackKind (enum)
 *   144  AssessRequest
 *   145  AssessmentReply
 *   146  BufferStrategyMessage
 *   147  CapabilitiesMessage
 *   148  CreateReply
 *   149  CreateRequest
 *   150  DiagnosticsMessage
 *   151  DrmConfigMessage
 *   152  DrmExchangeId
 *   153  DrmLicenseReply
 *   154  DrmLicenseRequest
 *   155  DrmSupportMessage
 *   156  FailureMessage
 *   157  FallbackMessage
 *   158  LivePlaybackConfig
 *   159  LivePlaybackModeCommand
 *   160  LoadOptionsMessage
 *   161  LoadRequest
 *   162  MetricsMessage
 *   163  NetworkPolicyMessage
 *   164  OutputRenderedMessage
 *   165  PlayerOptionsMessage
 *   166  ProtectedSurfaceMessage
 *   167  ProtectedViewAck
 *   168  ProtectedViewCommand
 *   169  Rejection
 *   170  RetryScheduledMessage
 *   171  SeekCommand
 *   172  SeekRangeMessage
 *   173  SessionCommand
 *   174  SessionKey
 *   175  SizeMessage
 *   176  SourceMessage
 *   177  SpeedCommand
 *   178  StateDeltaMessage
 *   179  StateMessage
 *   180  TrackCommand
 *   181  TrackMessage
 *   182  ValueMapsMessage
 *   183  VideoConstraints
 *   184  VideoConstraintsCommand
 *   185  VideoGeometry
 *   186  VideoSelectionMessage
 *   187  VideoTrackCommand
 *   188  channel.PlaybackFeature (enum; its ordinal is its wire value)
 */

/**
 * Codec of every yl_player_android Pigeon channel: the host APIs, the Flutter APIs and the DRM
 * channels. ValueCodec(0), which ModuleFactory builds, is this codec as well.
 */
public class AndroidMessageCodec extends StandardMessageCodec {
    /**
     * This class adds no fields, so the one shared instance can serve every channel at once.
     */
    public static final AndroidMessageCodec INSTANCE = new AndroidMessageCodec();

    /**
     * Protected, so code outside the package and its subclasses goes through INSTANCE instead of
     * building another copy.
     */
    protected AndroidMessageCodec() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        // Java bytes are signed, so type 129 arrives as -127 and the mask turns it back into 129.
        // Without it no case here would match, and every custom type would reach the base class,
        // which rejects bytes it does not know.
        switch (type & 0xFF) {
            // Enum values are keyed by wireValue, not by position, so reordering
            // AssessmentOutcome's constants changes nothing on the wire as long as each keeps its
            // wireValue.
            case 129: {
                Integer raw = readRaw(buffer);
                // A null payload gives null. Otherwise EnumCodec.ofRaw gets all constants, a key
                // function reading wireValue and the raw int, and that key function is the only
                // link between wire number and constant.
                return raw == null ? null : EnumCodec.ofRaw(AssessmentOutcome.values(), value -> value.wireValue, raw);
            }
            case 130: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(BufferKind.values(), value -> value.wireValue, raw);
            }
            case 131: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(CandidateEngine.values(), value -> value.wireValue, raw);
            }
            case 132: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(DecoderEvidence.values(), value -> value.wireValue, raw);
            }
            // DecoderMode and DecoderPolicy are told apart only by the type byte: the same int is
            // looked up among DecoderMode's constants under 133 and among DecoderPolicy's under
            // 134.
            case 133: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(DecoderMode.values(), value -> value.wireValue, raw);
            }
            case 134: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(DecoderPolicy.values(), value -> value.wireValue, raw);
            }
            case 135: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(FailureScope.values(), value -> value.wireValue, raw);
            }
            case 136: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(LatencyMode.values(), value -> value.wireValue, raw);
            }
            case 137: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(ManagementMode.values(), value -> value.wireValue, raw);
            }
            // StreamFormat sits at 138, between ManagementMode and NetworkPolicyKind, out of
            // alphabetical order; each number is fixed per type and must equal the Dart codec's,
            // not be derived by sorting.
            case 138: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(StreamFormat.values(), value -> value.wireValue, raw);
            }
            case 139: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(NetworkPolicyKind.values(), value -> value.wireValue, raw);
            }
            // For example, 140 is 0x8C, read as -116 before the mask restores it.
            case 140: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(PlayerStatus.values(), value -> value.wireValue, raw);
            }
            case 141: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(SourceKind.values(), value -> value.wireValue, raw);
            }
            case 142: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(StreamIntent.values(), value -> value.wireValue, raw);
            }
            // TrackKind at 143 is the last enum, and from 144 on the payload is a list rather than
            // a number.
            case 143: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(TrackKind.values(), value -> value.wireValue, raw);
            }
            // The list is read with this same codec, so nested custom values such as an enum field
            // or an inner message are already converted when fromList reads the fields by
            // position.
            case 144: {
                // The cast is unchecked only for the element type: a payload that is not a List
                // fails here with ClassCastException, before fromList.
                List<Object> list = (List<Object>) readValue(buffer);
                // A null payload gives a null message instead of calling fromList.
                return list == null ? null : AssessRequest.fromList(list);
            }
            case 145: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : AssessmentReply.fromList(list);
            }
            case 146: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : BufferStrategyMessage.fromList(list);
            }
            case 147: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : CapabilitiesMessage.fromList(list);
            }
            // CreateReply takes 148 and CreateRequest 149, because within each group the numbers
            // follow names, not the order of a call and its answer.
            case 148: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : CreateReply.fromList(list);
            }
            case 149: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : CreateRequest.fromList(list);
            }
            case 150: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : DiagnosticsMessage.fromList(list);
            }
            case 151: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : DrmConfigMessage.fromList(list);
            }
            case 152: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : DrmExchangeId.fromList(list);
            }
            case 153: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : DrmLicenseReply.fromList(list);
            }
            case 154: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : DrmLicenseRequest.fromList(list);
            }
            case 155: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : DrmSupportMessage.fromList(list);
            }
            case 156: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : FailureMessage.fromList(list);
            }
            case 157: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : FallbackMessage.fromList(list);
            }
            case 158: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : LivePlaybackConfig.fromList(list);
            }
            case 159: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : LivePlaybackModeCommand.fromList(list);
            }
            case 160: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : LoadOptionsMessage.fromList(list);
            }
            case 161: {
                List<Object> list = (List<Object>) readValue(buffer);
                // A new message type needs a fresh number here, in writeValue and in the Dart
                // codec together. A number known on one side only ends in the base class's
                // IllegalArgumentException or in a value of the wrong type.
                return list == null ? null : LoadRequest.fromList(list);
            }
            case 162: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : MetricsMessage.fromList(list);
            }
            case 163: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : NetworkPolicyMessage.fromList(list);
            }
            case 164: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : OutputRenderedMessage.fromList(list);
            }
            case 165: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : PlayerOptionsMessage.fromList(list);
            }
            case 166: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : ProtectedSurfaceMessage.fromList(list);
            }
            case 167: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : ProtectedViewAck.fromList(list);
            }
            case 168: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : ProtectedViewCommand.fromList(list);
            }
            case 169: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : Rejection.fromList(list);
            }
            case 170: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : RetryScheduledMessage.fromList(list);
            }
            case 171: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : SeekCommand.fromList(list);
            }
            case 172: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : SeekRangeMessage.fromList(list);
            }
            case 173: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : SessionCommand.fromList(list);
            }
            case 174: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : SessionKey.fromList(list);
            }
            case 175: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : SizeMessage.fromList(list);
            }
            case 176: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : SourceMessage.fromList(list);
            }
            case 177: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : SpeedCommand.fromList(list);
            }
            // StateDeltaMessage (178) and StateMessage (179) both arrive as field lists, and only
            // the type byte decides which fromList rebuilds them.
            case 178: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : StateDeltaMessage.fromList(list);
            }
            case 179: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : StateMessage.fromList(list);
            }
            case 180: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : TrackCommand.fromList(list);
            }
            case 181: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : TrackMessage.fromList(list);
            }
            case 182: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : ValueMapsMessage.fromList(list);
            }
            // VideoConstraints, the type PlayerAction kind 6 hands on, has its own byte, separate
            // from VideoConstraintsCommand at 184.
            case 183: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : VideoConstraints.fromList(list);
            }
            case 184: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : VideoConstraintsCommand.fromList(list);
            }
            case 185: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : VideoGeometry.fromList(list);
            }
            case 186: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : VideoSelectionMessage.fromList(list);
            }
            // VideoTrackCommand, 0xBB or -69 as a signed byte, is the last message, and 188
            // follows it.
            case 187: {
                List<Object> list = (List<Object>) readValue(buffer);
                return list == null ? null : VideoTrackCommand.fromList(list);
            }
            // PlaybackFeature is keyed by ordinal, so its declaration order is part of the wire
            // format: moving or inserting a constant changes the number of every one after it, and
            // the third constant is 2 on both read and write.
            case 188: {
                Integer raw = readRaw(buffer);
                return raw == null ? null : EnumCodec.ofRaw(channel.PlaybackFeature.values(), Enum::ordinal, raw);
            }
            // Type bytes outside 129 to 188 go to StandardMessageCodec. Its own types use the low
            // numbers: null, booleans, numbers, strings, byte and number arrays, lists and maps.
            // Any other byte makes it throw IllegalArgumentException.
            default:
                return super.readValueOfType(type, buffer);
        }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof AssessmentOutcome) {
            // ByteArrayOutputStream.write(int) keeps the low 8 bits, so 129 is the single byte
            // 0x81, which the reader sees as -127.
            stream.write(129);
            // The int falls through every instanceof test to super.writeValue, which writes it in
            // StandardMessageCodec's int form: for a wireValue of 2 the bytes are 129, the int
            // tag, then 2.
            writeValue(stream, ((AssessmentOutcome) value).wireValue);
        } else if (value instanceof BufferKind) {
            stream.write(130);
            writeValue(stream, ((BufferKind) value).wireValue);
        } else if (value instanceof CandidateEngine) {
            stream.write(131);
            writeValue(stream, ((CandidateEngine) value).wireValue);
        } else if (value instanceof DecoderEvidence) {
            stream.write(132);
            writeValue(stream, ((DecoderEvidence) value).wireValue);
        } else if (value instanceof DecoderMode) {
            stream.write(133);
            writeValue(stream, ((DecoderMode) value).wireValue);
        } else if (value instanceof DecoderPolicy) {
            stream.write(134);
            writeValue(stream, ((DecoderPolicy) value).wireValue);
        } else if (value instanceof FailureScope) {
            stream.write(135);
            writeValue(stream, ((FailureScope) value).wireValue);
        } else if (value instanceof LatencyMode) {
            stream.write(136);
            writeValue(stream, ((LatencyMode) value).wireValue);
        } else if (value instanceof ManagementMode) {
            stream.write(137);
            writeValue(stream, ((ManagementMode) value).wireValue);
        } else if (value instanceof StreamFormat) {
            stream.write(138);
            writeValue(stream, ((StreamFormat) value).wireValue);
        } else if (value instanceof NetworkPolicyKind) {
            stream.write(139);
            writeValue(stream, ((NetworkPolicyKind) value).wireValue);
        } else if (value instanceof PlayerStatus) {
            stream.write(140);
            writeValue(stream, ((PlayerStatus) value).wireValue);
        } else if (value instanceof SourceKind) {
            stream.write(141);
            writeValue(stream, ((SourceKind) value).wireValue);
        } else if (value instanceof StreamIntent) {
            stream.write(142);
            writeValue(stream, ((StreamIntent) value).wireValue);
        } else if (value instanceof TrackKind) {
            stream.write(143);
            writeValue(stream, ((TrackKind) value).wireValue);
        } else if (value instanceof AssessRequest) {
            stream.write(144);
            // Fields are written in toList() order, and fromList on the reading side takes them
            // back by the same positions.
            writeValue(stream, ((AssessRequest) value).toList());
        } else if (value instanceof AssessmentReply) {
            stream.write(145);
            writeValue(stream, ((AssessmentReply) value).toList());
        } else if (value instanceof BufferStrategyMessage) {
            stream.write(146);
            writeValue(stream, ((BufferStrategyMessage) value).toList());
        } else if (value instanceof CapabilitiesMessage) {
            stream.write(147);
            writeValue(stream, ((CapabilitiesMessage) value).toList());
        } else if (value instanceof CreateReply) {
            stream.write(148);
            writeValue(stream, ((CreateReply) value).toList());
        } else if (value instanceof CreateRequest) {
            stream.write(149);
            writeValue(stream, ((CreateRequest) value).toList());
        } else if (value instanceof DiagnosticsMessage) {
            stream.write(150);
            writeValue(stream, ((DiagnosticsMessage) value).toList());
        } else if (value instanceof DrmConfigMessage) {
            stream.write(151);
            writeValue(stream, ((DrmConfigMessage) value).toList());
        } else if (value instanceof DrmExchangeId) {
            stream.write(152);
            writeValue(stream, ((DrmExchangeId) value).toList());
        } else if (value instanceof DrmLicenseReply) {
            stream.write(153);
            writeValue(stream, ((DrmLicenseReply) value).toList());
        } else if (value instanceof DrmLicenseRequest) {
            stream.write(154);
            writeValue(stream, ((DrmLicenseRequest) value).toList());
        } else if (value instanceof DrmSupportMessage) {
            stream.write(155);
            writeValue(stream, ((DrmSupportMessage) value).toList());
        } else if (value instanceof FailureMessage) {
            stream.write(156);
            writeValue(stream, ((FailureMessage) value).toList());
        } else if (value instanceof FallbackMessage) {
            stream.write(157);
            writeValue(stream, ((FallbackMessage) value).toList());
        } else if (value instanceof LivePlaybackConfig) {
            stream.write(158);
            writeValue(stream, ((LivePlaybackConfig) value).toList());
        } else if (value instanceof LivePlaybackModeCommand) {
            stream.write(159);
            writeValue(stream, ((LivePlaybackModeCommand) value).toList());
        } else if (value instanceof LoadOptionsMessage) {
            stream.write(160);
            writeValue(stream, ((LoadOptionsMessage) value).toList());
        } else if (value instanceof LoadRequest) {
            stream.write(161);
            writeValue(stream, ((LoadRequest) value).toList());
        } else if (value instanceof MetricsMessage) {
            stream.write(162);
            writeValue(stream, ((MetricsMessage) value).toList());
        } else if (value instanceof NetworkPolicyMessage) {
            stream.write(163);
            writeValue(stream, ((NetworkPolicyMessage) value).toList());
        } else if (value instanceof OutputRenderedMessage) {
            stream.write(164);
            writeValue(stream, ((OutputRenderedMessage) value).toList());
        } else if (value instanceof PlayerOptionsMessage) {
            stream.write(165);
            writeValue(stream, ((PlayerOptionsMessage) value).toList());
        } else if (value instanceof ProtectedSurfaceMessage) {
            stream.write(166);
            writeValue(stream, ((ProtectedSurfaceMessage) value).toList());
        } else if (value instanceof ProtectedViewAck) {
            stream.write(167);
            writeValue(stream, ((ProtectedViewAck) value).toList());
        } else if (value instanceof ProtectedViewCommand) {
            stream.write(168);
            writeValue(stream, ((ProtectedViewCommand) value).toList());
        } else if (value instanceof Rejection) {
            stream.write(169);
            writeValue(stream, ((Rejection) value).toList());
        } else if (value instanceof RetryScheduledMessage) {
            stream.write(170);
            writeValue(stream, ((RetryScheduledMessage) value).toList());
        } else if (value instanceof SeekCommand) {
            stream.write(171);
            writeValue(stream, ((SeekCommand) value).toList());
        } else if (value instanceof SeekRangeMessage) {
            stream.write(172);
            writeValue(stream, ((SeekRangeMessage) value).toList());
        } else if (value instanceof SessionCommand) {
            stream.write(173);
            writeValue(stream, ((SessionCommand) value).toList());
        } else if (value instanceof SessionKey) {
            stream.write(174);
            writeValue(stream, ((SessionKey) value).toList());
        } else if (value instanceof SizeMessage) {
            stream.write(175);
            writeValue(stream, ((SizeMessage) value).toList());
        } else if (value instanceof SourceMessage) {
            stream.write(176);
            writeValue(stream, ((SourceMessage) value).toList());
        } else if (value instanceof SpeedCommand) {
            stream.write(177);
            writeValue(stream, ((SpeedCommand) value).toList());
        } else if (value instanceof StateDeltaMessage) {
            stream.write(178);
            writeValue(stream, ((StateDeltaMessage) value).toList());
        } else if (value instanceof StateMessage) {
            stream.write(179);
            writeValue(stream, ((StateMessage) value).toList());
        } else if (value instanceof TrackCommand) {
            stream.write(180);
            writeValue(stream, ((TrackCommand) value).toList());
        } else if (value instanceof TrackMessage) {
            stream.write(181);
            writeValue(stream, ((TrackMessage) value).toList());
        } else if (value instanceof ValueMapsMessage) {
            stream.write(182);
            writeValue(stream, ((ValueMapsMessage) value).toList());
        } else if (value instanceof VideoConstraints) {
            stream.write(183);
            writeValue(stream, ((VideoConstraints) value).toList());
        } else if (value instanceof VideoConstraintsCommand) {
            stream.write(184);
            writeValue(stream, ((VideoConstraintsCommand) value).toList());
        } else if (value instanceof VideoGeometry) {
            stream.write(185);
            writeValue(stream, ((VideoGeometry) value).toList());
        } else if (value instanceof VideoSelectionMessage) {
            stream.write(186);
            writeValue(stream, ((VideoSelectionMessage) value).toList());
        } else if (value instanceof VideoTrackCommand) {
            stream.write(187);
            writeValue(stream, ((VideoTrackCommand) value).toList());
        } else if (value instanceof channel.PlaybackFeature) {
            stream.write(188);
            writeValue(stream, ((channel.PlaybackFeature) value).ordinal());
        } else {
            // Strings, numbers, lists, maps, null and the other standard values go here; a class
            // the base codec does not know makes it throw IllegalArgumentException.
            super.writeValue(stream, value);
        }
    }

    // The wire value of an enum; the Dart side may send it as an int or a long.
    private Integer readRaw(ByteBuffer buffer) {
        // StandardMessageCodec gives Dart ints that fit in 32 bits as Integer and larger ones as
        // Long, hence the Number cast.
        Object raw = readValue(buffer);
        // intValue keeps the low 32 bits, so a Long of 4294967298 (2^32 + 2) becomes 2, and a
        // non-numeric payload fails with ClassCastException.
        return raw == null ? null : ((Number) raw).intValue();
    }
}
