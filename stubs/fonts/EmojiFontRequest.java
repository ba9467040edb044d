// Stand-in for androidx.core's FontRequest, merged into media.util.MediaUtils; only the members called there.
package fonts;

import java.util.List;

public final class EmojiFontRequest {
    public final String providerAuthority;
    public final String providerPackage;
    public final String query;
    public final List<? extends List<byte[]>> certificates;

    public EmojiFontRequest(String providerAuthority, String providerPackage, String query,
            List<? extends List<byte[]>> certificates, Object unused1, Object unused2) {
        // Nulls are kept here, while androidx.core's FontRequest rejects null authority, package,
        // query or certificates.
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }
}
