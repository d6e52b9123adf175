/*
 * Two callbacks, each handing its implementer a map of string data: one for a switch change, one
 * for a progress change.
 */
package Session;

import java.util.HashMap;

public interface IOnClickOfSwitchChange {

    public void OnClickOfSwitchChange(HashMap<String, String> data);
    public void OnProgressChangeListener(HashMap<String, String> mapData);
}
