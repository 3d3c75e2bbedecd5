// Stand-in for the support library's Loader, under the shrunk name this code uses. The callbacks
// here load their rows themselves and hand back no loader, so it carries nothing.
package android.support.v4.a;

public class a {
}
