/*
 * Reuses the HotelSelectKeywordActivity screen, backed by a HotelListSelectKeywordActModel built
 * from app.
 */
package com.quavitia.hotel;

import com.quavitia.core.KxActModel;
import com.quavitia.model.hotel.HotelListSelectKeywordActModel;

public class HotelListSelectKeywordActivity extends HotelSelectKeywordActivity {

    @Override
    protected KxActModel onCreateActModel() {
        return new HotelListSelectKeywordActModel(app);
    }

}
