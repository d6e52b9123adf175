/*
 * Single-method callback that passes one map of string keys and values to its implementer.
 */
package Session;

import java.util.HashMap;

public interface IOnLongClickListener {
    public void OnLongClickListener(HashMap<String, String> data);
}
