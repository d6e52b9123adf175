/*
 * A value pair set only by the constructor and then only read: a Boolean presence flag, which may
 * be null, and a switch status string.
 */
package com.galleno.gsmartHome;

public class MainLockStatus {
    private Boolean present;
    private String switchStatus;

    public MainLockStatus(Boolean present, String switchStatus) {
        this.present = present;
        this.switchStatus = switchStatus;
    }

    public Boolean getPresent() {
        return present;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }
}
