/*
 * Hosts the Flutter UI on an engine taken from EngineProvider, registers plugins and four method
 * channels on it, and offers helpers for installing a downloaded update APK and for choosing a
 * hardware video decoder per stream. Decoder probing runs findDecoderInfos → listHardwareDecoders
 * once → findMatchingCodec per stream, which turns the codec string into a MIME type and asks
 * resolveCodecProfile and resolveCodecLevelMask for constraints, built from the map* helpers and
 * checked with isLevelSupported. Those resolvers share one contract: null means no constraint,
 * Integer.MIN_VALUE means a constraint that could not be resolved, and any other value is a
 * CodecProfileLevel flag. The static helpers keep no shared state.
 */
package com.example.tvs;

import io.flutter.plugin.common.MethodChannel;

import kotlin.text.StringsKt;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.android.FlutterFragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import io.flutter.embedding.engine.dart.DartExecutor;

import channel.NodeChannelHandler;

import channel.ChannelHandler;

import io.flutter.plugin.common.BinaryMessenger;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import provider.EngineProvider;

import io.flutter.plugins.GeneratedPluginRegistrant;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterFragmentActivity {
   public static final int $stable;
   /**
    * Channel names are matched exactly against the names used on the Dart side, because messages
    * are routed by name; the four fields are read only by configureFlutterEngine.
    */
   public final String deviceChannel = "com.example.tvs/device";
   public final String nodeChannel = "com.example.tvs/node";
   public final String appUpdateChannel = "com.example.tvs/app_update";
   public final String configCenterChannel = "com.example.tvs/config_center";

   @Override
   public final void onCreate(Bundle bundle) {
      EngineProvider.get(this);
      super.onCreate(bundle);
   }

   @Override
   public final FlutterEngine provideFlutterEngine(Context context) {
      return EngineProvider.get(context);
   }

   @Override
   public final void configureFlutterEngine(FlutterEngine flutterEngine) {
      Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
      DartExecutor dartExecutor = flutterEngine.getDartExecutor();
      PluginRegistry plugins = flutterEngine.getPlugins();
      // The inherited fragment field can be unset at this point, so the fragment is also looked up
      // by its tag in the support fragment manager.
      FlutterFragment fragment = this.flutterFragment;
      if(fragment == null) {
         fragment = (FlutterFragment)this.getSupportFragmentManager().findFragmentByTag("flutter_fragment");
      }

      // Generated plugins are registered only when there is no fragment or its engine was not
      // injected; otherwise the registrant is not run again here.
      if(fragment == null || !fragment.isFlutterEngineInjected()) {
         GeneratedPluginRegistrant.registerWith(flutterEngine);
      }

      // The has() checks stop a repeated configure on the same engine from adding a second
      // instance of either probe plugin.
      if(!plugins.has(CodecProbePlugin.class)) {
         plugins.add(new CodecProbePlugin());
      }

      if(!plugins.has(MediaProbePlugin.class)) {
         plugins.add(new MediaProbePlugin());
      }

      // All four channels share the Dart executor's messenger; the device, app-update and
      // config-center channels each get a ChannelHandler bound to this activity with a distinct
      // int argument.
      BinaryMessenger messenger = dartExecutor.getBinaryMessenger();
      (new MethodChannel(messenger, this.deviceChannel)).setMethodCallHandler(new ChannelHandler(this, 0));
      (new MethodChannel(messenger, this.nodeChannel)).setMethodCallHandler(new NodeChannelHandler(27));
      (new MethodChannel(messenger, this.appUpdateChannel)).setMethodCallHandler(new ChannelHandler(this, 1));
      (new MethodChannel(messenger, this.configCenterChannel)).setMethodCallHandler(new ChannelHandler(this, 2));
   }

   /**
    * Starts the system package installer for an APK; callers should pass a file already checked by
    * resolveUpdateFile.
    */
   public final void installApk(File file) {
      // The authority must equal a FileProvider declared in the manifest under this package name
      // plus ".update_file_provider", otherwise getUriForFile throws IllegalArgumentException.
      Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".update_file_provider", file);
      Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
      intent.setData(uri);
      // The URI is also put in ClipData so the read-permission flag covers it when the installer
      // opens the content URI.
      intent.setClipData(ClipData.newRawUri("", uri));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      this.startActivity(intent);
   }

   // Returns the file only if it is an .apk lying directly in the cache's "updates" directory
   public final File resolveUpdateFile(String path) throws IOException {
      // Both paths are made canonical so "..", "." and symbolic links are resolved before
      // comparing; getCanonicalFile may throw IOException, which is passed to the caller.
      File updatesDir = (new File(this.getCacheDir(), "updates")).getCanonicalFile();
      File file = (new File(path)).getCanonicalFile();
      if(file.isFile()) {
         String name = file.getName();
         Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
         // The extension check ignores case, so "A.APK" is accepted.
         if(StringsKt.endsWith(name, ".apk", true)) {
            File parent = file.getParentFile();
            // Comparing the canonical parent with the canonical updates directory rejects nested
            // files: "<cache>/updates/sub/a.apk" has parent "sub" and gives null, as does a path
            // that leads out through "..".
            if(Intrinsics.areEqual(parent != null ? parent.getCanonicalFile() : null, updatesDir)) {
               return file;
            }
         }
      }

      return null;
   }

   /**
    * Builds the list of non-encoder codecs judged to be hardware decoders, in the order
    * MediaCodecList reports them; findMatchingCodec relies on that order because the first match
    * wins.
    */
   public static ArrayList listHardwareDecoders() {
      MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
      Intrinsics.checkNotNullExpressionValue(codecInfos, "getCodecInfos(...)");
      ArrayList decoders = new ArrayList<>();

      for(MediaCodecInfo info : codecInfos) {
         boolean hardware;
         // Encoders are never included, whatever the API level.
         if(!info.isEncoder()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               hardware = info.isHardwareAccelerated() && !info.isSoftwareOnly();
            } else {
               // before API 29 the decoder kind can only be told from its name
               String name = info.getName();
               Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
               // Locale.ROOT keeps lowercasing independent of the device language, so a Turkish
               // locale cannot turn "I" into a dotless i and break the prefix checks.
               String lower = name.toLowerCase(Locale.ROOT);
               Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
               hardware = StringsKt.startsWith(lower, "", false) || !StringsKt.startsWith(lower, "omx.google.", false) && !StringsKt.startsWith(lower, "omx.ffmpeg.", false)
                     && (!StringsKt.startsWith(lower, "", false) || !StringsKt.contains(lower, "", false))
                     && !lower.equals("") && !StringsKt.startsWith(lower, "c2.android.", false)
                     && !StringsKt.startsWith(lower, "c2.google.", false) && (StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false));
            }
         } else {
            hardware = false;
         }

         if(hardware) {
            decoders.add(info);
         }
      }

      return decoders;
   }

   /**
    * Returns the first decoder in the list that supports the codec's MIME type, its profile and
    * level constraints, and the stream size, or null when nothing fits or the codec maps to no
    * MIME type.
    */
   public static MediaCodecInfo findMatchingCodec(ArrayList decoders, String codec, int width, int height, Double frameRate, Integer profile, Integer level, Integer bitDepth) {
      String mimeType;
      if(codec != null) {
         // The codec string is trimmed and lowercased before the mapping below; the branches are
         // tried in order and the first one that matches sets the MIME type.
         String lower = StringsKt.trim(codec).toString().toLowerCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
         if(lower.equals("") || lower.equals("") || StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false)) {
            mimeType = "video/avc";
         } else if(lower.equals("") || lower.equals("hevc") || StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false)) {
            mimeType = "video/hevc";
         } else if(lower.equals("") || StringsKt.startsWith(lower, "", false)) {
            mimeType = "video/av01";
         } else if(lower.equals("") || StringsKt.startsWith(lower, "", false)) {
            mimeType = "";
         } else if(StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false)) {
            mimeType = "";
         } else if(lower.equals("mpeg4") || StringsKt.startsWith(lower, "", false)) {
            mimeType = "video/mp4v-es";
         } else {
            mimeType = null;
         }
      } else {
         mimeType = null;
      }

      // A null or unrecognised codec ends the search before any decoder is looked at.
      if(mimeType == null) {
         return null;
      }

      // Decoders are tried in list order and the first that passes every check is returned, so
      // earlier entries take priority.
      for(Object item : decoders) {
         MediaCodecInfo info = (MediaCodecInfo)item;
         String[] supportedTypes = info.getSupportedTypes();
         Intrinsics.checkNotNullExpressionValue(supportedTypes, "getSupportedTypes(...)");
         boolean typeMatches = false;
         for(String type : supportedTypes) {
            // Supported types are compared with the MIME type ignoring case.
            if(StringsKt.equals(type, mimeType, true)) {
               typeMatches = true;
               break;
            }
         }

         if(!typeMatches) {
            continue;
         }

         try {
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
            // Constraints come from the raw codec string, not the trimmed one; since they do not
            // depend on the decoder, a MIN_VALUE result makes every decoder fail and the method
            // returns null.
            Integer requiredProfile = resolveCodecProfile(codec, profile, bitDepth);
            Integer requiredLevel = resolveCodecLevelMask(codec, level);
            if(requiredProfile != null && requiredProfile.intValue() == Integer.MIN_VALUE) {
               continue;
            }

            if(requiredLevel != null && requiredLevel.intValue() == Integer.MIN_VALUE) {
               continue;
            }

            // Without any constraint the profile table is not read. With a profile, only entries
            // of that exact profile are kept; with only a level, every entry is a candidate.
            if(requiredProfile != null || requiredLevel != null) {
               MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
               Intrinsics.checkNotNullExpressionValue(profileLevels, "profileLevels");
               ArrayList<MediaCodecInfo.CodecProfileLevel> matchingLevels = new ArrayList<>();
               for(MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
                  if(requiredProfile == null || profileLevel.profile == requiredProfile.intValue()) {
                     matchingLevels.add(profileLevel);
                  }
               }

               if(matchingLevels.isEmpty()) {
                  continue;
               }

               // One candidate entry whose level satisfies isLevelSupported is enough to accept
               // the decoder.
               if(requiredLevel != null) {
                  boolean levelSupported = false;
                  for(MediaCodecInfo.CodecProfileLevel candidate : matchingLevels) {
                     if(isLevelSupported(candidate.level, requiredLevel.intValue(), codec)) {
                        levelSupported = true;
                        break;
                     }
                  }

                  if(!levelSupported) {
                     continue;
                  }
               }
            }

            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            // When a positive frame rate is given but the size-and-rate check fails in both
            // orientations, the decoder is rejected, because the size-only check below is reached
            // only without a usable rate.
            if(videoCapabilities != null && frameRate != null) {
               Double rate = frameRate.doubleValue() > 0.0D ? frameRate : null;
               if(rate != null) {
                  double rateValue = rate.doubleValue();
                  // the stream may be stored rotated, so both orientations are accepted
                  if(videoCapabilities.areSizeAndRateSupported(width, height, rateValue) || videoCapabilities.areSizeAndRateSupported(height, width, rateValue)) {
                     return info;
                  }
               }
            }

            // a stream without a usable frame rate is matched on its size alone, in either orientation
            if(videoCapabilities != null && (frameRate == null || frameRate.doubleValue() <= 0.0D)
                  && (videoCapabilities.isSizeSupported(width, height) || videoCapabilities.isSizeSupported(height, width))) {
               return info;
            }
         } catch (Exception e) {
            // a decoder whose capabilities cannot be queried is skipped
         }
      }

      return null;
   }

   /**
    * Takes stream maps and returns maps of "index" and "decoderName" only for streams that found a
    * decoder, so the result can be shorter than the input and keeps the input's order.
    */
   public static ArrayList findDecoderInfos(List streams) {
      // The hardware decoder list is built once and shared by all streams.
      ArrayList decoders = listHardwareDecoders();
      ArrayList result = new ArrayList<>();

      for(Map stream : (List<Map>)streams) {
         Object indexValue = stream.get("index");
         Map entry = null;
         Number index = indexValue instanceof Number ? (Number)indexValue : null;
         if(index != null) {
            Object widthValue = stream.get("width");
            // Numeric values are truncated by intValue, so a width of 1920.7 becomes 1920.
            Integer width = widthValue instanceof Number ? Integer.valueOf(((Number)widthValue).intValue()) : null;
            Object heightValue = stream.get("height");
            Integer height = heightValue instanceof Number ? Integer.valueOf(((Number)heightValue).intValue()) : null;
            Object frameRateValue = stream.get("frameRate");
            Double frameRate = frameRateValue instanceof Number ? Double.valueOf(((Number)frameRateValue).doubleValue()) : null;
            Object codecValue = stream.get("codec");
            String codec = codecValue instanceof String ? (String)codecValue : null;
            // A stream is matched only with a numeric index, positive width and height, and a
            // non-blank codec; frame rate may be missing, and profile, level and bit depth are
            // always passed as null, so they constrain only through what the codec string itself
            // holds.
            if(width != null && height != null && width.intValue() > 0 && height.intValue() > 0 && codec != null && !StringsKt.isBlank(codec)) {
               MediaCodecInfo info = findMatchingCodec(decoders, codec, width.intValue(), height.intValue(), frameRate, null, null, null);
               if(info != null) {
                  entry = MapsKt.mapOf(new Pair("index", Integer.valueOf(index.intValue())), new Pair("decoderName", info.getName()));
               }
            }
         }

         if(entry != null) {
            result.add(entry);
         }
      }

      return result;
   }

   /**
    * Returns null for no level constraint, MIN_VALUE for a level that is present but cannot be
    * mapped, otherwise a level flag; codec strings with fields are parsed first, and bare names
    * fall to the switch that uses the separate level argument.
    */
   public static Integer resolveCodecLevelMask(String codec, Integer level) {
      if(codec == null) {
         return null;
      }

      String lower = codec.toLowerCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
      if(StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false)) {
         // the level is the last hex byte of the first six characters after the dot
         String field = StringsKt.take(StringsKt.substringAfter(lower, '.', lower), 6);
         int length = field.length();
         String levelHex = field.substring(length - Math.min(2, length));
         Intrinsics.checkNotNullExpressionValue(levelHex, "substring(...)");
         Integer mask = mapAvcLevelToFlag(StringsKt.toIntOrNull(levelHex, 16));
         return mask != null ? mask : Integer.MIN_VALUE;
      }

      if(StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false)) {
         // looks for the first part after the first one made of a tier letter followed by digits
         String tierLevel = null;
         // The first part of the split is skipped, so the tier-level token is searched only among
         // the later parts.
         Iterator iterator = CollectionsKt.drop(StringsKt.split(lower, new char[]{}, false, 0), 1).iterator();
         search:
         while(iterator.hasNext()) {
            String part = (String)iterator.next();
            if(part.length() <= 1 || !StringsKt.startsWith(part, 'l', false) && !StringsKt.startsWith(part, 'h', false)) {
               continue;
            }

            String digits = StringsKt.drop(part, 1);
            for(int i = 0; i < digits.length(); ++i) {
               if(!Character.isDigit(digits.charAt(i))) {
                  continue search;
               }
            }

            tierLevel = part;
            break;
         }

         if(tierLevel == null) {
            return Integer.MIN_VALUE;
         }

         // For a token "h153", the digits 153 with the 'h' tier give HEVCHighTierLevel51; "l120"
         // gives HEVCMainTierLevel4.
         Integer mask = mapHevcLevelToFlag(StringsKt.toIntOrNull(StringsKt.drop(tierLevel, 1)), StringsKt.startsWith(tierLevel, 'h', false));
         return mask != null ? mask : Integer.MIN_VALUE;
      }

      if(StringsKt.startsWith(lower, "", false)) {
         // The third part carries the level; only its first two characters are parsed as decimal,
         // so "08m" gives 8.
         String levelField = (String)CollectionsKt.getOrNull(StringsKt.split(lower, new char[]{}, false, 0), 2);
         Integer parsedLevel = levelField != null ? StringsKt.toIntOrNull(StringsKt.take(levelField, 2)) : null;
         // Values 0 to 23 become a single bit, so 8 gives 1 << 8 = 256; anything else, including a
         // missing field, gives MIN_VALUE.
         if(parsedLevel != null && parsedLevel.intValue() >= 0 && parsedLevel.intValue() < 24) {
            return 1 << parsedLevel.intValue();
         }

         return Integer.MIN_VALUE;
      }

      if(StringsKt.startsWith(lower, "", false)) {
         String levelField = (String)CollectionsKt.getOrNull(StringsKt.split(lower, new char[]{}, false, 0), 2);
         Integer parsedLevel = null;
         if(levelField != null) {
            parsedLevel = StringsKt.toIntOrNull(levelField);
         }

         // The whole third part is parsed and its position in the indexToBitMask list becomes the
         // bit; a value not in the list gives MIN_VALUE.
         Integer mask = indexToBitMask(parsedLevel);
         return mask != null ? mask : Integer.MIN_VALUE;
      }

      // Bare names use the separate level argument. For "av1", "vp9", "avc" and "h264", a null or
      // unmappable level gives MIN_VALUE; for "hevc" and "h265", only a level that is present but
      // unmappable does.
      switch(lower) {
         case "av1":
            if(level != null && level.intValue() >= 0 && level.intValue() < 24) {
               return 1 << level.intValue();
            }
            return Integer.MIN_VALUE;
         case "vp9":
            if(level != null) {
               Integer mask = indexToBitMask(level);
               if(mask != null) {
                  return mask;
               }
            }
            return Integer.MIN_VALUE;
         case "avc":
         case "h264":
            if(level != null) {
               Integer mask = mapAvcLevelToFlag(level);
               if(mask != null) {
                  return mask;
               }
            }
            return Integer.MIN_VALUE;
         case "h265":
         case "hevc":
            if(level != null) {
               Integer mask = mapHevcLevelToFlag(level, false);
               if(mask != null) {
                  return mask;
               }
            }
            return level != null ? Integer.MIN_VALUE : null;
         default:
            return null;
      }
   }

   /**
    * Mirrors resolveCodecLevelMask: null means no profile constraint, MIN_VALUE an unresolvable
    * one, otherwise a CodecProfileLevel profile constant.
    */
   public static Integer resolveCodecProfile(String codec, Integer profile, Integer bitDepth) {
      if(codec == null) {
         return null;
      }

      String lower = codec.toLowerCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
      if(StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false)) {
         // The first two characters after the first dot are read as hex, so "64001f" gives "64" =
         // 100 and AVCProfileHigh, and "42e01e" gives 66 and AVCProfileBaseline.
         Integer flag = mapAvcProfileToFlag(StringsKt.toIntOrNull(StringsKt.take(StringsKt.substringAfter(lower, '.', lower), 2), 16));
         return flag != null ? flag : Integer.MIN_VALUE;
      }

      if(StringsKt.startsWith(lower, "", false) || StringsKt.startsWith(lower, "", false)) {
         // The segment between the first and second dots is parsed as decimal; for text after the
         // first dot "2.4.l120" it is "2", giving HEVCProfileMain10. A string with no dot is
         // parsed whole.
         Integer parsedProfile = StringsKt.toIntOrNull(StringsKt.substringBefore(StringsKt.substringAfter(lower, '.', lower), '.', StringsKt.substringAfter(lower, '.', lower)));
         if(parsedProfile != null && parsedProfile.intValue() == 1) {
            return CodecProfileLevel.HEVCProfileMain;
         }

         if(parsedProfile != null && parsedProfile.intValue() == 2) {
            return CodecProfileLevel.HEVCProfileMain10;
         }

         return Integer.MIN_VALUE;
      }

      if(StringsKt.startsWith(lower, "", false)) {
         List parts = StringsKt.split(lower, new char[]{}, false, 0);
         String profileField = (String)CollectionsKt.getOrNull(parts, 1);
         Integer parsedProfile = null;
         if(profileField != null) {
            parsedProfile = StringsKt.toIntOrNull(profileField);
         }

         // The bit depth comes from the first two characters of the fourth part and falls back to
         // the bitDepth argument when that part is missing or not numeric.
         String depthField = (String)CollectionsKt.getOrNull(parts, 3);
         Integer depth;
         if(depthField == null || (depth = StringsKt.toIntOrNull(StringsKt.take(depthField, 2))) == null) {
            depth = bitDepth;
         }

         // Only profile 0 with depth 8 or 10 maps: fields "0" and "10" give AV1ProfileMain10, and
         // "0" with "08" gives AV1ProfileMain8; every other combination gives MIN_VALUE.
         if(parsedProfile != null && parsedProfile.intValue() == 0 && (depth != null && depth.intValue() == 8 || depth != null && depth.intValue() == 10)) {
            return depth.intValue() == 10 ? CodecProfileLevel.AV1ProfileMain10 : CodecProfileLevel.AV1ProfileMain8;
         }

         return Integer.MIN_VALUE;
      }

      if(!StringsKt.startsWith(lower, "", false)) {
         switch(lower) {
            case "av1":
               if(profile != null && profile.intValue() == 0 && (bitDepth != null && bitDepth.intValue() == 8 || bitDepth != null && bitDepth.intValue() == 10)) {
                  return bitDepth.intValue() == 10 ? CodecProfileLevel.AV1ProfileMain10 : CodecProfileLevel.AV1ProfileMain8;
               }
               return Integer.MIN_VALUE;
            case "vp9":
               // A bare VP9 name needs both a profile and a bit depth of 8 or 10, then defers to
               // resolveVp9Profile.
               return profile != null && (bitDepth != null && bitDepth.intValue() == 8 || bitDepth != null && bitDepth.intValue() == 10)
                     ? resolveVp9Profile(profile, bitDepth).intValue() : Integer.MIN_VALUE;
            case "avc":
            case "h264":
               if(profile != null) {
                  Integer flag = mapAvcProfileToFlag(profile);
                  if(flag != null) {
                     return flag;
                  }
               }
               return Integer.MIN_VALUE;
            case "h265":
            case "hevc":
               if(profile != null && profile.intValue() == 1) {
                  return CodecProfileLevel.HEVCProfileMain;
               }
               if(profile != null && profile.intValue() == 2) {
                  return CodecProfileLevel.HEVCProfileMain10;
               }
               return profile != null ? Integer.MIN_VALUE : null;
            default:
               return null;
         }
      }

      // The second part is the profile and the whole fourth part the bit depth, again falling back
      // to the bitDepth argument; a missing or non-numeric profile, or a depth other than 8 or 10,
      // gives MIN_VALUE.
      List parts = StringsKt.split(lower, new char[]{}, false, 0);
      String profileField = (String)CollectionsKt.getOrNull(parts, 1);
      if(profileField != null) {
         Integer parsedProfile = StringsKt.toIntOrNull(profileField);
         if(parsedProfile != null) {
            String depthField = (String)CollectionsKt.getOrNull(parts, 3);
            Integer depth;
            if(depthField == null || (depth = StringsKt.toIntOrNull(depthField)) == null) {
               depth = bitDepth;
            }

            if(depth != null && depth.intValue() == 8 || depth != null && depth.intValue() == 10) {
               return resolveVp9Profile(parsedProfile, depth);
            }
         }
      }

      return Integer.MIN_VALUE;
   }

   /**
    * A null or zero profile is chosen by depth, with null depth taken as 8: profile 0 at depth 10
    * gives VP9Profile2 and at depth 8 VP9Profile0. Profiles 1 to 3 map directly, and any other
    * value gives MIN_VALUE.
    */
   public static Integer resolveVp9Profile(Integer profile, Integer bitDepth) {
      if(profile == null || profile.intValue() == 0) {
         int depth = bitDepth != null ? bitDepth.intValue() : 8;
         return depth > 8 ? CodecProfileLevel.VP9Profile2 : CodecProfileLevel.VP9Profile0;
      } else if(profile.intValue() == 1) {
         return CodecProfileLevel.VP9Profile1;
      } else if(profile.intValue() == 2) {
         return CodecProfileLevel.VP9Profile2;
      } else if(profile.intValue() == 3) {
         return CodecProfileLevel.VP9Profile3;
      } else {
         return Integer.MIN_VALUE;
      }
   }

   /**
    * Maps the numeric AVC profile indicator (66, 77, 88, 100, 110, 122, 244) to its flag; any
    * other value or null gives null, which callers turn into MIN_VALUE.
    */
   public static Integer mapAvcProfileToFlag(Integer profile) {
      Integer flag;
      if(profile != null && profile.intValue() == 66) {
         flag = CodecProfileLevel.AVCProfileBaseline;
      } else if(profile != null && profile.intValue() == 77) {
         flag = CodecProfileLevel.AVCProfileMain;
      } else if(profile != null && profile.intValue() == 88) {
         flag = CodecProfileLevel.AVCProfileExtended;
      } else if(profile != null && profile.intValue() == 100) {
         flag = CodecProfileLevel.AVCProfileHigh;
      } else if(profile != null && profile.intValue() == 110) {
         flag = CodecProfileLevel.AVCProfileHigh10;
      } else if(profile != null && profile.intValue() == 122) {
         flag = CodecProfileLevel.AVCProfileHigh422;
      } else if(profile != null && profile.intValue() == 244) {
         flag = CodecProfileLevel.AVCProfileHigh444;
      } else {
         flag = null;
      }

      return flag;
   }

   /**
    * Levels use the ten-times form, so 31 means level 3.1 and gives AVCLevel31 and 10 gives
    * AVCLevel1; values outside the listed set, such as 9, give null.
    */
   public static Integer mapAvcLevelToFlag(Integer level) {
      Integer flag;
      if(level != null && level.intValue() == 10) {
         flag = CodecProfileLevel.AVCLevel1;
      } else if(level != null && level.intValue() == 11) {
         flag = CodecProfileLevel.AVCLevel11;
      } else if(level != null && level.intValue() == 12) {
         flag = CodecProfileLevel.AVCLevel12;
      } else if(level != null && level.intValue() == 13) {
         flag = CodecProfileLevel.AVCLevel13;
      } else if(level != null && level.intValue() == 20) {
         flag = CodecProfileLevel.AVCLevel2;
      } else if(level != null && level.intValue() == 21) {
         flag = CodecProfileLevel.AVCLevel21;
      } else if(level != null && level.intValue() == 22) {
         flag = CodecProfileLevel.AVCLevel22;
      } else if(level != null && level.intValue() == 30) {
         flag = CodecProfileLevel.AVCLevel3;
      } else if(level != null && level.intValue() == 31) {
         flag = CodecProfileLevel.AVCLevel31;
      } else if(level != null && level.intValue() == 32) {
         flag = CodecProfileLevel.AVCLevel32;
      } else if(level != null && level.intValue() == 40) {
         flag = CodecProfileLevel.AVCLevel4;
      } else if(level != null && level.intValue() == 41) {
         flag = CodecProfileLevel.AVCLevel41;
      } else if(level != null && level.intValue() == 42) {
         flag = CodecProfileLevel.AVCLevel42;
      } else if(level != null && level.intValue() == 50) {
         flag = CodecProfileLevel.AVCLevel5;
      } else if(level != null && level.intValue() == 51) {
         flag = CodecProfileLevel.AVCLevel51;
      } else if(level != null && level.intValue() == 52) {
         flag = CodecProfileLevel.AVCLevel52;
      } else if(level != null && level.intValue() == 60) {
         flag = CodecProfileLevel.AVCLevel6;
      } else if(level != null && level.intValue() == 61) {
         flag = CodecProfileLevel.AVCLevel61;
      } else if(level != null && level.intValue() == 62) {
         flag = CodecProfileLevel.AVCLevel62;
      } else {
         flag = null;
      }

      return flag;
   }

   /**
    * Levels use thirty times the level number, so 153 is level 5.1 and 93 is 3.1; highTier picks
    * the high-tier flag, and unlisted values give null.
    */
   public static Integer mapHevcLevelToFlag(Integer level, boolean highTier) {
      if(level != null && level.intValue() == 30) {
         // level 1 exists only in the main tier
         if(!highTier) {
            return CodecProfileLevel.HEVCMainTierLevel1;
         }
         return null;
      }

      if(level != null && level.intValue() == 60) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel2 : CodecProfileLevel.HEVCMainTierLevel2;
      }
      if(level != null && level.intValue() == 63) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel21 : CodecProfileLevel.HEVCMainTierLevel21;
      }
      if(level != null && level.intValue() == 90) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel3 : CodecProfileLevel.HEVCMainTierLevel3;
      }
      if(level != null && level.intValue() == 93) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel31 : CodecProfileLevel.HEVCMainTierLevel31;
      }
      if(level != null && level.intValue() == 120) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel4 : CodecProfileLevel.HEVCMainTierLevel4;
      }
      if(level != null && level.intValue() == 123) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel41 : CodecProfileLevel.HEVCMainTierLevel41;
      }
      if(level != null && level.intValue() == 150) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel5 : CodecProfileLevel.HEVCMainTierLevel5;
      }
      if(level != null && level.intValue() == 153) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel51 : CodecProfileLevel.HEVCMainTierLevel51;
      }
      if(level != null && level.intValue() == 156) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel52 : CodecProfileLevel.HEVCMainTierLevel52;
      }
      if(level != null && level.intValue() == 180) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel6 : CodecProfileLevel.HEVCMainTierLevel6;
      }
      if(level != null && level.intValue() == 183) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel61 : CodecProfileLevel.HEVCMainTierLevel61;
      }
      if(level != null && level.intValue() == 186) {
         return highTier ? CodecProfileLevel.HEVCHighTierLevel62 : CodecProfileLevel.HEVCMainTierLevel62;
      }

      return null;
   }

   /**
    * Returns 1 shifted left by the value's position in the list, so position 3 gives 8; a value
    * not in the list, or null, gives null.
    */
   public static Integer indexToBitMask(Integer value) {
      int index = CollectionsKt.listOf(new Integer[]{}).indexOf(value);
      return index >= 0 ? 1 << index : null;
   }

   /**
    * Tells whether a decoder's level flag covers the required one; a null codec always gives
    * false.
    */
   public static boolean isLevelSupported(int supportedLevel, int requiredLevel, String codec) {
      if(codec != null) {
         String lower = codec.toLowerCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
         if(!StringsKt.startsWith(lower, "", false) && !StringsKt.startsWith(lower, "", false) && !lower.equals("hevc") && !lower.equals("")) {
            // Outside the tiered branch, flags are compared as plain integers, so a supported flag
            // numerically at or above the required one passes.
            if(supportedLevel < requiredLevel) {
               return false;
            }
         } else {
            // tiered levels are compared by their position, and a high-tier requirement needs a high-tier level
            List mainTierLevels = CollectionsKt.listOf(new Integer[]{});
            List highTierLevels = CollectionsKt.listOf(new Integer[]{});
            // indexOf gives -1 for a value not in a list, so Math.max picks the position from
            // whichever list holds the value; a flag found in neither list leaves its rank
            // negative and fails.
            int requiredMain = mainTierLevels.indexOf(requiredLevel);
            int requiredHigh = highTierLevels.indexOf(requiredLevel);
            int supportedMain = mainTierLevels.indexOf(supportedLevel);
            int supportedHigh = highTierLevels.indexOf(supportedLevel);
            int requiredRank = Math.max(requiredMain, requiredHigh);
            int supportedRank = Math.max(supportedMain, supportedHigh);
            if(requiredRank < 0 || supportedRank < 0 || supportedRank < requiredRank || requiredHigh >= 0 && supportedHigh < 0) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   static {
      $stable = 0;
   }
}
