/*
 * Builds one flat list of city rows for a picker screen from the model. Each row is drawn either
 * as a section title or as a city name with its pinyin. The constructor opens the model, can put a
 * placeholder entry first, and appends the model's four city groups in a fixed order. It then
 * derives the side index labels, closes the model and records the row index of each title.
 * getTitlePosition and getZiMu serve a section index beside the list, and setCitySelect stores a
 * name that getView marks with a selected flag.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.PlaneSelectCityActModel;
import com.quavitia.model.plane.bean.PlaneCity;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaneSelectCityAdapter extends BaseAdapter {

    /**
     * Row holder kept in each inflated view's tag, so recycled rows skip the findViewById lookups.
     */
    public static class Views {
        public TextView title, name, citySelectFlag;
    }

    private PlaneSelectCityActModel model;
    private LayoutInflater lif;
    private ArrayList<PlaneCity> items;
    /**
     * Maps title text to its row index. If a title repeats, the later row wins because put
     * overwrites.
     */
    private HashMap<String, Integer> titlePos;

    /**
     * Returns the row index of a section title. Returns -1 when the title is null or empty per
     * Tools.isEmpty, or when no title row has that text.
     */
    public int getTitlePosition(String title) {
        int i = -1;
        if (!Tools.isEmpty(title)) {
            Integer ii = titlePos.get(title);
            if (ii != null) {
                i = ii;
            }
        }
        return i;
    }

    /**
     * Starts empty, so no row is flagged until a non-empty name is set.
     */
    private String mCityName = "";

    public PlaneSelectCityAdapter(Context context, PlaneSelectCityActModel model) {
        this(context, model, false);
    }

    public PlaneSelectCityAdapter(Context context, PlaneSelectCityActModel model, boolean isbuxian) {
        this.lif = LayoutInflater.from(context);
        this.model = model;
        // The model stays open through every read below, including the second round of reads in
        // setZiMu, and is closed only after them.
        this.model.open();
        items = new ArrayList<PlaneCity>();
        if (isbuxian) {
            // Placeholder row that has only a name. It is not a title row, so titlePos does not
            // index it.
            PlaneCity planeCity = new PlaneCity();
            planeCity.setName("不限");
            items.add(planeCity);
        }
        items.addAll(this.model.getChangyongCities());
        items.addAll(this.model.getHotCities());
        items.addAll(this.model.getLvyouCities());
        items.addAll(this.model.getAllCities());
        // zimuList already exists here because field initializers run before the constructor body.
        setZiMu();
        this.model.close();
        titlePos = new HashMap<String, Integer>();
        for (int i = 0; i < items.size(); i++) {
            PlaneCity c = items.get(i);
            if (c.isTitle()) {
                titlePos.put(c.getTitle(), i);
            }
        }
    }

    /**
     * Null or empty names are ignored and keep the earlier choice. A new name shows on the next
     * getView pass.
     */
    public void setCitySelect(String citiName) {
        if (!Tools.isEmpty(citiName)) {
            mCityName = citiName;
        }
    }

    private List<String> zimuList = new ArrayList<String>();

    public List<String> getZiMu() {
        return zimuList;
    }

    /**
     * Adds a fixed label for each of the first three groups that is non-empty. It then adds each
     * distinct first character of all cities in list order, skipping "#". For first characters A,
     * A, B, #, C it appends A, B, C.
     */
    private void setZiMu() {
        if (model.getChangyongCities().size() > 0) {
            zimuList.add("常用");
        }
        if (model.getHotCities().size() > 0) {
            zimuList.add("热门");
        }
        if (model.getLvyouCities().size() > 0) {
            zimuList.add("旅游");
        }
        ArrayList<PlaneCity> mAllCity = model.getAllCities();
        for (int i = 0; i < mAllCity.size(); i++) {
            PlaneCity city = mAllCity.get(i);
            if (!zimuList.contains(city.getFchar()) && !"#".equals(city.getFchar())) {
                zimuList.add(city.getFchar());
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlaneCity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Views views;
        if (convertView == null) {
            views = new Views();
            convertView = lif.inflate(R.layout.view_plane_select_city_list_item, null);
            convertView.setTag(views);
            views.title = (TextView) convertView.findViewById(R.id.title);
            views.name = (TextView) convertView.findViewById(R.id.name);
            views.citySelectFlag = (TextView) convertView.findViewById(R.id.TextView_select_city);
        } else {
            views = (Views) convertView.getTag();
        }

        PlaneCity city = items.get(position);
        // Visibility and the flag are set on every bind because a recycled view may still show the
        // previous row's state.
        views.title.setVisibility(city.isTitle() ? View.VISIBLE : View.GONE);
        views.name.setVisibility(city.isTitle() ? View.GONE : View.VISIBLE);

        views.title.setText(city.getTitle());
        // The pinyin follows the name in grey markup parsed by Html.fromHtml.
        views.name.setText(Html.fromHtml(city.getName() + " <font color=\"#999999\">" + city.getPinyin() + "</font>"));
        if (views.name.getVisibility() == View.VISIBLE && mCityName.equals(city.getName())) {
            views.citySelectFlag.setBackgroundResource(R.drawable.plane_city_selected);
            views.citySelectFlag.setVisibility(View.VISIBLE);
        } else {
            views.citySelectFlag.setBackgroundResource(R.drawable.list_selector_transparent);
            views.citySelectFlag.setVisibility(View.GONE);
        }
        // A title directly followed by another title heads an empty section, so its text is
        // hidden. A title in the last row is hidden the same way.
        if (position + 1 < items.size() && city.isTitle() && items.get(position + 1).isTitle()) {
            views.title.setVisibility(View.GONE);
        }
        if (position == items.size() - 1 && city.isTitle()) {
            views.title.setVisibility(View.GONE);
        }

        return convertView;
    }
}
