/*
 * Keeps three boolean settings in a map, and copies them to and from a Preferences node. The
 * constructor defaults all three to true, but loadPreferences falls back to false for
 * IncludeImplicitTopGroup when the node has no value.
 */
package unnamed;

import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@SuppressWarnings("unchecked")
public final class PreferenceStore extends HashMap
{
    public PreferenceStore()
    {
        put("NewDocument", true);
        put("ImportPMDomain", true);
        put("IncludeImplicitTopGroup", true);
    }

    public static void savePreferences(Preferences root, PreferenceStore ps)
    {
        // Each value is unboxed, so a missing or non-Boolean entry throws here.
        root.putBoolean("NewDocument", (Boolean) ps.get("NewDocument"));
        root.putBoolean("ImportPMDomain", (Boolean) ps.get("ImportPMDomain"));
        root.putBoolean("IncludeImplicitTopGroup", (Boolean) ps.get("IncludeImplicitTopGroup"));

        try
        {
            // sync asks for the values to be written out now; a BackingStoreException is ignored
            // and the values stay only in the node.
            root.sync();
        }
        catch (BackingStoreException exception)
        {
        }
    }

    public static PreferenceStore loadPreferences(Preferences root)
    {
        PreferenceStore ps = new PreferenceStore();
        ps.put("NewDocument", root.getBoolean("NewDocument", true));
        ps.put("ImportPMDomain", root.getBoolean("ImportPMDomain", true));
        ps.put("IncludeImplicitTopGroup", root.getBoolean("IncludeImplicitTopGroup", false));
        return ps;
    }
}
