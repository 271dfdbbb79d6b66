/*
 * Keeps the flight-status list for a list screen and keeps each entry's follow state in sync with
 * the detail screen. On create it registers itself for the follow and unfollow broadcasts named by
 * PlaneFlightStatusDetailActModel. When one arrives, it copies the sent status's sid and followed
 * flag into the matching list entry and calls notifyDataSetChanged. On destroy it unregisters from
 * its activity.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.PlaneFlightStatus;

import java.util.ArrayList;

public class PlaneFlightStatusListActModel extends KxActModel {
    public ArrayList<PlaneFlightStatus> getFlightStatuses() {
        return flightStatuses;
    }

    public void setFlightStatuses(ArrayList<PlaneFlightStatus> flightStatuses) {
        // The given list is stored as is, so later changes made to it by the caller also show up
        // here.
        this.flightStatuses = flightStatuses;
        this.notifyDataSetChanged();
    }

    private ArrayList<PlaneFlightStatus> flightStatuses;

    public PlaneFlightStatusListActModel(KxApplication kxApp) {
        super(kxApp);
    }

    @Override
    public KxActModel onCreate(KxActivity act) {
        KxActModel out = super.onCreate(act);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(PlaneFlightStatusDetailActModel.FollowedFlightStatusBroadcast);
        iFilter.addAction(PlaneFlightStatusDetailActModel.UnFollowedFlightStatusBroadcast);
        act.registerReceiver(this, iFilter);
        return out;
    }

    @Override
    public void onDestroy(KxActivity act) {
        // Unregisters only when the activity being destroyed is the one held in this.act.
        if (this.act != null && this.act == act) {
            this.act.unregisterReceiver(this);
        }
        super.onDestroy(act);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = intent.getAction();
        if (PlaneFlightStatusDetailActModel.FollowedFlightStatusBroadcast.equals(action) || PlaneFlightStatusDetailActModel.UnFollowedFlightStatusBroadcast.equals(action)) {
            PlaneFlightStatus fs = intent.getParcelableExtra(PlaneFlightStatusDetailActModel.FlightStatus);
            if (fs != null) {
                // The match uses PlaneFlightStatus.equals; if nothing matches, indexOf returns -1
                // and the broadcast is ignored.
                int i = flightStatuses.indexOf(fs);
                if (i >= 0 && i < flightStatuses.size()) {
                    PlaneFlightStatus t = flightStatuses.get(i);
                    // Updates the existing entry in place, keeping its other fields and its
                    // position in the list.
                    t.mSid = fs.mSid;
                    t.mFollowed = fs.mFollowed;
                    this.notifyDataSetChanged();
                }
            }
        }
    }
}
