// Stand-in for kotlinx.serialization's SerialDescriptor, the element type in app.stream.ModuleFactory case 6; nothing of it is called.
package app.descriptors;

public interface Descriptor {
}
