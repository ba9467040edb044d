/*
 * Wraps an XmlPullParser so that one chosen element's plain attributes can be replaced by values
 * from a map, while every other call passes straight through. The constructor stores the same
 * parser as both source and delegate, so the forwarding methods and the override lookup read one
 * parser's position and state. Only getAttributeValue(String, String) consults the overrides. It
 * checks the current event, depth and tag name on each call, so an override applies exactly while
 * the wrapped parser sits on that start tag, and the wrapper keeps no parsing state of its own.
 */
package dev.beltezo.yl_player_android;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import kotlin.jvm.internal.Intrinsics;

public final class AttributeOverridingXmlParser implements XmlPullParser {
    /**
     * Depth the matching start tag must be at, compared with the source parser's getDepth(); for a
     * pull parser the root element is at depth 1.
     */
    public final int depth;
    public final String elementName;
    /**
     * Raw map from attribute name to replacement value. Values are cast to String when read, and a
     * key mapped to null yields null rather than the parsed attribute.
     */
    public final Map overrides;
    public final XmlPullParser delegate;
    public final XmlPullParser source;

    public AttributeOverridingXmlParser(XmlPullParser source, int depth, String elementName, Map overrides) {
        this.source = source;
        this.depth = depth;
        this.elementName = elementName;
        this.overrides = overrides;
        this.delegate = source;
    }

    @Override
    public final String getAttributeValue(int index) {
        return this.delegate.getAttributeValue(index);
    }

    @Override
    public final String getNamespace() {
        return this.delegate.getNamespace();
    }

    @Override
    public final void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
        this.delegate.setInput(inputStream, inputEncoding);
    }

    // Un-namespaced attributes of the matching start tag at the configured depth come from the overrides first.
    @Override
    public final String getAttributeValue(String namespace, String name) {
        try {
            // Event type 2 is XmlPullParser.START_TAG, and an empty namespace is treated like
            // null. Example: with depth 2, elementName "video" and overrides {src=x}, on <video
            // src="a"> at depth 2 a lookup of ("", "src") returns x. A lookup of ("", "id"), a
            // namespaced lookup, the end tag or a <video> at depth 3 all fall through to the
            // source.
            if ((namespace == null || namespace.length() == 0) && this.source.getEventType() == 2 && this.source.getDepth() == this.depth && Intrinsics.areEqual(this.source.getName(), this.elementName) && this.overrides.containsKey(name)) {
                return (String) this.overrides.get(name);
            }
            return this.source.getAttributeValue(namespace, name);
        } catch (Throwable thrown) {
            // Any throwable, including an XmlPullParserException from getEventType, leaves
            // unchanged and unwrapped, even though this interface method declares no checked
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String getNamespace(String prefix) {
        return this.delegate.getNamespace(prefix);
    }

    @Override
    public final void setInput(Reader reader) throws XmlPullParserException {
        this.delegate.setInput(reader);
    }

    @Override
    public final void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
        this.delegate.defineEntityReplacementText(entityName, replacementText);
    }

    @Override
    public final int getAttributeCount() {
        return this.delegate.getAttributeCount();
    }

    @Override
    public final String getAttributeName(int index) {
        return this.delegate.getAttributeName(index);
    }

    @Override
    public final String getAttributeNamespace(int index) {
        return this.delegate.getAttributeNamespace(index);
    }

    @Override
    public final String getAttributePrefix(int index) {
        return this.delegate.getAttributePrefix(index);
    }

    @Override
    public final String getAttributeType(int index) {
        return this.delegate.getAttributeType(index);
    }

    @Override
    public final int getColumnNumber() {
        return this.delegate.getColumnNumber();
    }

    @Override
    public final int getDepth() {
        return this.delegate.getDepth();
    }

    @Override
    public final int getEventType() throws XmlPullParserException {
        return this.delegate.getEventType();
    }

    @Override
    public final boolean getFeature(String name) {
        return this.delegate.getFeature(name);
    }

    @Override
    public final String getInputEncoding() {
        return this.delegate.getInputEncoding();
    }

    @Override
    public final int getLineNumber() {
        return this.delegate.getLineNumber();
    }

    @Override
    public final String getName() {
        return this.delegate.getName();
    }

    @Override
    public final int getNamespaceCount(int namespaceDepth) throws XmlPullParserException {
        return this.delegate.getNamespaceCount(namespaceDepth);
    }

    @Override
    public final String getNamespacePrefix(int position) throws XmlPullParserException {
        return this.delegate.getNamespacePrefix(position);
    }

    @Override
    public final String getNamespaceUri(int position) throws XmlPullParserException {
        return this.delegate.getNamespaceUri(position);
    }

    @Override
    public final String getPositionDescription() {
        return this.delegate.getPositionDescription();
    }

    @Override
    public final String getPrefix() {
        return this.delegate.getPrefix();
    }

    @Override
    public final Object getProperty(String name) {
        return this.delegate.getProperty(name);
    }

    @Override
    public final String getText() {
        return this.delegate.getText();
    }

    @Override
    public final char[] getTextCharacters(int[] holderForStartAndLength) {
        return this.delegate.getTextCharacters(holderForStartAndLength);
    }

    @Override
    public final boolean isAttributeDefault(int index) {
        return this.delegate.isAttributeDefault(index);
    }

    @Override
    public final boolean isEmptyElementTag() throws XmlPullParserException {
        return this.delegate.isEmptyElementTag();
    }

    @Override
    public final boolean isWhitespace() throws XmlPullParserException {
        return this.delegate.isWhitespace();
    }

    @Override
    public final int next() throws IOException, XmlPullParserException {
        return this.delegate.next();
    }

    @Override
    public final int nextTag() throws IOException, XmlPullParserException {
        return this.delegate.nextTag();
    }

    @Override
    public final String nextText() throws IOException, XmlPullParserException {
        return this.delegate.nextText();
    }

    @Override
    public final int nextToken() throws IOException, XmlPullParserException {
        return this.delegate.nextToken();
    }

    @Override
    public final void require(int type, String namespace, String name) throws IOException, XmlPullParserException {
        this.delegate.require(type, namespace, name);
    }

    @Override
    public final void setFeature(String name, boolean state) throws XmlPullParserException {
        this.delegate.setFeature(name, state);
    }

    @Override
    public final void setProperty(String name, Object value) throws XmlPullParserException {
        this.delegate.setProperty(name, value);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type variable is erased at run time, so no ClassCastException arises and
        // the original throwable itself is thrown. The RuntimeException return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
