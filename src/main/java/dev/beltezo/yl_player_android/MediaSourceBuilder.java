/*
 * Turns one SourceMessage into Media3 media sources. The constructor classifies the source once:
 * RTMP or HTTP, managed network or not, DASH candidate lookup, and whether the request carries
 * sensitive data. It then builds the HTTP helpers and a load error policy from that
 * classification. createMediaSource reads that fixed state plus the item's MIME type and URI path
 * to pick one branch: RTMP progressive, DASH with an external DRM manager, YlDashMediaSource, HLS,
 * or default progressive.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;
import android.net.Uri;

import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;

import app.channel.NetworkPolicyKind;
import app.channel.NetworkPolicyMessage;
import app.channel.StreamIntent;
import app.channel.ValueMapsMessage;
import app.channel.StreamFormat;
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.media.bridge.MultiCallback;

import java.util.Locale;
import java.util.Map;

/**
 * Builds media sources for one SourceMessage. The HTTP state built here (httpSource,
 * callFactory, candidateProvider, errorPolicy, pendingQueue) is shared by every source that
 * createMediaSource returns, so releaseResources must run only once all of them are finished.
 */
public final class MediaSourceBuilder {
    public final CookieStore httpSource;
    public final CloseableRegistry rtmpSource;
    public final boolean isOnDemand;
    public final boolean isManagedNetwork;
    public final HttpCallFactory callFactory;
    public final GroupIndex candidateProvider;
    public final boolean hasSensitiveHeaders;
    public final androidx.media3.exoplayer.drm.DrmSessionManager drmSessionManager;
    public final androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy errorPolicy;
    public final playback.SessionStateHolder byteCounter;
    public final MultiCallback pendingQueue;

    public MediaSourceBuilder(SourceMessage source, NetworkConfiguration config, androidx.media3.exoplayer.drm.DrmSessionManager sessionManager, playback.SessionStateHolder byteCounter, HandlerPoster handler) {
        Map emptyMap = kotlin.collections.MapsKt.emptyMap();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
        StreamFormat sourceFormat = source.format;
        String locator = source.locator;
        this.drmSessionManager = sessionManager;
        this.byteCounter = byteCounter;
        // Non-network sources are always on demand. Network sources are on demand only with the
        // ON_DEMAND intent. The flag reaches the progressive extractors at the end of
        // createMediaSource.
        this.isOnDemand = source.kind != SourceKind.NETWORK || source.intent == StreamIntent.ON_DEMAND;
        // RTMP and RTMPS locators on network sources get a registry. Because of that, httpSource,
        // callFactory and the sensitivity check stay unset, and createMediaSource takes the
        // RTMP branch before any other.
        this.rtmpSource = source.kind == SourceKind.NETWORK && kotlin.collections.SetsKt.setOf(new String[]{"rtmp", "rtmps"}).contains(kotlin.text.StringsKt.substringBefore(locator, ':', locator).toLowerCase(Locale.ROOT)) ? new CloseableRegistry(locator, byteCounter) : null;
        NetworkPolicyMessage networkPolicy = source.networkPolicy;
        // A missing network policy counts as unmanaged.
        this.isManagedNetwork = (networkPolicy != null ? networkPolicy.kind : null) == NetworkPolicyKind.MANAGED;
        ValueMapsMessage request = source.request;
        Map headers = request != null ? request.headers : null;
        // A missing request, or missing maps inside it, becomes empty maps, so later code never
        // sees null headers or parameters.
        if (headers == null) {
            headers = emptyMap;
        }
        Map params = request != null ? request.queryParameters : null;
        if (params == null) {
            params = emptyMap;
        }
        if (source.kind == SourceKind.NETWORK && this.rtmpSource == null) {
            // okhttp3.HttpUrl.get throws on a locator that is not an http or https URL, so a
            // non-RTMP network source with such a locator fails construction here.
            okhttp3.HttpUrl url = okhttp3.HttpUrl.get(locator);
            // A manifest is detected by declared format or by path suffix. For example,
            // "/live/Index.M3U8" is lowercased and matches ".m3u8".
            boolean isManifest = sourceFormat == StreamFormat.HLS || sourceFormat == StreamFormat.DASH;
            if (!isManifest) {
                String path = okhttp3.HttpUrl.get(locator).encodedPath().toLowerCase(Locale.ROOT);
                isManifest = kotlin.text.StringsKt.endsWith(path, ".m3u8", false) || kotlin.text.StringsKt.endsWith(path, ".mpd", false);
            }
            this.httpSource = new CookieStore(url, headers, params, isManifest);
        } else {
            this.httpSource = null;
        }
        // 有额外参数，或带有 Authorization、Cookie、Proxy-Authorization 请求头时为 true
        boolean sensitive = false;
        // Only HTTP sources can be flagged. Any query parameter is enough, and header names match
        // regardless of case, so "cookie" counts.
        if (this.httpSource != null) {
            if (!params.isEmpty()) {
                sensitive = true;
            } else {
                for (Object key : headers.keySet()) {
                    String name = (String) key;
                    if (kotlin.text.StringsKt.equals(name, "Authorization", true) || kotlin.text.StringsKt.equals(name, "Cookie", true)
                            || kotlin.text.StringsKt.equals(name, "Proxy-Authorization", true)) {
                        sensitive = true;
                        break;
                    }
                }
            }
        }
        this.hasSensitiveHeaders = sensitive;
        GroupIndex provider = null;
        // A candidate provider exists only for a managed network over HTTP without an external session
        // manager, and only for DASH, by format or by .mpd path. The same instance feeds both the
        // call factory's candidatesFor lookup and YlDashMediaSource.
        if (this.isManagedNetwork && this.drmSessionManager == null && this.httpSource != null) {
            boolean isDash = sourceFormat == StreamFormat.DASH;
            if (!isDash) {
                isDash = kotlin.text.StringsKt.endsWith(okhttp3.HttpUrl.get(locator).encodedPath().toLowerCase(Locale.ROOT), ".mpd", false);
            }
            if (isDash) {
                // The provider starts with an empty index map.
                provider = new GroupIndex();
                provider.index = emptyMap;
            }
        }
        this.candidateProvider = provider;
        CookieStore httpCookie = this.httpSource;
        HttpCallFactory callFactory = null;
        if (httpCookie != null) {
            // Unmanaged networks give the call factory a null configuration.
            NetworkConfiguration managedConfig = this.isManagedNetwork ? config : null;
            // candidatesFor is bound to this provider as a function reference. Without a provider,
            // the call factory gets no lookup.
            actions.MethodReference candidateLookup = this.candidateProvider != null
                    ? new actions.MethodReference(1, this.candidateProvider, GroupIndex.class, "candidatesFor",
                    "candidatesFor(Lokhttp3/HttpUrl;)Ljava/util/List;", 0, 0, 10) : null;
            callFactory = new HttpCallFactory(httpCookie, managedConfig, handler, candidateLookup, this.byteCounter);
        }
        this.callFactory = callFactory;
        // Unmanaged HTTP and non-network sources get DefaultLoadErrorHandlingPolicy with -1, which
        // selects the library's default retry count. Managed networks and RTMP get
        // ManagedLoadErrorPolicy.
        this.errorPolicy = !this.isManagedNetwork && this.rtmpSource == null ? new androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy(-1) : new ManagedLoadErrorPolicy(0, false);
        this.pendingQueue = new MultiCallback(9);
    }

    /**
     * Either member may be null, for example on non-network sources, so each is closed only if
     * present.
     */
    public final void releaseResources() {
        CloseableRegistry closeableRegistry = this.rtmpSource;
        if (closeableRegistry != null) {
            closeableRegistry.closeAll();
        }
        HttpCallFactory httpCallFactory = this.callFactory;
        if (httpCallFactory != null) {
            httpCallFactory.shutdown();
        }
    }

    /**
     * Branches are tried in a fixed order: RTMP, DASH with an external DRM manager, other DASH,
     * HLS, then progressive. A URI ending in ".mpd" with MIME "application/x-mpegURL" is both HLS
     * and DASH, and becomes DASH because that check comes first.
     */
    public final androidx.media3.exoplayer.source.MediaSource createMediaSource(Context context, androidx.media3.common.MediaItem item) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        CloseableRegistry registry = this.rtmpSource;
        if (registry != null) {
            sources.RtmpDataSourceFactory rtmpDataSourceFactory;
            // The generation is read under the registry's lock, so the factory is bound to the
            // generation current at creation.
            synchronized (registry) {
                long generationId = registry.generation;
                rtmpDataSourceFactory = new sources.RtmpDataSourceFactory(registry, generationId);
            }
            sources.FlvExtractorsFactory extractors = new sources.FlvExtractorsFactory(7);
            sources.BundledExtractorFactory progressiveFactory = new sources.BundledExtractorFactory(12, extractors);
            androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy policy = this.errorPolicy;
            androidx.media3.common.util.Assertions.checkNotNull(policy, "MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null by instantiating a new DefaultLoadErrorHandlingPolicy. Explicitly construct and pass an instance in order to retain the old behavior."
                    );
            // Each dereference throws NullPointerException when the item has no local
            // configuration.
            item.localConfiguration.getClass();
            item.localConfiguration.getClass();
            item.localConfiguration.getClass();
            // RTMP playback never uses a DRM session manager.
            androidx.media3.exoplayer.drm.DrmSessionManager drm = androidx.media3.exoplayer.drm.DrmSessionManager.DRM_UNSUPPORTED;
            return new androidx.media3.exoplayer.source.ProgressiveMediaSource(item, rtmpDataSourceFactory, progressiveFactory, drm, policy, 1048576, true, null);
        }
        HttpCallFactory callFactory = this.callFactory;
        // RTMP has already returned, so a null call factory here means a non-network source, which
        // gets the context-only factory.
        DataSourceFactory dataSourceFactory = callFactory == null ? new DataSourceFactory(context, 10) : new DataSourceFactory(context, new DataSourceFactory(callFactory));
        androidx.media3.common.MediaItem.LocalConfiguration localConfig = item.localConfiguration;
        String mimeType = localConfig != null ? localConfig.mimeType : null;
        Uri uri = localConfig != null ? localConfig.uri : null;
        String path = uri != null ? uri.getPath() : null;
        // Example: a URI path "/a/Playlist.M3U8" with no MIME type is treated as HLS.
        boolean isHls = kotlin.jvm.internal.Intrinsics.areEqual(mimeType, "application/x-mpegURL") || kotlin.jvm.internal.Intrinsics.areEqual(mimeType, "application/vnd.apple.mpegurl")
                || (path != null && kotlin.text.StringsKt.endsWith(path.toLowerCase(Locale.ROOT), ".m3u8", false));
        boolean isDash = kotlin.jvm.internal.Intrinsics.areEqual(mimeType, "application/dash+xml")
                || (path != null && kotlin.text.StringsKt.endsWith(path.toLowerCase(Locale.ROOT), ".mpd", false));
        // With an external DRM manager the stock DashMediaSource is used, and the parser gets no
        // candidate provider. The constructor never builds one in this case anyway.
        if (isDash && this.drmSessionManager != null) {
            DashMediaSource.Factory factory = new DashMediaSource.Factory(dataSourceFactory);
            factory.drmSessionManagerProvider = new sources.DrmManagerProvider(19, this);
            factory.manifestParser = new ProgramManifestParser(this.httpSource, null);
            androidx.media3.common.util.Assertions.checkNotNull(this.errorPolicy, "MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null by instantiating a new DefaultLoadErrorHandlingPolicy. Explicitly construct and pass an instance in order to retain the old behavior."
                    );
            factory.loadErrorHandlingPolicy = this.errorPolicy;
            return factory.createMediaSource(item);
        }
        if (isDash) {
            // Other DASH sources share candidateProvider (null unless managed) and pendingQueue
            // across every source this builder creates.
            return new YlDashMediaSource(item, dataSourceFactory, new ProgramManifestParser(this.httpSource, this.candidateProvider), this.errorPolicy, this.pendingQueue);
        }
        if (isHls) {
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
            androidx.media3.common.util.Assertions.checkNotNull(this.errorPolicy, "MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null by instantiating a new DefaultLoadErrorHandlingPolicy. Explicitly construct and pass an instance in order to retain the old behavior."
                    );
            factory.loadErrorHandlingPolicy = this.errorPolicy;
            // Sensitive requests route HLS loads through a factory built on httpSource. The null
            // check cannot fire, because the flag is only set when httpSource exists.
            if (this.hasSensitiveHeaders) {
                CookieStore httpCookie = this.httpSource;
                if (httpCookie == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                factory.hlsDataSourceFactory = new DataSourceFactory(httpCookie);
            }
            return factory.createMediaSource(item);
        }
        // isOnDemand reaches the extractors only on this default progressive branch.
        sources.ProgressiveExtractorsFactory extractorsFactory = new sources.ProgressiveExtractorsFactory(this.isOnDemand);
        androidx.media3.exoplayer.source.DefaultMediaSourceFactory mediaSourceFactory = new androidx.media3.exoplayer.source.DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory);
        mediaSourceFactory.setLoadErrorHandlingPolicy(this.errorPolicy);
        androidx.media3.exoplayer.source.MediaSource playback = mediaSourceFactory.createMediaSource(item);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playback, "createMediaSource(...)");
        return playback;
    }
}
