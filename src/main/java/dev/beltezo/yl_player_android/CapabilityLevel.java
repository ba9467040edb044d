/*
 * Three device capability tiers, declared from CONSTRAINED up to CAPABLE.
 */
package dev.beltezo.yl_player_android;

public enum CapabilityLevel {
  CONSTRAINED,

  STANDARD,

  CAPABLE,
}
