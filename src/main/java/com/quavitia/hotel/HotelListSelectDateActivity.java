/*
 * Reuses the HotelSelectDateActivity screen but backs it with a HotelListSelectDateActModel built
 * from app.
 */
package com.quavitia.hotel;

import com.quavitia.core.KxActModel;
import com.quavitia.model.hotel.HotelListSelectDateActModel;

public class HotelListSelectDateActivity extends HotelSelectDateActivity {

    @Override
    protected KxActModel onCreateActModel() {
        HotelListSelectDateActModel sdm = new HotelListSelectDateActModel(app);
        return sdm;
    }
}
