/*
 * Immutable value that bundles what a load needs (identity, source, options, engine and decoder
 * requirement) with field-by-field equality.
 */
package dev.beltezo.yl_player_android;

import app.channel.LoadOptionsMessage;
import app.channel.SourceMessage;
import kotlin.jvm.internal.Intrinsics;

/**
 * 로드를 위해 준비된 플레이백 세션: 식별자, source, 옵션, engine, 디코더 요구 사항.
 */
public final class PreparedSession {
  public final DecoderPreference decoderRequirement;
  public final YlSessionIdentity identity;
  public final SourceMessage source;
  public final PlaybackEngine engine;
  public final LoadOptionsMessage options;

  public PreparedSession(
    YlSessionIdentity identity,
    SourceMessage source,
    LoadOptionsMessage options,
    PlaybackEngine engine,
    DecoderPreference decoderRequirement) {
    this.identity = identity;
    this.source = source;
    this.options = options;
    this.engine = engine;
    this.decoderRequirement = decoderRequirement;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof PreparedSession)) {
      return false;
    }

    PreparedSession that = (PreparedSession) obj;
    // Fields are compared one by one with null-tolerant areEqual, stopping at the first mismatch.
    if (!Intrinsics.areEqual(identity, that.identity)) {
      return false;
    } else if (!Intrinsics.areEqual(source, that.source)) {
      return false;
    } else if (!Intrinsics.areEqual(options, that.options)) {
      return false;
    } else if (!Intrinsics.areEqual(engine, that.engine)) {
      return false;
    }

    // decoderRequirement alone is compared by reference, so two equal but distinct instances make
    // the sessions unequal.
    return decoderRequirement == that.decoderRequirement;
  }

  @Override
  public final int hashCode() {
    // hashCode dereferences every field, so none may be null, even though equals would accept
    // nulls. Each step multiplies by 31: for example, identity hash 1 and source hash 2 give 33
    // times 31 before the options hash is added.
    int hashCode = (identity.hashCode() * 31 + source.hashCode()) * 31;
    hashCode = (hashCode + options.hashCode()) * 31;
    hashCode = (hashCode + engine.hashCode()) * 31;
    return decoderRequirement.hashCode() + hashCode;
  }

  @Override
  public final String toString() {
    // The printed class name differs from the Java class name, so logs show YlPreparedSession.
    return "YlPreparedSession(identity="
        + identity
        + ", source="
        + source
        + ", options="
        + options
        + ", engine="
        + engine
        + ", decoderRequirement="
        + decoderRequirement
        + ")";
  }
}
