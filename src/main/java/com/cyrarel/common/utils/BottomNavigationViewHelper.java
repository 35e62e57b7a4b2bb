/*
 * Turns off shifting in a BottomNavigationView in two steps. It first sets the menu view's private
 * mShiftingMode field to false by reflection, then turns shifting off on each item and reapplies
 * each item's checked state.
 */
package com.cyrarel.common.utils;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Turns off the shifting animation of a BottomNavigationView, so every item shows its label.
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // This is a private field of the support library. If it is missing, the error is only
            // logged and the loop over the items still runs.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change the shift mode", e);
        }
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            item.setShiftingMode(false);
            // Setting the checked state again makes each item redraw with shifting off.
            item.setChecked(item.getItemData().isChecked());
        }
    }
}
