// Stand-in for androidx.media3.exoplayer.dash.manifest.ProgramInformation (Media3).
package androidx.media3.exoplayer.dash.manifest;

/**
 * Unlike Media3's ProgramInformation, this stub has no equals or hashCode.
 */
public final class ProgramInformation {
  public final String title;
  public final String source;
  public final String copyright;
  public final String moreInformationURL;
  public final String lang;

  public ProgramInformation(String title, String source, String copyright,
      String moreInformationURL, String lang) {
    this.title = title;
    this.source = source;
    this.copyright = copyright;
    this.moreInformationURL = moreInformationURL;
    this.lang = lang;
  }
}
