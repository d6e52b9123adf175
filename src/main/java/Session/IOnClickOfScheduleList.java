/*
 * Single-method callback that delivers one map of string keys and values to its implementer.
 */
package Session;

import java.util.HashMap;

public interface IOnClickOfScheduleList {
    public void onClickOfScheduleList(HashMap<String, String> mapData);
}
