// Stand-in for androidx.media3.exoplayer.dash.manifest.DashManifestParser (Media3): parses an MPD's structure.
package androidx.media3.exoplayer.dash.manifest;

import android.net.Uri;
import android.util.Base64;
import android.util.Xml;
import androidx.media3.common.C;
import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the MPD element's timing attributes, ProgramInformation, UTCTiming, ServiceDescription,
 * Location, and each Period with its AdaptationSets and Representations (id, bandwidth, codecs,
 * MIME type, size, frame rate, sample rate, channels, language, role, Widevine PSSH and the
 * protection scheme). Segment information is not read: the stand-in loads no segments.
 */
public class DashManifestParser implements ParsingLoadable.Parser<DashManifest> {
  private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
  private static final Pattern DURATION =
      Pattern.compile("^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?"
          + "(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

  public DashManifestParser() {}

  @Override
  public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
    try {
      XmlPullParser xpp = Xml.newPullParser();
      xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      xpp.setInput(inputStream, null);
      int eventType = xpp.next();
      while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
        eventType = xpp.next();
      }
      if (eventType != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
        throw ParserException.createForMalformedManifest("inputStream does not contain a valid media presentation description", null);
      }
      return parseMediaPresentationDescription(xpp);
    } catch (XmlPullParserException e) {
      throw ParserException.createForMalformedManifest(null, e);
    }
  }

  private DashManifest parseMediaPresentationDescription(XmlPullParser xpp)
      throws XmlPullParserException, IOException {
    long availabilityStartTime = parseDateTime(xpp.getAttributeValue(null, "availabilityStartTime"));
    long durationMs = parseDuration(xpp.getAttributeValue(null, "mediaPresentationDuration"));
    long minBufferTimeMs = parseDuration(xpp.getAttributeValue(null, "minBufferTime"));
    boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
    long minUpdatePeriodMs = dynamic ? parseDuration(xpp.getAttributeValue(null, "minimumUpdatePeriod")) : C.TIME_UNSET;
    long timeShiftBufferDepthMs = dynamic ? parseDuration(xpp.getAttributeValue(null, "timeShiftBufferDepth")) : C.TIME_UNSET;
    long suggestedPresentationDelayMs = dynamic ? parseDuration(xpp.getAttributeValue(null, "suggestedPresentationDelay")) : C.TIME_UNSET;
    long publishTimeMs = parseDateTime(xpp.getAttributeValue(null, "publishTime"));
    ProgramInformation programInformation = null;
    UtcTimingElement utcTiming = null;
    ServiceDescriptionElement serviceDescription = null;
    List<String> locations = new ArrayList<>();
    List<Period> periods = new ArrayList<>();
    long nextPeriodStartMs = dynamic ? C.TIME_UNSET : 0;
    while (next(xpp, "MPD")) {
      String name = xpp.getName();
      if ("ProgramInformation".equals(name)) {
        programInformation = parseProgramInformation(xpp);
      } else if ("UTCTiming".equals(name)) {
        utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"));
        skip(xpp);
      } else if ("ServiceDescription".equals(name)) {
        serviceDescription = parseServiceDescription(xpp);
      } else if ("Location".equals(name)) {
        locations.add(xpp.nextText());
      } else if ("Period".equals(name)) {
        String id = xpp.getAttributeValue(null, "id");
        long startMs = parseDuration(xpp.getAttributeValue(null, "start"));
        if (startMs == C.TIME_UNSET) {
          startMs = nextPeriodStartMs;
        }
        long periodDurationMs = parseDuration(xpp.getAttributeValue(null, "duration"));
        // A period with no known start is kept with start 0 here; Media3 drops such an
        // early-access period in a dynamic manifest and throws for a static one.
        periods.add(parsePeriod(xpp, id, startMs == C.TIME_UNSET ? 0 : startMs));
        nextPeriodStartMs = startMs == C.TIME_UNSET || periodDurationMs == C.TIME_UNSET
            ? C.TIME_UNSET : startMs + periodDurationMs;
      } else {
        skip(xpp);
      }
    }
    // When neither the attribute nor the period chain gives a duration, a static manifest keeps
    // TIME_UNSET here; Media3 throws for it.
    if (durationMs == C.TIME_UNSET && !dynamic && nextPeriodStartMs != C.TIME_UNSET) {
      durationMs = nextPeriodStartMs;
    }
    if (periods.isEmpty()) {
      throw ParserException.createForMalformedManifest("No periods found.", null);
    }
    return new DashManifest(availabilityStartTime, durationMs, minBufferTimeMs, dynamic,
        minUpdatePeriodMs, timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs,
        programInformation, utcTiming, serviceDescription, periods, locations);
  }

  private ProgramInformation parseProgramInformation(XmlPullParser xpp)
      throws XmlPullParserException, IOException {
    String moreInformationURL = xpp.getAttributeValue(null, "moreInformationURL");
    String lang = xpp.getAttributeValue(null, "lang");
    String title = null;
    String source = null;
    String copyright = null;
    while (next(xpp, "ProgramInformation")) {
      String name = xpp.getName();
      if ("Title".equals(name)) {
        title = xpp.nextText();
      } else if ("Source".equals(name)) {
        source = xpp.nextText();
      } else if ("Copyright".equals(name)) {
        copyright = xpp.nextText();
      } else {
        skip(xpp);
      }
    }
    return new ProgramInformation(title, source, copyright, moreInformationURL, lang);
  }

  private ServiceDescriptionElement parseServiceDescription(XmlPullParser xpp)
      throws XmlPullParserException, IOException {
    long target = C.TIME_UNSET;
    long min = C.TIME_UNSET;
    long max = C.TIME_UNSET;
    // Only Latency is read; Media3 also takes the minimum and maximum speeds from a PlaybackRate
    // child.
    while (next(xpp, "ServiceDescription")) {
      if ("Latency".equals(xpp.getName())) {
        target = parseLong(xpp.getAttributeValue(null, "target"), C.TIME_UNSET);
        min = parseLong(xpp.getAttributeValue(null, "min"), C.TIME_UNSET);
        max = parseLong(xpp.getAttributeValue(null, "max"), C.TIME_UNSET);
      }
      skip(xpp);
    }
    return new ServiceDescriptionElement(target, min, max);
  }

  private Period parsePeriod(XmlPullParser xpp, String id, long startMs)
      throws XmlPullParserException, IOException {
    List<AdaptationSet> adaptationSets = new ArrayList<>();
    List<EventStream> eventStreams = new ArrayList<>();
    Descriptor assetIdentifier = null;
    while (next(xpp, "Period")) {
      String name = xpp.getName();
      if ("AdaptationSet".equals(name)) {
        adaptationSets.add(parseAdaptationSet(xpp, adaptationSets.size()));
      } else if ("EventStream".equals(name)) {
        // The stream's Event children are skipped; Media3 parses them into event messages.
        eventStreams.add(new EventStream(xpp.getAttributeValue(null, "schemeIdUri"),
            xpp.getAttributeValue(null, "value"), parseLong(xpp.getAttributeValue(null, "timescale"), 1)));
        skip(xpp);
      } else if ("AssetIdentifier".equals(name)) {
        assetIdentifier = new Descriptor(xpp.getAttributeValue(null, "schemeIdUri"),
            xpp.getAttributeValue(null, "value"), xpp.getAttributeValue(null, "id"));
        skip(xpp);
      } else {
        skip(xpp);
      }
    }
    return new Period(id, startMs, adaptationSets, eventStreams, assetIdentifier);
  }

  /** Attributes set on the AdaptationSet and inherited by its Representations. */
  private static final class Common {
    String mimeType;
    String codecs;
    String language;
    String contentType;
    int width = -1;
    int height = -1;
    int sampleRate = -1;
    int channelCount = -1;
    int roleFlags;
    String schemeType;
    final List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();

    Common copy() {
      Common c = new Common();
      c.mimeType = mimeType;
      c.codecs = codecs;
      c.language = language;
      c.contentType = contentType;
      c.width = width;
      c.height = height;
      c.sampleRate = sampleRate;
      c.channelCount = channelCount;
      c.roleFlags = roleFlags;
      c.schemeType = schemeType;
      c.schemeDatas.addAll(schemeDatas);
      return c;
    }

    void readAttributes(XmlPullParser xpp) {
      mimeType = attr(xpp, "mimeType", mimeType);
      codecs = attr(xpp, "codecs", codecs);
      language = attr(xpp, "lang", language);
      contentType = attr(xpp, "contentType", contentType);
      width = (int) parseLong(xpp.getAttributeValue(null, "width"), width);
      height = (int) parseLong(xpp.getAttributeValue(null, "height"), height);
      sampleRate = (int) parseLong(xpp.getAttributeValue(null, "audioSamplingRate"), sampleRate);
    }

    /** Reads a child element shared by AdaptationSet and Representation; false if not one. */
    boolean readChild(XmlPullParser xpp) throws XmlPullParserException, IOException {
      String name = xpp.getName();
      if ("ContentProtection".equals(name)) {
        parseContentProtection(xpp, this);
        return true;
      } else if ("AudioChannelConfiguration".equals(name)) {
        // The value is read as a decimal count under any scheme; Media3 decodes it by schemeIdUri,
        // for example a Dolby hexadecimal mask, and gives -1 for an unknown scheme.
        channelCount = (int) parseLong(xpp.getAttributeValue(null, "value"), channelCount);
      } else if ("Role".equals(name)) {
        String value = xpp.getAttributeValue(null, "value");
        // Only four Role values map to flags, whatever the scheme; Media3 maps more values, such
        // as commentary, dub, description and sign, and only under the DASH role scheme URI.
        roleFlags |= "main".equals(value) ? 1 : "alternate".equals(value) ? 2
            : "subtitle".equals(value) ? 128 : "caption".equals(value) ? 64 : 0;
      } else {
        return false;
      }
      skip(xpp);
      return true;
    }
  }

  private AdaptationSet parseAdaptationSet(XmlPullParser xpp, int index)
      throws XmlPullParserException, IOException {
    // Without an id the set takes its position in the period, so a third unnamed set gets 2 and
    // the track group id "0:2" in period 0; Media3 leaves it ID_UNSET.
    long id = parseLong(xpp.getAttributeValue(null, "id"), index);
    Common common = new Common();
    common.readAttributes(xpp);
    List<Representation> representations = new ArrayList<>();
    while (next(xpp, "AdaptationSet")) {
      if ("Representation".equals(xpp.getName())) {
        representations.add(parseRepresentation(xpp, common.copy()));
      } else if (!common.readChild(xpp)) {
        skip(xpp);
      }
    }
    int type = trackType(common.contentType, common.mimeType, common.codecs);
    if (type == C.TRACK_TYPE_UNKNOWN && !representations.isEmpty()) {
      Format format = representations.get(0).format;
      type = trackType(null, format.containerMimeType, format.codecs);
    }
    return new AdaptationSet(id, type, representations);
  }

  private Representation parseRepresentation(XmlPullParser xpp, Common common)
      throws XmlPullParserException, IOException {
    String id = xpp.getAttributeValue(null, "id");
    int bandwidth = (int) parseLong(xpp.getAttributeValue(null, "bandwidth"), -1);
    common.readAttributes(xpp);
    String baseUrl = null;
    while (next(xpp, "Representation")) {
      if ("BaseURL".equals(xpp.getName())) {
        baseUrl = xpp.nextText();
      } else if (!common.readChild(xpp)) {
        skip(xpp);
      }
    }
    Format.Builder builder = new Format.Builder();
    builder.id = id;
    builder.bitrate = bandwidth;
    builder.containerMimeType = common.mimeType;
    builder.codecs = common.codecs;
    builder.sampleMimeType = sampleMimeType(common.mimeType, common.codecs);
    builder.language = common.language;
    builder.width = common.width;
    builder.height = common.height;
    builder.sampleRate = common.sampleRate;
    builder.channelCount = common.channelCount;
    builder.roleFlags = common.roleFlags;
    if (!common.schemeDatas.isEmpty()) {
      builder.drmInitData = new DrmInitData(common.schemeType,
          common.schemeDatas.toArray(new DrmInitData.SchemeData[0]));
    }
    return new Representation(0, builder.build(), baseUrl);
  }

  /** mp4protection gives the scheme type; a Widevine element's cenc:pssh gives its init data. */
  private static void parseContentProtection(XmlPullParser xpp, Common common)
      throws XmlPullParserException, IOException {
    // Only Widevine yields scheme data here; Media3 also builds it for PlayReady, ClearKey and a
    // pssh found under the mp4protection element.
    String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
    schemeIdUri = schemeIdUri == null ? "" : schemeIdUri.toLowerCase(Locale.ROOT);
    boolean widevine = schemeIdUri.equals("urn:uuid:" + WIDEVINE_UUID);
    if (schemeIdUri.equals("urn:mpeg:dash:mp4protection:2011")) {
      common.schemeType = xpp.getAttributeValue(null, "value");
    }
    byte[] data = null;
    while (next(xpp, "ContentProtection")) {
      if (widevine && xpp.getName().endsWith("pssh")) {
        data = Base64.decode(xpp.nextText().trim(), Base64.DEFAULT);
      } else {
        skip(xpp);
      }
    }
    if (widevine) {
      common.schemeDatas.add(new DrmInitData.SchemeData(WIDEVINE_UUID, "video/mp4", data));
    }
  }

  private static String sampleMimeType(String containerMimeType, String codecs) {
    if (codecs != null) {
      String[] list = codecs.split(",");
      String topLevel = MimeTypes.getTopLevelType(containerMimeType);
      for (String codec : list) {
        String mime = MimeTypes.getMediaMimeType(codec);
        if (mime != null && (topLevel == null || !"audio".equals(topLevel) && !"video".equals(topLevel)
            || topLevel.equals(MimeTypes.getTopLevelType(mime)))) {
          return mime;
        }
      }
    }
    // Only WebVTT and TTML containers give a text sample type; Media3 also maps stpp and wvtt
    // codecs in an MP4 container and takes any text container type.
    if ("text/vtt".equals(containerMimeType) || "application/ttml+xml".equals(containerMimeType)) {
      return containerMimeType;
    }
    return null;
  }

  private static int trackType(String contentType, String mimeType, String codecs) {
    if ("video".equals(contentType)) {
      return C.TRACK_TYPE_VIDEO;
    } else if ("audio".equals(contentType)) {
      return C.TRACK_TYPE_AUDIO;
    } else if ("text".equals(contentType)) {
      return C.TRACK_TYPE_TEXT;
    }
    int type = MimeTypes.getTrackType(mimeType);
    if (type == C.TRACK_TYPE_UNKNOWN) {
      type = MimeTypes.getTrackType(sampleMimeType(mimeType, codecs));
    }
    return type;
  }

  /** Moves to the next child start tag inside the element; false at its end tag. */
  private static boolean next(XmlPullParser xpp, String parent) throws XmlPullParserException, IOException {
    while (true) {
      int event = xpp.next();
      if (event == XmlPullParser.START_TAG) {
        return true;
      }
      if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parent.equals(xpp.getName()))) {
        return false;
      }
    }
  }

  /** Skips the current element and its children. */
  private static void skip(XmlPullParser xpp) throws XmlPullParserException, IOException {
    if (xpp.getEventType() != XmlPullParser.START_TAG) {
      return;
    }
    int depth = 1;
    while (depth != 0) {
      int event = xpp.next();
      if (event == XmlPullParser.START_TAG) {
        depth++;
      } else if (event == XmlPullParser.END_TAG) {
        depth--;
      } else if (event == XmlPullParser.END_DOCUMENT) {
        return;
      }
    }
  }

  private static String attr(XmlPullParser xpp, String name, String defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    return value != null ? value : defaultValue;
  }

  private static long parseLong(String value, long defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    try {
      return Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** An xs:duration in milliseconds ("PT1M30.5S" is 90500), TIME_UNSET when absent. */
  static long parseDuration(String value) throws ParserException {
    if (value == null) {
      return C.TIME_UNSET;
    }
    Matcher matcher = DURATION.matcher(value.trim());
    // A string the pattern rejects throws here; Media3's parseXsDuration reads it as a plain
    // number of hours instead.
    if (!matcher.matches()) {
      throw ParserException.createForMalformedManifest("Invalid duration: " + value, null);
    }
    double seconds = 0;
    String years = matcher.group(3);
    String months = matcher.group(5);
    String days = matcher.group(7);
    String hours = matcher.group(10);
    String minutes = matcher.group(12);
    String secs = matcher.group(14);
    seconds += years == null || years.isEmpty() ? 0 : Double.parseDouble(years) * 31556908;
    seconds += months == null || months.isEmpty() ? 0 : Double.parseDouble(months) * 2629739;
    seconds += days == null || days.isEmpty() ? 0 : Double.parseDouble(days) * 86400;
    seconds += hours == null || hours.isEmpty() ? 0 : Double.parseDouble(hours) * 3600;
    seconds += minutes == null || minutes.isEmpty() ? 0 : Double.parseDouble(minutes) * 60;
    seconds += secs == null || secs.isEmpty() ? 0 : Double.parseDouble(secs);
    long ms = (long) (seconds * 1000);
    return matcher.group(1) != null ? -ms : ms;
  }

  /** An xs:dateTime in milliseconds since the epoch (UTC when no zone is given), TIME_UNSET when absent. */
  static long parseDateTime(String value) throws ParserException {
    if (value == null) {
      return C.TIME_UNSET;
    }
    String text = value.trim();
    if (!text.endsWith("Z") && !text.matches(".*[+-]\\d\\d:?\\d\\d$")) {
      text = text + "Z";
    }
    try {
      return OffsetDateTime.parse(text).toInstant().toEpochMilli();
    } catch (DateTimeParseException e) {
      throw ParserException.createForMalformedManifest("Invalid date/time: " + value, e);
    }
  }
}
