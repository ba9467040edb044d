package drm

// PlaybackSession's DRM provider: TextureEntryFactory hands it the plugin's router for licence
// exchanges and protected views.
typealias DrmProvider = routing.ChannelRouter
