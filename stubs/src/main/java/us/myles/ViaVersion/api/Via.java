// Stand-in for the ViaVersion plug-in's API entry point (ViaVersion is not served here).
package us.myles.ViaVersion.api;

public class Via {

	private static final ViaAPI<Object> API = new ViaAPI<>();

	public static ViaAPI<?> getAPI() {
		return API;
	}
}
