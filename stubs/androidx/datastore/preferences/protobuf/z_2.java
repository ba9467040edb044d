// Stand-in for androidx.datastore's protobuf InvalidProtocolBufferException (a short name), named in media.util.MediaUtils' @Throws; nothing of it is called.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class z_2 extends IOException {
}
