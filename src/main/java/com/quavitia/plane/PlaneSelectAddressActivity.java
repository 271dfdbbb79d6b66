/*
 * Reuses the contact picker as a picker for saved mailing addresses. It changes the title, the add
 * button text, the list adapter and the act model, then reloads the list. Rows are edited in
 * PlaneEditContactsActivity, and either of two results, add or edit, becomes the selected entry in
 * the adapter.
 */
package com.quavitia.plane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.quavitia.core.KxActModel;
import com.quavitia.model.plane.PlaneSelectAddressModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.plane.adapter.PlaneSelectAddressListItemAdapter;
import com.quavitia.scliang.travel.R;

public class PlaneSelectAddressActivity extends PlaneSelectContactsActivity
{

    /**
     * A model update only redraws the existing adapter; the data itself lives in the act model.
     */
    @Override
    public void onUpdateViewsWithActModel(KxActModel actModel)
    {
        selectContactsListItemAdapter.notifyDataSetChanged();

    }

    @Override
    protected KxActModel onCreateActModel()
    {
        // The address model takes the place of the contacts model, so the inherited updateContacts
        // loads addresses.
        return new PlaneSelectAddressModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, so the title, button text and adapter set next replace what
        // the contact screen set up.
        super.onCreate(savedInstanceState);
        titleView.setTitle("选择行程单");
        ((Button) findViewById(R.id.add)).setText("新增常用地址");
        selectContactsListItemAdapter = new PlaneSelectAddressListItemAdapter(this);
        resultList.setAdapter(selectContactsListItemAdapter);
        // The list is reloaded once the address adapter is in place, so the data goes to that
        // adapter.
        updateContacts();
    }
    
    @Override
    public void editContacts(PlaneContacts contacts) {
        Intent intent = new Intent(this, PlaneEditContactsActivity.class);
        intent.putExtra("title", "编辑常用地址");
        intent.putExtra("btn", "+添加邮寄地址");
        // The row being edited is passed under "CONTACTS_PARAMS", and the edit screen returns its
        // result under "C".
        intent.putExtra("CONTACTS_PARAMS", contacts);
        // 1082: 编辑地址的请求码
        startActivityForResult(intent, 1082);
    }
    
    /**
     * Remembers the last entry returned by the add or edit screen, so one result without an entry
     * still leaves the earlier selection marked.
     */
    private PlaneContacts selectedContacts;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class still gets every result before the address-specific handling runs.
        super.onActivityResult(requestCode, resultCode, data);

        // 1081: 新增地址, 1082: 编辑地址
        if (requestCode == 1081
                && resultCode == Activity.RESULT_OK && data != null) {
            PlaneContacts contacts = (PlaneContacts) data.getParcelableExtra("C");
            if (contacts != null) {
                this.selectedContacts = contacts;
            }
            // The selection is applied again even when no entry came back; the adapter then gets
            // the earlier selection, or null if none was ever set.
            selectContactsListItemAdapter.setSelectedContacts(this.selectedContacts);
        } else if (requestCode == 1082
                && resultCode == Activity.RESULT_OK && data != null) {
            PlaneContacts contacts = (PlaneContacts) data.getParcelableExtra("C");
            if (contacts != null) {
                this.selectedContacts = contacts;
            }
            // This branch matches the 1081 branch step for step, so adding and editing both mark
            // the returned entry as selected.
            selectContactsListItemAdapter.setSelectedContacts(this.selectedContacts);
        }
    }
}
