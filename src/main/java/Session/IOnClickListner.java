/*
 * Single-method callback that hands its implementer one map of string keys and values.
 */
package Session;

import java.util.HashMap;

public interface IOnClickListner {

    public void onClickListner(HashMap<String, String> data);
}
