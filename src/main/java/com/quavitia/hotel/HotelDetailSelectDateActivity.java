/*
 * Reuses the HotelSelectDateActivity screen unchanged but supplies a
 * HotelDetailSelectDateActModel, built from app, as its model.
 */
package com.quavitia.hotel;

import com.quavitia.core.KxActModel;
import com.quavitia.model.hotel.HotelDetailSelectDateActModel;

public class HotelDetailSelectDateActivity extends HotelSelectDateActivity {

    @Override
    protected KxActModel onCreateActModel() {
        HotelDetailSelectDateActModel sdm = new HotelDetailSelectDateActModel(
                app);
        return sdm;
    }
}
