// Stand-in for the maker's engine SDK device registration (not served): no server to register with.
package engine.app;

public class DeviceRegistrar {
}
