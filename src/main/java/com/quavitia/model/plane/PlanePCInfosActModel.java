/*
 * Declares four action strings for contact and passenger queries plus a constructor that hands the
 * application to KxActModel; no request or result handling is defined here.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;

public class PlanePCInfosActModel extends KxActModel
{
	public final static String HttpPlaneContacts_QueryAction = "PlanePCInfosActModel.HttpPlaneContacts_QueryAction";
	public final static String HttpPlaneDeleteContacts_QueryAction = "PlanePCInfosActModel.HttpPlaneDeleteContacts_QueryAction";
	public final static String HttpPlanePassenger_QueryAction = "PlanePCInfosActModel.HttpPlanePassenger_QueryAction";
	public final static String HttpPlaneDeletePassenger_QueryAction = "PlanePCInfosActModel.HttpPlaneDeletePassenger_QueryAction";

	
	public PlanePCInfosActModel(KxApplication app){
		super(app);
	}

	
}
