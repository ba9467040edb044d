// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper (signatures of a package), merged into media.util.MediaUtils; only the members called there.
package compat;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatureReader {
    public final int kind;

    public SignatureReader(int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("deprecation")
    public Signature[] getSigningSignatures(PackageManager packageManager, String providerPackage)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(providerPackage, PackageManager.GET_SIGNATURES).signatures;
    }
}
