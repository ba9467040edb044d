// Stand-in for androidx.media3.exoplayer.drm.FrameworkCryptoConfig (Media3); only what this project uses.
package androidx.media3.exoplayer.drm;

import androidx.media3.decoder.CryptoConfig;
import java.util.UUID;

public final class FrameworkCryptoConfig implements CryptoConfig {
  public final UUID uuid;
  public final byte[] sessionId;
  public final boolean forceAllowInsecureDecoderComponents;

  public FrameworkCryptoConfig(UUID uuid, byte[] sessionId, boolean forceAllowInsecureDecoderComponents) {
    this.uuid = uuid;
    this.sessionId = sessionId;
    this.forceAllowInsecureDecoderComponents = forceAllowInsecureDecoderComponents;
  }
}
