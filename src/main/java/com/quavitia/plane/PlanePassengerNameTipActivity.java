/*
 * Shows a fixed passenger-name help page: the layout is set, a hard-coded HTML string with the
 * numbered rules is rendered into a text view, and the title bar is styled with a back button that
 * closes the screen.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

/**
 * Static screen with no state beyond the title view, so it has nothing to restore or refresh after
 * creation.
 */
public class PlanePassengerNameTipActivity extends KxUMActivity
{
    
    /** --------------导航区域--开始------------------- */
    private KxTitleView titleView;       //标题
    
    // 标题左侧点击监听器
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Closing the activity returns to whichever screen opened the help page.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is installed before super.onCreate, so the text view can be looked up
        // and filled first.
        setContentView(R.layout.activity_plane_passenger_name_tip);
        TextView passengerNameTipTextView = (TextView) findViewById(R.id.passenger_name_tip);
        String htmlText = "1、乘客姓名必须与登机时所使用证件上的姓名一致，如“王小明”。<br /><br />2、如持护照登机，使用中文姓名，必须确认护照上有中文姓名。<br /><br />3、持护照登机的外宾，必须按照护照顺序区分姓与名，例如“Smith/Black”，不区分大小写。<br /><br />4、如您的姓名中包含了生僻字，请使用拼音代替，但是字母后不能再加中文。如：”灎王艳”只可输入”yan/wangyan”，”王灎艳”可输入”王yanyan”但不能输入”王yan艳”，”王艳灎”可输入”王艳yan”。";
        // Html.fromHtml turns each pair of br tags into a blank line, so the four numbered rules
        // appear as separate paragraphs.
        passengerNameTipTextView.setText(Html.fromHtml(htmlText));
        super.onCreate(savedInstanceState);
        
        // The title bar is looked up only after super.onCreate has run.
        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle("填写说明");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
    }

}
