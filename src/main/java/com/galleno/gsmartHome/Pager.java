/*
 * Supplies the scheduler's tab fragments to a pager and reports as many tabs as the caller passes.
 * The constructor packs the switch info, operation and edit info into one Bundle. Each fragment
 * made gets its own copy of that Bundle as arguments, so one tab changing its arguments leaves
 * later tabs untouched.
 */
package com.galleno.gsmartHome;

import Fragments.Tab1;
import Fragments.Tab2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;

// Tabs of the scheduler: Tab1 schedules by date and time, Tab2 as a timer
public class Pager extends FragmentStatePagerAdapter {
    private final int tabCount;
    private final Bundle arguments = new Bundle();

    public Pager(FragmentManager fm, int tabCount, HashMap<String, String> switchInfo, String operation, HashMap<String, String> editInfo) {
        super(fm);
        this.tabCount = tabCount;
        arguments.putSerializable("SwitchInfo", switchInfo);
        arguments.putString("Operation", operation);
        arguments.putSerializable("EditInfo", editInfo);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 gets a Tab1, so with a tabCount of 3, positions 1 and 2 both get a Tab2.
        Fragment tab = position == 0 ? new Tab1() : new Tab2();
        tab.setArguments(new Bundle(arguments));
        return tab;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
