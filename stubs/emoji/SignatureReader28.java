// Stand-in for androidx.emoji2's DefaultEmojiCompatConfigHelper_API28 (signing certificates), merged into media.util.MediaUtils; only the members called there.
package emoji;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import compat.SignatureReader;

public class SignatureReader28 extends SignatureReader {
    public SignatureReader28(int kind) {
        super(kind);
    }

    @Override
    public Signature[] getSigningSignatures(PackageManager packageManager, String providerPackage)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(providerPackage, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo.getApkContentsSigners();
    }
}
