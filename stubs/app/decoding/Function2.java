// Stand-in for an R8-renamed singleton of the merged (kotlinx.serialization-side) code that app.stream.ModuleFactory case 18 reads; only INSTANCE.
package app.decoding;

public final class Function2 {
    public static final Function2 INSTANCE = new Function2();
}
