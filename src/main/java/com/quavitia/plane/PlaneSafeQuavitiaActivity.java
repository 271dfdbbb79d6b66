/*
 * Shows a guarantee banner whose image view is sized to the full screen width, keeping the
 * banner's aspect ratio, plus a back button that closes the page.
 */
package com.quavitia.plane;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

public class PlaneSafeQuavitiaActivity extends KxUMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_safe_quavitia);
        
        DisplayMetrics dm = new DisplayMetrics();
        // The display metrics supply the screen width in pixels that the scaling below needs.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // The bitmap is decoded only to read its width and height.
        Bitmap mAdsBmp = BitmapFactory.decodeResource(getResources(), R.drawable.plane_baozhang_banner);
        // 横幅图片按屏幕宽度缩放的比例
        float adsRatio = (float) dm.widthPixels / mAdsBmp.getWidth();

        // For example, a 1080-pixel screen and a 540×200 banner give a ratio of 2.0 and a height
        // of 400 pixels, with the width set to match the parent.
        int adsContainerHeight = (int) (adsRatio * mAdsBmp.getHeight());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adsContainerHeight);
        ((ImageView) findViewById(R.id.icon)).setLayoutParams(layoutParams);

        ((Button)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.onCreate(savedInstanceState);
    }

}
