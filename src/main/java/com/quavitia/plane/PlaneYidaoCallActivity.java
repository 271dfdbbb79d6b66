/*
 * Shows taxi guidance for one airport, with a button that dials a fixed number. The airport code
 * comes from the airport_code extra. onCreate inflates and styles the title bar, reads the taxi
 * rows for that code from PlaneAirportInfoDatabaseHelper between open and close, and fills two
 * text views, all before the base onCreate runs. The call button hands a tel: URI to the system
 * and records an analytics event.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PlaneYidaoCallActivity extends KxUMActivity {
    public static final String AIRPORT_CODE = "airport_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_yidao_call);
        titleView = (KxTitleView) this.findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle("出租车信息");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        String code = getIntent().getStringExtra(AIRPORT_CODE);
        // The helper is a shared instance; the database is opened just for this one query and
        // closed right after, before any view is filled.
        PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(this);
        ahdh.open();
        ArrayList<String> infos = ahdh.getAirportHelpTaxiWithCode(code);
        ahdh.close();

        // Entry 0 holds the reference route and entry 1 the pricing; a list with fewer than two
        // entries, such as an empty one, hides both views.
        if (infos.size() >= 2) {
            String referenceRoute = infos.get(0);
            String price = infos.get(1);
            // A line is hidden when its value is empty, but its text is still set. Label and value
            // are joined with a line break and parsed as HTML, so any markup in the stored value
            // is rendered.
            findViewById(R.id.reference_route).setVisibility(Tools.isEmpty(referenceRoute)?View.GONE:View.VISIBLE);
            findViewById(R.id.price).setVisibility(Tools.isEmpty(price)?View.GONE:View.VISIBLE);
            ((TextView)findViewById(R.id.reference_route)).setText(Html.fromHtml("参考位置<br />"+referenceRoute));
            ((TextView)findViewById(R.id.price)).setText(Html.fromHtml("计价方式<br />"+price));
        }else {
            findViewById(R.id.reference_route).setVisibility(View.GONE);
            findViewById(R.id.price).setVisibility(View.GONE);
        }

        super.onCreate(savedInstanceState);

        ((Button) findViewById(R.id.ButtonCall))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The number is handed to whichever app handles tel: URIs.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("tel:4001111777"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PlaneYidaoCallActivity.this.startActivity(intent);
                            // The event is logged only if startActivity returns normally; a
                            // SecurityException skips it and is only printed.
                            MobclickAgent.onEvent(PlaneYidaoCallActivity.this,
                                    "yidao_tell");

                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private KxTitleView titleView;

    private OnClickListener titleLeftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
