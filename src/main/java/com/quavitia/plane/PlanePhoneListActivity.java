/*
 * Lists service phone numbers for one airport, read once from the airport info database when the
 * screen opens, and lets the user dial any of them. Three intent extras drive it: the title text,
 * the airport code used as the query key, and a flag that chooses between airline counters and the
 * airport's own numbers. Tapping a row logs an analytics event chosen by the same flag, then shows
 * a confirm dialog whose dial button opens the phone dialer.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlanePhone;
import com.quavitia.plane.adapter.PlanePhoneListItemAdapter;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanePhoneListActivity extends KxUMActivity
{
    /**
     * Intent extra keys; a caller must supply TITLE and AIRPORT_CODE, while a missing IS_AIRLINE
     * falls back to false.
     */
    public static final String      TITLE               = "title";
    public static final String      AIRPORT_CODE        = "airport_code";
    public static final String      IS_AIRLINE          = "is_airline";

    private ListView                mLvResultList;
    private PlanePhoneListItemAdapter mPhoneListItemAdapter;
    private KxTitleView                titleView;

    private View.OnClickListener    titleLeftClickListener = new View.OnClickListener()
                                                           {

                                                               @Override
                                                               public void onClick(View v)
                                                               {
                                                                   finish();
                                                               }

                                                           };
    /**
     * Read in onCreate and read again by the row click listener, both to choose the database query
     * and to choose the analytics event name.
     */
    private boolean isAirline;
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_plane_phone_list);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle(getIntent().getStringExtra(TITLE));
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        // With no IS_AIRLINE extra the screen shows airport numbers rather than airline numbers.
        isAirline = getIntent().getBooleanExtra(IS_AIRLINE, false);
        // A missing extra yields null, which is passed to the query as is.
        String airportCode = getIntent().getStringExtra(AIRPORT_CODE);
        super.onCreate(savedInstanceState);

        mLvResultList = (ListView) findViewById(R.id.ListViewResultList);
        mLvResultList.setOnItemClickListener(resultListItemClickListener);
        mPhoneListItemAdapter = new PlanePhoneListItemAdapter(this);
        mLvResultList.setAdapter(mPhoneListItemAdapter);
        // The shared helper is opened just for the query and closed right after, so the database
        // is not held open while the list is on screen.
        PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(this);
        ahdh.open();
        ArrayList<PlanePhone> arrPhones;
        if (isAirline) {
            arrPhones = ahdh.getAirportHelpAirlinePhoneWithCode(airportCode);
        } else {
            arrPhones = ahdh.getAirportHelpAirportPhoneWithCode(airportCode);
        }
        ahdh.close();
        // The adapter gets the whole list in one call; no later reload happens.
        mPhoneListItemAdapter.setItems(arrPhones);
    }
    
    private AdapterView.OnItemClickListener resultListItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position maps straight to the adapter item because the list has no header
            // rows.
            final PlanePhone mPhoneClik = mPhoneListItemAdapter.getItem(position);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phone", mPhoneClik.mNumber);

            // The two event IDs keep airline-number taps and airport-number taps apart in the
            // analytics data.
            if (isAirline) KxMobclickAgent.onEvent(
                    "jipiao.airportinfo.airlinenumberlist",
                    "select_airlinenumber");
            else KxMobclickAgent.onEvent(
                    "jipiao.airportinfo.airportnumberlist",
                    "select_airportnumber");
            AlertDialog dlg = new AlertDialog.Builder(PlanePhoneListActivity.this).create();
            // When an area code is present it is shown with a dash, e.g. area 010 and number
            // 12345678 gives "010-12345678"; with an empty area only the number is shown.
            dlg.setMessage("拨打服务电话：" + (Tools.isEmpty(mPhoneClik.mArea) ? "" : mPhoneClik.mArea + "-") + mPhoneClik.mNumber);
            DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialed URI joins area and number with no dash, so the same example dials
                    // tel:01012345678.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + (Tools.isEmpty(mPhoneClik.mArea) ? "" : mPhoneClik.mArea) + mPhoneClik.mNumber));
                    // The dialer is started in a new task.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            };
            
            // The positive button is the only path that starts the call.
            dlg.setButton("拨打", ocl );
            DialogInterface.OnClickListener olcl = new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
                
            };
            // The cancel listener does nothing; pressing the button only dismisses the dialog.
            dlg.setButton2("取消", olcl );
            
                    dlg.show();
        }
    };

}
