package dev.beltezo.yl_player_android;

import android.content.Context;
import android.net.Uri;

import androidx.media3.exoplayer.dash.DashMediaSource$Factory;
import androidx.media3.exoplayer.hls.HlsMediaSource$Factory;

import app.channel.DrmMode;
import app.channel.NetworkPolicy;
import app.channel.PlaybackIntent;
import app.channel.RequestConfig;
import app.channel.SourceFormat;
import app.channel.SourceKind;
import app.channel.SourceMessage;

import java.util.Locale;
import java.util.Map;

/**
 * Builds media sources for one SourceMessage. The HTTP state built here (httpSource,
 * loaderWrapper, candidateProvider, errorPolicy, pendingQueue) is shared by every source that
 * createMediaSource2 returns, so releaseResources must run only once all of them are finished.
 */
public final class MediaSourceBuilder {
    public final CookieStore httpSource;
    public final CloseableRegistry rtmpSource;
    public final boolean isOnDemand;
    public final boolean isManagedDrm;
    public final HttpCallFactory loaderWrapper;
    public final GroupIndex candidateProvider;
    public final boolean hasSensitiveHeaders;
    public final o0.j_2 drmSessionManager;
    public final B0.i_2 errorPolicy;
    public final Y0.d eventListener;
    public final U5.d pendingQueue;

    public MediaSourceBuilder(SourceMessage source, NetworkConfiguration config, o0.j_2 sessionManager, Y0.d eventListener, HandlerPoster handler) {
        Map emptyMap = f5.q_2.y;
        t5.k_2.e("source", source);
        SourceFormat sourceFormat = source.format;
        String str = source.locator;
        this.drmSessionManager = sessionManager;
        this.eventListener = eventListener;
        // Non-network sources are always on demand. Network sources are on demand only with the
        // ON_DEMAND intent. The flag reaches the progressive extractors at the end of
        // createMediaSource2.
        this.isOnDemand = source.kind != SourceKind.NETWORK || source.intent == PlaybackIntent.ON_DEMAND;
        // RTMP and RTMPS locators on network sources get a registry. Because of that, httpSource,
        // loaderWrapper and the sensitivity check stay unset, and createMediaSource2 takes the
        // RTMP branch before any other.
        this.rtmpSource = source.kind == SourceKind.NETWORK && f5.u.m0(new String[]{"rtmp", "rtmps"}).contains(C5.j_2.X0(str, ':').toLowerCase(Locale.ROOT)) ? new CloseableRegistry(str, eventListener) : null;
        NetworkPolicy networkPolicy = source.networkPolicy;
        // A missing network policy counts as not managed.
        this.isManagedDrm = (networkPolicy != null ? networkPolicy.mode : null) == DrmMode.MANAGED;
        RequestConfig request = source.request;
        Map headers = request != null ? request.headers : null;
        if (headers == null) {
            headers = emptyMap;
        }
        Map params = request != null ? request.params : null;
        if (params == null) {
            params = emptyMap;
        }
        // The manifest flag comes from the declared HLS/DASH format. Failing that, it comes from
        // the lower-cased URL path checked against .m3u8 or .mpd, so "/live/INDEX.M3U8" is treated
        // like "/live/index.m3u8".
        if (source.kind == SourceKind.NETWORK && this.rtmpSource == null) {
            W5.o_2 urlBuilder = new W5.o_2();
            urlBuilder.c(null, str);
            W5.p_2 url = urlBuilder.a();
            boolean isManifest = sourceFormat == SourceFormat.HLS || sourceFormat == SourceFormat.DASH;
            if (!isManifest) {
                W5.o_2 pathBuilder = new W5.o_2();
                pathBuilder.c(null, str);
                String path = pathBuilder.a().b().toLowerCase(Locale.ROOT);
                isManifest = C5.r_2.y0(path, ".m3u8", false) || C5.r_2.y0(path, ".mpd", false);
            }
            this.httpSource = new CookieStore(url, headers, params, isManifest);
        } else {
            this.httpSource = null;
        }
        // 有额外参数，或带有 Authorization、Cookie、Proxy-Authorization 请求头时为 true
        boolean sensitive = false;
        // Any request param makes the source sensitive before headers are looked at. Without an
        // httpSource this stays false whatever the headers hold. When true, HLS loads go through a
        // factory bound to httpSource.
        if (this.httpSource != null) {
            if (!params.isEmpty()) {
                sensitive = true;
            } else {
                for (Object key : headers.keySet()) {
                    String name = (String) key;
                    if (C5.r_2.z0(name, "Authorization") || C5.r_2.z0(name, "Cookie")
                            || C5.r_2.z0(name, "Proxy-Authorization")) {
                        sensitive = true;
                        break;
                    }
                }
            }
        }
        this.hasSensitiveHeaders = sensitive;
        GroupIndex provider = null;
        // A candidate provider exists only for managed DRM over HTTP without an external session
        // manager, and only for DASH, by format or by .mpd path. The same instance feeds both the
        // call factory's candidatesFor lookup and YlDashMediaSource.
        if (this.isManagedDrm && this.drmSessionManager == null && this.httpSource != null) {
            boolean isDash = sourceFormat == SourceFormat.DASH;
            if (!isDash) {
                W5.o_2 pathBuilder = new W5.o_2();
                pathBuilder.c(null, str);
                isDash = C5.r_2.y0(pathBuilder.a().b().toLowerCase(Locale.ROOT), ".mpd", false);
            }
            if (isDash) {
                provider = new GroupIndex();
                provider.candidates = emptyMap;
            }
        }
        this.candidateProvider = provider;
        CookieStore httpCookie = this.httpSource;
        HttpCallFactory callFactory = null;
        if (httpCookie != null) {
            // The network configuration reaches the call factory only in managed mode. Otherwise
            // it gets null.
            NetworkConfiguration managedConfig = this.isManagedDrm ? config : null;
            E5.g0_2 candidateLookup = this.candidateProvider != null
                    ? new E5.g0_2(1, this.candidateProvider, GroupIndex.class, "candidatesFor",
                    "candidatesFor(Lokhttp3/HttpUrl;)Ljava/util/List;", 0, 0, 10) : null;
            callFactory = new HttpCallFactory(httpCookie, managedConfig, handler, candidateLookup, this.eventListener, 148);
        }
        this.loaderWrapper = callFactory;
        // One policy instance is shared by every media source this builder creates.
        this.errorPolicy = !this.isManagedDrm && this.rtmpSource == null ? new B0.i_2(-1, false) : new ManagedLoadErrorPolicy(0, false);
        this.pendingQueue = new U5.d(9);
    }

    /**
     * Either resource may be absent. Each close step is skipped when its field is null.
     */
    public final void releaseResources() {
        CloseableRegistry closeableRegistry = this.rtmpSource;
        if (closeableRegistry != null) {
            closeableRegistry.closeAll();
        }
        HttpCallFactory httpCallFactory = this.loaderWrapper;
        if (httpCallFactory != null) {
            httpCallFactory.shutdown();
        }
    }

    /**
     * Branch order matters: RTMP, then DASH with an external session manager, then DASH without
     * one, then HLS, then progressive. An item matching both the HLS and DASH checks is built as
     * DASH.
     */
    public final x0.a_2 createMediaSource2(Context context, b0.z_2 item) {
        t5.k_2.e("context", context);
        CloseableRegistry closeableRegistry2 = this.rtmpSource;
        if (closeableRegistry2 != null) {
            Z1.e_2 rtmpDataSourceFactory;
            // The generation is read under the registry lock, so the data source factory stays
            // tied to the generation current at creation.
            synchronized (closeableRegistry2) {
                long generationId = closeableRegistry2.generation;
                rtmpDataSourceFactory = new Z1.e_2(closeableRegistry2, generationId);
            }
            b3.h extractors = new b3.h(7);
            k0.i_2 progressiveFactory = new k0.i_2(12, extractors);
            B0.i_2 policy = this.errorPolicy;
            c0.h.p("MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null by instantiating a new DefaultLoadErrorHandlingPolicy. Explicitly construct and pass an instance in order to retain the old behavior.",
                    policy);
            item.b.getClass();
            item.b.getClass();
            item.b.getClass();
            o0.h drm = o0.j_2.a;
            return new x0.j0_2(item, rtmpDataSourceFactory, progressiveFactory, drm, policy, 1048576, true, null);
        }
        HttpCallFactory callFactory = this.loaderWrapper;
        // Without a call factory, plain context-based loading is used. Otherwise every request
        // goes through the call factory.
        DataSourceFactory dataSourceFactory = callFactory == null ? new DataSourceFactory(context, 10) : new DataSourceFactory(context, new DataSourceFactory(callFactory));
        b0.w_2 localConfig = item.b;
        String mimeType = localConfig != null ? localConfig.b : null;
        Uri uri = localConfig != null ? localConfig.a : null;
        String path = uri != null ? uri.getPath() : null;
        boolean isHls = t5.k_2.a(mimeType, "application/x-mpegURL") || t5.k_2.a(mimeType, "application/vnd.apple.mpegurl")
                || (path != null && C5.r_2.y0(path.toLowerCase(Locale.ROOT), ".m3u8", false));
        boolean isDash = t5.k_2.a(mimeType, "application/dash+xml")
                || (path != null && C5.r_2.y0(path.toLowerCase(Locale.ROOT), ".mpd", false));
        // An external session manager means the stock DASH factory. Otherwise YlDashMediaSource
        // receives the candidate provider and pending queue.
        if (isDash && this.drmSessionManager != null) {
            DashMediaSource$Factory factory = new DashMediaSource$Factory(dataSourceFactory);
            factory.c = new E0.b_2(19, this);
            factory.h_2 = new DrmRequestMessage(this.httpSource, null);
            c0.h.p("MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null by instantiating a new DefaultLoadErrorHandlingPolicy. Explicitly construct and pass an instance in order to retain the old behavior.",
                    this.errorPolicy);
            factory.e = this.errorPolicy;
            return factory.b(item);
        }
        if (isDash) {
            return new YlDashMediaSource(item, dataSourceFactory, new DrmRequestMessage(this.httpSource, this.candidateProvider), this.errorPolicy, this.pendingQueue);
        }
        if (isHls) {
            HlsMediaSource$Factory factory = new HlsMediaSource$Factory(dataSourceFactory);
            c0.h.p("MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null by instantiating a new DefaultLoadErrorHandlingPolicy. Explicitly construct and pass an instance in order to retain the old behavior.",
                    this.errorPolicy);
            factory.j = this.errorPolicy;
            if (this.hasSensitiveHeaders) {
                CookieStore httpCookie = this.httpSource;
                // hasSensitiveHeaders is only ever true when httpSource was built, so this throw
                // marks a broken invariant.
                if (httpCookie == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                factory.f = new DataSourceFactory(httpCookie);
            }
            return factory.b(item);
        }
        b3.b_2 extractorsFactory = new b3.b_2(this.isOnDemand);
        x0.y mediaSourceFactory = new x0.y(dataSourceFactory, extractorsFactory);
        mediaSourceFactory.g(this.errorPolicy);
        x0.a_2 playback = mediaSourceFactory.b(item);
        t5.k_2.d("createMediaSource(...)", playback);
        return playback;
    }
}
