// Stand-in for kotlinx.serialization's PluginGeneratedSerialDescriptor, the argument of app.stream.ModuleFactory's kind-6 constructor; nothing of it is called.
package app.decoding;

public class WindowMessage {
}
