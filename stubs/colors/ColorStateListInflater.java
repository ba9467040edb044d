// Stand-in for androidx.core's ColorStateListInflaterCompat (createFromXml, here the framework's), merged into media.util.MediaUtils; only the members called there.
package colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class ColorStateListInflater {
    public static ColorStateList createFromXml(Resources resources, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // This uses the framework inflater rather than androidx's own, which also reads lStar.
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
