/*
 * Empty PluginMarker; its constructor ignores the LayoutNode it receives.
 */
package unnamed;

import com.lorrerel.PluginMarker;

final class LayoutNodeMarker implements PluginMarker
{
   LayoutNodeMarker(LayoutNode node) { }
}
