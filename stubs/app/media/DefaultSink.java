// Stand-in for a short-named singleton of the merged (kotlinx.serialization-side) code that app.stream.ModuleFactory case 18 reads; only INSTANCE.
package app.media;

public final class DefaultSink {
    public static final DefaultSink INSTANCE = new DefaultSink();
}
