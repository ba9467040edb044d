// Stand-in for androidx.media3.decoder.CryptoConfig (Media3); only the type this project names.
package androidx.media3.decoder;

public interface CryptoConfig {}
