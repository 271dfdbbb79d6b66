/*
 * Lays out OTA entries in a table of two equal-width cells per row, each a 45dp-high PlaneOtaView.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.bean.PlaneOta;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of OTA views, two per row.
 */
public class PlaneFlightOtaItemView extends TableLayout {

	private List<PlaneOtaView> list;
	private OnClickListener listener;
	private int otaViewHeight;
	private TableRow currentRow;

	public PlaneFlightOtaItemView(Context context) {
		super(context);
		this.list = new ArrayList<PlaneOtaView>();
		init(context);
	}

	public PlaneFlightOtaItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.list = new ArrayList<PlaneOtaView>();
		init(context);
	}
	
	public void setOtas(ArrayList<PlaneOta> otas){
		this.removeAllViews();
		// A null or empty list leaves the table empty.
		if(otas == null || otas.size() == 0){
			return;
		}
		
		for(int i=0;i<otas.size();i++){
			// A new row starts at each even index, so an odd count leaves one cell alone in the
			// last row.
			if(i % 2 == 0){
				this.currentRow = new TableRow(getContext());
				this.addView(currentRow);
			}
			
			PlaneOtaView tmpota = new PlaneOtaView(getContext());
			tmpota.setHeight(this.otaViewHeight);
			tmpota.setOta(otas.get(i));
			// The listener is read as cells are built, so setOtaClickListener must come before
			// setOtas to take effect.
			tmpota.setOnClickListener(this.listener);
			this.list.add(tmpota);
			currentRow.addView(tmpota);
		}
	}
	
	public void setOtaClickListener(OnClickListener listener){
		this.listener = listener;
	}
	
	private void init(Context context){
		// Stretching every column splits each row's width between its cells.
		this.setStretchAllColumns(true);
		this.otaViewHeight = Tools.dp2px(context,45);
	}
}
