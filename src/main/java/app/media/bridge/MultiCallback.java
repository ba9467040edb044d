/*
 * Adapts one object to many callback interfaces: the integer kind picks a branch in get() and
 * onMenuModeChange(), and the single target field holds whatever object a method acts on. Most
 * methods cast target to the type they expect, so the caller must pair a constructor's target with
 * the methods it then calls. Renderer callbacks post events to the renderer's dispatcher handler,
 * menu callbacks schedule and cancel delayed popup tasks, and the header methods treat target as a
 * list of names alternating with values. The static decideCompatibility validates a media load
 * request in stages and turns the first failure into an incompatibleResult reply, which records a
 * diagnostic through a kind-13 instance.
 */
package app.media.bridge;

import E0.L_2;

import app.channel.AssessmentOutcome;
import app.channel.AssessmentReply;
import app.channel.BufferKind;
import app.channel.CandidateEngine;
import app.channel.DecoderMode;
import app.channel.DecoderPolicy;
import app.channel.FailureScope;
import app.channel.LoadOptionsMessage;
import app.channel.StreamFormat;
import app.channel.DrmConfigMessage;
import app.channel.NetworkPolicyKind;
import app.channel.NetworkPolicyMessage;
import app.channel.Rejection;
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.channel.ValueMapsMessage;

import T.G_2;

import okhttp3.HttpUrl;

import Y.r_2;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.service.media.MediaBrowserService;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import playback.SessionMeasurement;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import dev.beltezo.yl_player_android.CodecDescriptor;
import dev.beltezo.yl_player_android.DecoderEvidence;
import dev.beltezo.yl_player_android.ErrorCode;
import dev.beltezo.yl_player_android.FailureDescription;
import dev.beltezo.yl_player_android.OutputGeneration;
import dev.beltezo.yl_player_android.DrmSessionRequest;
import dev.beltezo.yl_player_android.OutputIdentity;
import dev.beltezo.yl_player_android.PlaybackErrorMapper;
import dev.beltezo.yl_player_android.PlayerException;
import dev.beltezo.yl_player_android.PlayerImpl;
import dev.beltezo.yl_player_android.TokenTask;
import dev.beltezo.yl_player_android.GuardedAttachTask;
import dev.beltezo.yl_player_android.SurfaceTextureHolder;
import dev.beltezo.yl_player_android.VideoSurfaceSetupCoroutine;

import g4.X_2;
import g4.f0_2;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import l0.T_2;
import l0.q_2;

import o3.s_2;
import o3.t_2;

import org.json.JSONException;
import org.json.JSONObject;

import media.util.MediaUtils;

public class MultiCallback implements U1.b_2, i4.b_2, k.e0_2, j2.d, j2.c_2, k.z_2, l0.v_2, m3.b_2, n3.a_2 {
   /**
    * Read only by get() and onMenuModeChange(); the other methods ignore it and rely on target's
    * runtime type.
    */
   public final int kind;
   /**
    * Set by the constructors or by l(); a method called on a target of the wrong type fails with
    * ClassCastException at its cast.
    */
   public Object target;

   /**
    * Leaves target null; u() accepts a null target, and l() can set it later.
    */
   public MultiCallback(int kind, boolean marker) {
      this.kind = kind;
   }

   /**
    * Passes this, wrapped in a g3.b_2, to sdk.a while the constructor is still running, so the SDK
    * holds a reference to it before construction returns.
    */
   public MultiCallback(AppMeasurementSdk sdk, DrmSessionRequest callback) {
      this.kind = 15;
      this.target = callback;
      sdk.a(new g3.b_2(1, this));
   }

   /**
    * Rejects a null client here, not later in e() where the client is first used.
    */
   public MultiCallback(j2.e_2 client) {
      this.kind = 21;
      Objects.requireNonNull(client);
      this.target = client;
   }

   /**
    * decideCompatibility reads codec evidence from this target.
    */
   public MultiCallback(DecoderEvidence evidence) {
      this.kind = 14;
      this.target = evidence;
   }

   public MultiCallback(int kind) {
      switch (kind) {
         case 1:
            this.kind = 1;
            // Twenty slots hold ten name/value pairs for addLenient, removeAll and buildHeaders.
            target = new ArrayList(20);
            return;
         case 7:
            this.kind = 7;
            target = new LinkedHashSet();
            return;
         case 9:
            this.kind = 9;
            target = new IdentityHashMap();
            return;
         case 13:
            this.kind = 13;
            // incompatibleResult builds this kind, and recordDiagnostic then invokes the target as
            // a Function1 logger.
            target = new actions.PluginFunction(19);
            return;
         default:
            this.kind = kind;
            // Any kind not listed above gets a fresh ConcurrentHashMap.
            target = new ConcurrentHashMap(16);
            return;
      }
   }

   public MultiCallback(UUID systemId, int version, byte[] data, UUID[] keyIds) {
      this.kind = 6;
      this.target = systemId;
   }

   public MultiCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public static MultiCallback of(Object target) {
      if (target == null) {
         throw new NullPointerException("instance cannot be null");
      } else {
         // get() falls to its default branch for kind 18 and returns this instance unchanged.
         return new MultiCallback(18, target);
      }
   }

   @Override
   public void a(boolean enabled) {
      T_2 renderer = (T_2)this.target;
      L_2 dispatcher = renderer.i1;
      Handler handler = dispatcher.a;
      // With no handler on the dispatcher, the event is dropped without error.
      if (handler != null) {
         handler.post(new C0.f(dispatcher, enabled));
      }

   }

   @Override
   public void b(int audioSessionId) {
      T_2 renderer = (T_2)this.target;
      // Only API 35 and later pass the session id to the renderer's k1 listener; the dispatcher
      // post below runs at every API level.
      if (Build.VERSION.SDK_INT >= 35) {
         SessionMeasurement sessionListener = renderer.k1;
         if (sessionListener != null) {
            sessionListener.U(audioSessionId);
         }
      }

      L_2 dispatcher = renderer.i1;
      Handler handler = dispatcher.a;
      if (handler != null) {
         handler.post(new c0.e_2(audioSessionId, 3, dispatcher));
      }

   }

   @Override
   public void c(long positionMs) {
      T_2 renderer = (T_2)this.target;
      // Set before the handler check, so the flag changes even when the event itself is dropped.
      renderer.t1 = true;
      L_2 dispatcher = renderer.i1;
      Handler handler = dispatcher.a;
      if (handler != null) {
         handler.post(new q_2(dispatcher, positionMs));
      }

   }

   @Override
   public void d(j.h menu, MenuItem item) {
      ((j.e_2) this.target).D.removeCallbacksAndMessages(menu);
   }

   @Override
   public void e(g2.b_2 result) {
      j2.e_2 client = (j2.e_2)this.target;
      // A z of 0 calls client.i with client.s(); any other result goes to listener N, and is
      // dropped when N is null.
      if (result.z == 0) {
         client.i(null, client.s());
      } else {
         j2.c_2 listener = client.N;
         if (listener != null) {
            listener.h(result);
         }
      }

   }

   @Override
   public void f(G3.f config) {
      T_2 renderer = (T_2)this.target;
      L_2 dispatcher = renderer.i1;
      Handler handler = dispatcher.a;
      if (handler != null) {
         handler.post(new q_2(dispatcher, config, 5));
      }

   }

   @Override
   public void g() {
      T_2 renderer = (T_2)this.target;
      renderer.P();
   }

   @Override
   public Object get() {
      // Kind 4 returns the package name, kind 16 wraps the provider's value, and every other kind
      // returns target itself.
      switch (this.kind) {
         case 4:
            String packageName = ((Context)((d5.a_2)target).get()).getPackageName();
            // A provider method must not return null, so a null package name throws with the
            // message below.
            if (packageName == null) {
               throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            }

            return packageName;
         case 16:
            f0_2 source = (f0_2)((i4.c_2)target).get();
            // A new X_2 is built on every call, so two calls never return the same instance.
            return new X_2(source);
         default:
            return this.target;
      }
   }

   @Override
   public void h(g2.b_2 result) {
      h2.h listener = (h2.h)this.target;
      listener.h(result);
   }

   @Override
   public void i(int value) {
   }

   @Override
   public void j() {
      T_2 renderer = (T_2)this.target;
      // Only sets the renderer's s1 flag; nothing is posted to the dispatcher.
      renderer.s1 = true;
   }

   @Override
   public void k(Exception error) {
      androidx.media3.common.util.Log.e("MediaCodecAudioRenderer", "Audio sink error", error);
      T_2 renderer = (T_2)this.target;
      L_2 dispatcher = renderer.i1;
      Handler handler = dispatcher.a;
      if (handler != null) {
         handler.post(new q_2(dispatcher, error, 6));
      }

   }

   @Override
   public void l(s_2 receiver) {
      // Replaces target, so u() then serializes events to this receiver.
      this.target = receiver;
      // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
      // this tag.
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", (Throwable)null);
      }

   }

   @Override
   public void m() {
      T_2 renderer = (T_2)this.target;
      renderer.q1 = true;
   }

   @Override
   public void n() {
      T_2 renderer = (T_2)this.target;
      j0.F_2 wakeupListener = renderer.h0;
      if (wakeupListener != null) {
         // Sets r0 on the listener's a object only when a listener is registered.
         wakeupListener.a.r0 = true;
      }

   }

   @Override
   public void o(j.h menu, j.i_2 item) {
      j.e_2 popup = (j.e_2)this.target;
      Handler handler = popup.D;
      // Clears every pending message on the handler, not only this menu's, before scheduling the
      // next task.
      handler.removeCallbacksAndMessages((Object)null);
      ArrayList menus = popup.F;
      int size = menus.size();

      int index;
      // Linear search for the entry whose b is this menu; reaching size means no match, which
      // becomes -1.
      for(index = 0; index < size; ++index) {
         if (menu == ((j.d)menus.get(index)).b) {
            break;
         }
      }

      if (index == size) {
         index = -1;
      }

      if (index != -1) {
         // Moves to the entry after the match. Example: three menus with the match at index 2
         // gives 3, past the end, so nextInfo is null.
         index += 1;
         j.d nextInfo;
         if (index < menus.size()) {
            nextInfo = (j.d)menus.get(index);
         } else {
            nextInfo = null;
         }

         r_2 task = new r_2(this, nextInfo, item, menu, 2);
         long now = SystemClock.uptimeMillis();
         // Uses the menu as token and runs 200 ms from now, so d() can cancel it with
         // removeCallbacksAndMessages(menu).
         handler.postAtTime(task, menu, now + 200L);
      }

   }

   @Override
   public void p(G3.f config) {
      T_2 renderer = (T_2)this.target;
      L_2 dispatcher = renderer.i1;
      Handler handler = dispatcher.a;
      if (handler != null) {
         handler.post(new q_2(dispatcher, config, 0));
      }

   }

   @Override
   public void q(int value) {
   }

   @Override
   public void r() {
      T_2 renderer = (T_2)this.target;
      j0.F_2 wakeupListener = renderer.h0;
      if (wakeupListener != null) {
         wakeupListener.a();
      }

   }

   @Override
   public void s(int value, float ratio) {
   }

   @Override
   public void t(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
      T_2 renderer = (T_2)this.target;
      L_2 dispatcher = renderer.i1;
      Handler handler = dispatcher.a;
      if (handler != null) {
         handler.post(new tasks.RetryReportTask(dispatcher, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs, 2));
      }

   }

   @Override
   public void u(String name, Bundle params) {
      s_2 receiver = (s_2)this.target;
      if (receiver != null) {
         try {
            // The breadcrumb is "$A$:" followed by the event's JSON; a JSONException drops it
            // after a warning.
            String breadcrumb = "$A$:" + eventToJson(name, params);
            t_2 controller = receiver.a;
            // Wall-clock difference from controller.d. Example: a d of 1000 and a current time of
            // 4500 give 3500.
            long elapsed = System.currentTimeMillis() - controller.d;
            controller.p.a.b(new o3.r_2(controller, elapsed, breadcrumb));
         } catch (JSONException exception) {
            Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", (Throwable)null);
         }
      }

   }

   /**
    * Returns at the first failed check, in this order: source validation, locator shape, timeout,
    * headers, then buffer strategy. Only a request that passes all of them gets a COMPATIBLE or
    * REQUIRES_INSPECTION reply with requirement lists.
    */
   public static AssessmentReply decideCompatibility(MultiCallback assessor, SourceMessage source, LoadOptionsMessage options, DecoderPolicy decoder) {
      DecoderEvidence evidence = (DecoderEvidence) assessor.target;
      DrmConfigMessage drm = source.drm;
      ValueMapsMessage headers = source.request;
      SourceKind kind = source.kind;
      String locator = source.locator;
      BufferKind bufferStrategy = options.bufferStrategy.kind;

      try {
         MediaUtils.validateMediaSource(source, options);
      } catch (PlayerException exception) {
         // The PlayerException's kind becomes the error code of the incompatible reply.
         return incompatibleResult(exception.kind);
      }

      Object maybeUri;
      try {
         maybeUri = new URI(locator);
      } catch (Throwable exception) {
         // Any failure to parse is kept as a value instead of being thrown.
         maybeUri = kotlin.ResultKt.createFailure(exception);
      }

      // uri is null whenever parsing produced a kotlin.Result.Failure. Every branch below treats a null uri as
      // having no scheme.
      URI uri = (URI)(maybeUri instanceof kotlin.Result.Failure ? null : maybeUri);
      // Checks that the locator has the form its source kind expects
      boolean validLocator;
      // Ordinal 0 expects a file locator, 1 an http(s) locator (or rtmp(s) for NETWORK), and 2 a
      // content: URI; any other ordinal throws.
      switch (kind.ordinal()) {
         case 0: {
            String scheme = uri != null ? uri.getScheme() : null;
            if (Objects.equals(scheme, "file")) {
               String path = uri.getPath();
               if (!(path == null || kotlin.text.StringsKt.isBlank(path))) {
                  validLocator = true;
                  break;
               }
            }

            // A locator that is not a file: URI is accepted only if it has no scheme at all and
            // starts with '/'.
            validLocator = scheme == null && kotlin.text.StringsKt.startsWith(locator, '/', false);
            break;
         }
         case 1: {
            if (kind == SourceKind.NETWORK) {
               Set rtmpSchemes = kotlin.collections.SetsKt.setOf(new String[]{"rtmp", "rtmps"});
               String prefix = kotlin.text.StringsKt.substringBefore(locator, ':', locator).toLowerCase(Locale.ROOT);
               if (rtmpSchemes.contains(prefix)) {
                  validLocator = true;
                  break;
               }
            }

            Collection supportedSchemes = kotlin.collections.CollectionsKt.listOf(new String[]{"http", "https"});
            String scheme = uri != null ? uri.getScheme() : null;
            String lowerScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
            validLocator = false;
            if (supportedSchemes.contains(lowerScheme)) {
               String host = uri != null ? uri.getHost() : null;
               // An http(s) locator also needs a host, no user info, and must pass the HttpUrl
               // builder. If the builder throws IllegalArgumentException, the locator is invalid.
               if (host != null && !kotlin.text.StringsKt.isBlank(host) && (uri != null ? uri.getUserInfo() : null) == null) {
                  HttpUrl url;
                  try {
                     url = HttpUrl.get(locator);
                  } catch (IllegalArgumentException exception) {
                     url = null;
                  }

                  validLocator = url != null;
               }
            }
            break;
         }
         case 2: {
            validLocator = false;
            if (Objects.equals(uri != null ? uri.getScheme() : null, "content")) {
               String authority = uri.getAuthority();
               if (!(authority == null || kotlin.text.StringsKt.isBlank(authority))) {
                  String path = uri.getPath();
                  validLocator = !(path == null || kotlin.text.StringsKt.isBlank(path));
               }
            }
            break;
         }
         default:
            throw new kotlin.NoWhenBranchMatchedException();
      }

      // A blank locator is rejected here even if the kind check accepted it.
      if (!validLocator || kotlin.text.StringsKt.isBlank(locator)) {
         return incompatibleResult(ErrorCode.INVALID_ARGUMENT);
      } else {
         Long timeout = options.timeoutMs;
         // A null timeout counts as 0 and passes; only negative values are rejected.
         if ((timeout != null ? timeout : 0L) < 0L) {
            return incompatibleResult(ErrorCode.INVALID_ARGUMENT);
         } else {
            Object builtHeaders;
            try {
               // Header and query-parameter entries both go through okhttp's header rules. Any
               // exception, such as an illegal character in a name or value, becomes
               // INVALID_ARGUMENT.
               okhttp3.Headers.Builder resourceHeaders = new okhttp3.Headers.Builder();
               if (headers != null) {
                  for (Object entry : headers.headers.entrySet()) {
                     Map.Entry header = (Map.Entry) entry;
                     resourceHeaders.add((String)header.getKey(), (String)header.getValue());
                  }
               }

               if (headers != null) {
                  for (Object entry : headers.queryParameters.entrySet()) {
                     Map.Entry header = (Map.Entry) entry;
                     resourceHeaders.add((String)header.getKey(), (String)header.getValue());
                  }
               }

               builtHeaders = resourceHeaders.build();
            } catch (Throwable exception) {
               builtHeaders = kotlin.ResultKt.createFailure(exception);
            }

            if (builtHeaders instanceof kotlin.Result.Failure) {
               return incompatibleResult(ErrorCode.INVALID_ARGUMENT);
            } else if (bufferStrategy == BufferKind.BOUNDED) {
               return incompatibleResult(ErrorCode.UNSUPPORTED);
            } else {
               NetworkPolicyMessage networkPolicy = source.networkPolicy;
               StreamFormat format = source.format;
               boolean nativeFormatSupported;
               // With AUTOMATIC, support is judged by the path's extension; any explicit format
               // counts as supported.
               if (format == StreamFormat.AUTOMATIC) {
                  Collection extensions = kotlin.collections.CollectionsKt.listOf(new String[]{"mp4", "m4v", "mov", "mkv", "webm", "m3u8", "mpd", "ts", "mpg", "mpeg", "flv", "avi", "mp3", "aac", "wav", "flac", "ogg", "m4a"});
                  String lowerCase;
                  String fileExtension;
                  if (uri != null) {
                     String path = uri.getPath();
                     if (path != null) {
                        lowerCase = path.toLowerCase(Locale.ROOT);
                        // The text after the last dot, lower-cased: /a/b.MP4 gives mp4, while
                        // /video/clip has no dot, gives the whole path and is not in the list.
                        fileExtension = kotlin.text.StringsKt.substringAfterLast(lowerCase, '.', lowerCase);
                     } else {
                        fileExtension = null;
                     }
                  } else {
                     fileExtension = null;
                  }

                  nativeFormatSupported = extensions.contains(fileExtension);
               } else {
                  nativeFormatSupported = true;
               }

               boolean hardwareRequired = decoder == DecoderPolicy.HARDWARE_REQUIRED;
               // COMPATIBLE needs a supported format, no DRM and a decoder policy other than
               // HARDWARE_REQUIRED; failing any of these gives REQUIRES_INSPECTION.
               boolean compatible = nativeFormatSupported && !hardwareRequired && drm == null;
               java.util.List unknownRequirements = kotlin.collections.CollectionsKt.createListBuilder(10);
               // Any DRM config adds all four DRM entries, whatever its contents.
               if (drm != null) {
                  unknownRequirements.add("drm.secureOutputUnknown");
                  unknownRequirements.add("drm.secureDecoderUnknown");
                  unknownRequirements.add("drm.protectionUnknown");
                  unknownRequirements.add("drm.keysRequireInspection");
               }

               if (!nativeFormatSupported) {
                  unknownRequirements.add("source.requiresInspection");
               }

               // Both hardware policies add decoder.modeUnknown, but only HARDWARE_REQUIRED also
               // affects the outcome above.
               if (decoder == DecoderPolicy.HARDWARE_PREFERRED || hardwareRequired) {
                  unknownRequirements.add("decoder.modeUnknown");
               }

               if (hardwareRequired) {
                  boolean hasHardwareCodec = false;
                  List codecs = evidence.codecs;
                  // Stops at the first codec the evidence classes as HARDWARE; an empty list, or
                  // one without a hardware codec, adds codec.requiresInspection.
                  if (!codecs.isEmpty()) {
                     for (Object candidate : codecs) {
                        if (evidence.decoderKindOf(((CodecDescriptor)candidate).name) == DecoderMode.HARDWARE) {
                           hasHardwareCodec = true;
                           break;
                        }
                     }
                  }

                  if (!hasHardwareCodec) {
                     unknownRequirements.add("codec.requiresInspection");
                  }
               }

               java.util.List requiresInspection = kotlin.collections.CollectionsKt.build(unknownRequirements);
               java.util.List requirements = kotlin.collections.CollectionsKt.createListBuilder(10);
               // Only network sources get a network entry, and a missing policy counts as the
               // platform default.
               if (kind == SourceKind.NETWORK) {
                  NetworkPolicyKind policy;
                  if (networkPolicy != null) {
                     policy = networkPolicy.kind;
                  } else {
                     policy = null;
                  }

                  requirements.add(policy == NetworkPolicyKind.MANAGED ? "network.managed" : "network.platformDefault");
               }

               String bufferRequirement;
               // Ordinals other than 1 and 2 fall back to buffer.automatic.
               switch (bufferStrategy.ordinal()) {
                  case 1:
                     bufferRequirement = "buffer.lowLatency";
                     break;
                  case 2:
                     bufferRequirement = "buffer.smoothPlayback";
                     break;
                  default:
                     bufferRequirement = "buffer.automatic";
                     break;
               }

               requirements.add(bufferRequirement);
               switch (decoder.ordinal()) {
                  case 0:
                     requirements.add("decoder.systemDefault");
                     break;
                  case 1:
                     requirements.add("decoder.hardwarePreferred");
                     break;
                  case 2:
                     // For ordinal 2, the entry is added only when hardwareRequired is also true.
                     if (hardwareRequired) {
                        requirements.add("decoder.hardwareRequired");
                     }
                     break;
                  default:
                     throw new kotlin.NoWhenBranchMatchedException();
               }

               java.util.List requirementList = kotlin.collections.CollectionsKt.build(requirements);
               // Example: an https .mp4 NETWORK source with no DRM and no network policy, buffer
               // ordinal 0 and decoder ordinal 0 lists network.platformDefault, buffer.automatic
               // and decoder.systemDefault.
               return new AssessmentReply(compatible ? AssessmentOutcome.COMPATIBLE : AssessmentOutcome.REQUIRES_INSPECTION, CandidateEngine.MEDIA3, requirementList, requiresInspection, null);
            }
         }
      }
   }

   public void add(String name, String value) {
      // Both checks run before anything is stored, so an invalid pair leaves the list unchanged.
      okhttp3.internal._HeadersCommonKt.headersCheckName(name);
      okhttp3.internal._HeadersCommonKt.headersCheckValue(value, name);
      this.addLenient(name, value);
   }

   /**
    * Names and values alternate in one list: each name sits at an even index and its value right
    * after it. The value is stored trimmed.
    */
   public void addLenient(String name, String value) {
      ArrayList namesAndValues = (ArrayList)this.target;
      namesAndValues.add(name);
      namesAndValues.add(kotlin.text.StringsKt.trim(value).toString());
   }

   public Object attachSurface(Surface surface, TokenTask isCurrent, VideoSurfaceSetupCoroutine continuation) {
      PlayerImpl player = (PlayerImpl)this.target;
      SurfaceTextureHolder holder = player.output;
      // The attach runs only while the holder exists, the player is not released and isCurrent
      // still holds. Otherwise it returns kotlin.Unit.INSTANCE at once.
      if (holder != null && !player.released && (Boolean)isCurrent.invoke()) {
         OutputGeneration generation = holder.generation;
         if (!generation.closed) {
            // A closed generation is left unchanged, but the attach still goes ahead.
            generation.value += 1L;
         }

         OutputIdentity identity = holder.currentIdentity();
         GuardedAttachTask task = new GuardedAttachTask(player, isCurrent, surface, identity, 0);
         Object result = player.runOnPlayerContext(task, continuation);
         // COROUTINE_SUSPENDED is passed up so the caller suspends. Any other result finishes with
         // kotlin.Unit.INSTANCE.
         if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
         }
      }

      return kotlin.Unit.INSTANCE;
   }


   public okhttp3.Headers buildHeaders() {
      ArrayList namesAndValues = (ArrayList)this.target;
      // toArray copies the list, so later edits to it do not change the returned Headers.
      return new okhttp3.Headers((String[])namesAndValues.toArray(new String[0]));
   }

   /**
    * Sends message 3 through sendMessage, so target must be a Messenger. With null items the list
    * key is left out.
    */
   public void sendLoadChildren(String mediaId, List items, Bundle options, Bundle notifyOptions) throws RemoteException {
      Bundle data = new Bundle();
      data.putString("data_media_item_id", mediaId);
      data.putBundle("data_options", options);
      data.putBundle("data_notify_children_changed_options", notifyOptions);
      ArrayList itemList;
      if (items != null) {
         if (items instanceof ArrayList) {
            itemList = (ArrayList)items;
         } else {
            // putParcelableArrayList needs an ArrayList, so other list types are copied into one.
            itemList = new ArrayList(items);
         }

         data.putParcelableArrayList("data_media_item_list", itemList);
      }

      this.sendMessage(3, data);
   }

   public void onMenuModeChange(j.h menu) {
      switch (this.kind) {
         case 23:
            ActionMenuView menuView = (ActionMenuView)this.target;
            // Kind 23 hands the call to the MultiCallback stored in the menu view's R, if there is
            // one.
            MultiCallback callback = (MultiCallback) menuView.R;
            if (callback != null) {
               callback.onMenuModeChange(menu);
            }

            return;
         default:
            Toolbar toolbar = (Toolbar)this.target;
            k.j_2 presenter = toolbar.y.Q;
            if (presenter != null) {
               j.l_2 overflowPopup = presenter.P;
               // While the overflow popup's b() is true, providers are not notified.
               if (overflowPopup != null && overflowPopup.b()) {
                  return;
               }
            }

            // Iterating a CopyOnWriteArrayList, so providers added or removed during the loop do
            // not disturb it.
            for (Object provider : (CopyOnWriteArrayList)toolbar.h0.A) {
               ((G_2)provider).a.t();
            }

      }
   }

   /**
    * Returns a random id that also appears in the logged line, so a reply can be matched to its
    * log entry. A failing logger is ignored, and the id is still returned.
    */
   public String recordDiagnostic(Throwable error, Integer httpStatus) {
      String id = UUID.randomUUID().toString();
      FailureDescription description = PlaybackErrorMapper.toPlayerError(error);
      Integer validatedStatus;
      if (httpStatus != null) {
         int status = httpStatus;
         // Only statuses in the HTTP range are reported as given
         httpStatus = status <= 99 ? (Integer)null : (status < 600 ? status : null);
         validatedStatus = httpStatus;
         // Example: 404 is kept as given, while 42 or 700 become null and fall back to the mapped
         // description's status.
         if (validatedStatus == null) {
            httpStatus = description.httpStatus;
            validatedStatus = httpStatus;
         }
      } else {
         httpStatus = description.httpStatus;
         validatedStatus = httpStatus;
      }

      String simpleName = error.getClass().getSimpleName();
      // Any character outside letters, digits, _ and $ becomes _, and the result is capped at 80
      // characters.
      Pattern unsafeChars = Pattern.compile("[^A-Za-z0-9_$]");
      String sanitized = unsafeChars.matcher(simpleName).replaceAll("_");
      String type = kotlin.text.StringsKt.take(sanitized, 80);

      try {
         kotlin.jvm.functions.Function1 logger = (kotlin.jvm.functions.Function1)this.target;
         StringBuilder line = new StringBuilder("diagnosticId=");
         Object statusText = validatedStatus == null ? "none" : validatedStatus;
         String code = description.code;
         String reason = description.message;
         // The line reads like "diagnosticId=<id> type=IOException httpStatus=none code=<code>
         // reason=<message>".
         logger.invoke(line.append(id).append(" type=").append(type).append(" httpStatus=").append(statusText).append(" code=").append(code).append(" reason=").append(reason).toString());
      } catch (Throwable ignored) {
      }

      return id;
   }

   public void removeAll(String name) {
      ArrayList namesAndValues = (ArrayList)this.target;
      // Name matching ignores case. After a removal, i steps back 2 so the loop revisits the pair
      // that moved into place. Example: [A,1,a,2,B,3] with name a leaves [B,3].
      for (int i = 0; i < namesAndValues.size(); i += 2) {
         if (name.equalsIgnoreCase((String)namesAndValues.get(i))) {
            namesAndValues.remove(i);
            namesAndValues.remove(i);
            i -= 2;
         }
      }
   }

   public void sendMessage(int what, Bundle data) throws RemoteException {
      Message message = Message.obtain();
      message.what = what;
      // arg1 is set to 2 on every message; Messenger.send throws RemoteException if the receiving
      // side is gone.
      message.arg1 = 2;
      message.setData(data);
      Messenger messenger = (Messenger)this.target;
      messenger.send(message);
   }

   public void sendResult(Object result) {
      MediaBrowserService.Result browserResult = (MediaBrowserService.Result)this.target;
      // A null result is not a List, so it goes to the last branch and sends null.
      if (result instanceof List) {
         List parcels = (List)result;
         ArrayList items = null;
         if (parcels != null) {
            items = new ArrayList(parcels.size());
            for (Object item : parcels) {
               Parcel parcel = (Parcel)item;
               // Each parcel is rewound to position 0 before it is read and recycled afterwards,
               // so the caller must not use it again.
               parcel.setDataPosition(0);
               items.add((MediaBrowser.MediaItem)MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
               parcel.recycle();
            }
         }

         browserResult.sendResult(items);
      } else if (result instanceof Parcel) {
         Parcel parcel = (Parcel)result;
         parcel.setDataPosition(0);
         browserResult.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
         parcel.recycle();
      } else {
         browserResult.sendResult(null);
      }
   }

    public void set(String name, String value) {
        // Validated before removeAll, so an invalid value leaves the existing pairs in place;
        // every pair with this name, in any case, is replaced by one.
        okhttp3.internal._HeadersCommonKt.headersCheckName(name);
        okhttp3.internal._HeadersCommonKt.headersCheckValue(value, name);
        this.removeAll(name);
        this.addLenient(name, value);
    }

    /**
     * Builds a fresh logger for each call and returns INCOMPATIBLE with empty lists and a
     * COMMAND-scoped rejection that carries the diagnostic id.
     */
    public static final AssessmentReply incompatibleResult(ErrorCode code) {
        MultiCallback diagnostics = new MultiCallback(13);
        PlayerException error = new PlayerException(code, null);
        FailureDescription description = PlaybackErrorMapper.toPlayerError(error);
        String id = diagnostics.recordDiagnostic(error, null);
        Rejection rejection = new Rejection(description.kind.category, description.code, description.message, description.retryable, FailureScope.COMMAND, id);
        kotlin.collections.EmptyList empty = kotlin.collections.EmptyList.INSTANCE;
        return new AssessmentReply(AssessmentOutcome.INCOMPATIBLE, CandidateEngine.MEDIA3, empty, empty, rejection);
    }

    public static String eventToJson(String name, Bundle params) throws JSONException {
        // Produces {"name":…, "parameters":{…}}; put throws JSONException for values such as a
        // non-finite double, and u() catches it.
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        Iterator keys = params.keySet().iterator();

        while(keys.hasNext()) {
            String key = (String)keys.next();
            parameters.put(key, params.get(key));
        }

        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }
}
