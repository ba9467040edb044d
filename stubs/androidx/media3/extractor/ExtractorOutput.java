// Stand-in for androidx.media3.extractor.ExtractorOutput (Media3); only the type this project names.
package androidx.media3.extractor;

public interface ExtractorOutput {}
