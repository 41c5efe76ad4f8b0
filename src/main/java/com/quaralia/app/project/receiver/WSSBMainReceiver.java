/*
 * Switches the main screen's tab when a "mainchangetab" broadcast arrives, reading the target from
 * the "index" extra. The casts assume the receiving context is a WSSBMainActivity. A missing or
 * empty index re-selects the current tab.
 */
package com.quaralia.app.project.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.app.project.view.WSSBMainActivity;

public class WSSBMainReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("mainchangetab"))
        {
            try
            {
                String newtabid = intent.getStringExtra("index");
                if (newtabid == null || newtabid.isEmpty())
                {
                    newtabid = ((WSSBMainActivity) context).currentTab + "";
                }
                ((WSSBMainActivity) context).switchTab(Integer.valueOf(newtabid));
            }
            catch (Exception e)
            {
                ((WSSBMainActivity) context).switchTab(((WSSBMainActivity) context).currentTab);
            }
        }
    }
}
