/*
 * Lets the user pick a city from two lists and returns the choice to the caller. onCreate reads
 * assets/city.json once in loadCities, grouping the cities by province into two parallel lists.
 * initLists then wraps those lists in adapters and shows the first province. A province click
 * refills the right-hand list through showProvince, and a city click goes to selectCity, which
 * finishes with the result.
 */
package android.decorate.baike.jiajuol.com.pages.hotcity;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * title: 选择城市
 * Provinces on the left, the cities of the chosen province on the right, both from assets/city.json
 * (全国 first). Picking a city answers RESULT_OK with city_id, cityName, province_id and
 * province_name; with the extra save_city it is also stored as the selected city.
 */
public class SelectLocationActivity extends AppBaseActivity {

    private HeadView headView;
    private ListView provinceListView;
    private ListView cityListView;

    /**
     * provinceNames and provinceCities are parallel: index i holds one province's name and that
     * province's cities, in the order they first appear in the file.
     */
    private final List<String> provinceNames = new ArrayList<>();
    private final List<List<City>> provinceCities = new ArrayList<>();
    /**
     * shownCities and shownCityNames are also parallel, so a city row's position indexes
     * shownCities directly. cityAdapter wraps shownCityNames itself.
     */
    private final List<City> shownCities = new ArrayList<>();
    private final List<String> shownCityNames = new ArrayList<>();
    private ArrayAdapter<String> cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        initHead();
        // Must run before initLists, whose adapters wrap the lists this fills and which shows
        // province 0 only if one exists.
        loadCities();
        initLists();
    }

    public static void startActivityForResult(Activity activity) {
        // Callers match the result with request code 256.
        activity.startActivityForResult(new Intent(activity, SelectLocationActivity.class), 256);
    }

    @Override
    public String getPageId() {
        return "page_select_city";
    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.user_select_city));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadCities() {
        List<City> cities = JsonConverter.parseListFromJsonString(readAsset("city.json"), City.class);
        // A failed parse leaves both lists empty, and the screen shows no rows.
        if (cities == null) {
            return;
        }
        // LinkedHashMap keeps the provinces in the order their first city appears; it only maps
        // province_id to its group.
        Map<String, List<City>> groups = new LinkedHashMap<>();
        for (City city : cities) {
            List<City> group = groups.get(city.getProvince_id());
            // The first city of a province creates its group and supplies the province name. Later
            // cities with the same province_id join that group, even if their province_name
            // differs.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(city.getProvince_id(), group);
                provinceNames.add(city.getProvince_name());
                provinceCities.add(group);
            }
            group.add(city);
        }
    }

    private String readAsset(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = getAssets().open(name)) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded as UTF-8 only after the whole file is read, so a multi-byte
            // character is never split across buffers.
            return out.toString("UTF-8");
        } catch (IOException e) {
            JLog.e(TAG, e.toString());
            // null tells loadCities that nothing was read; the error is only logged.
            return null;
        }
    }

    private void initLists() {
        provinceListView = (ListView) findViewById(R.id.lv_province);
        cityListView = (ListView) findViewById(R.id.lv_city);
        // Single choice with the activated layout highlights the province set by setItemChecked.
        provinceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        provinceListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, provinceNames));
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shownCityNames);
        cityListView.setAdapter(cityAdapter);

        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProvince(position);
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(shownCities.get(position));
            }
        });
        if (!provinceNames.isEmpty()) {
            showProvince(0);
        }
    }

    private void showProvince(int position) {
        provinceListView.setItemChecked(position, true);
        shownCities.clear();
        shownCityNames.clear();
        // The lists are changed in place, so the adapter holding shownCityNames must be told
        // through notifyDataSetChanged.
        shownCities.addAll(provinceCities.get(position));
        for (City city : shownCities) {
            shownCityNames.add(city.getCity_name());
        }
        cityAdapter.notifyDataSetChanged();
    }

    private void selectCity(City city) {
        // Saving is opt-in by the caller; without the extra the city is only returned.
        if (getIntent().getBooleanExtra("save_city", false)) {
            LocationSPUtil.saveSelectCity(getApplicationContext(), city);
        }
        Intent data = new Intent();
        data.putExtra("city_id", city.getCity_id());
        data.putExtra("cityName", city.getCity_name());
        data.putExtra("province_id", city.getProvince_id());
        data.putExtra("province_name", city.getProvince_name());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
