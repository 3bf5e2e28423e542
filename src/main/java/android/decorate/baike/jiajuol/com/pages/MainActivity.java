/*
 * Runs the app's main screen: a RadioGroup drives which tab fragment is visible, and switchTab
 * lets other code jump to a tab and a page inside it. onCreate wires the tabs, asks for app info
 * and the device location (saved, then turned into a city id), and opens tab 0. showTab keeps
 * currentTab and a single fragment transaction in step, so a tab is shown once however many paths
 * ask for it. onCityReady fetches the guide choices once per install, shows them in a dialog and
 * posts the user's picks back through DecorationBiz.
 */
package android.decorate.baike.jiajuol.com.pages;

import android.content.SharedPreferences;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.AppGuiListBean;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.TypeList;
import android.decorate.baike.jiajuol.com.bean.UserChooseGuiBean;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.net.IntegratedServiceBiz;
import android.decorate.baike.jiajuol.com.pages.baike.BaikeFragment;
import android.decorate.baike.jiajuol.com.pages.cases.CasesTabFragment;
import android.decorate.baike.jiajuol.com.pages.decoration.DecorationFragment;
import android.decorate.baike.jiajuol.com.pages.home.HomeFragment;
import android.decorate.baike.jiajuol.com.pages.mine.MineFragment;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.DeviceLocation;
import rx.Subscriber;

/**
 * The launcher: five bottom tabs (0 home, 1 decoration, 2 encyclopedia, 3 cases, 4 mine), each a
 * fragment added on first show and then shown or hidden in R.id.main_content.
 */
public class MainActivity extends AppBaseActivity {

    /**
     * Indexes match TAB_BUTTONS and createTab: index i is both the fragment tag and the radio
     * button of tab i.
     */
    private static final String[] TAB_TAGS = {"tab_home", "tab_decoration", "tab_baike", "tab_cases", "tab_mine"};
    private static final int[] TAB_BUTTONS = {R.id.rb_tab_home, R.id.rb_tab_decoration, R.id.rb_tab_baike, R.id.rb_tab_cases, R.id.rb_tab_mine};

    private RadioGroup tabGroup;
    /**
     * -1 means no tab shown yet, so the first showTab call always runs.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its tab index; ids not in TAB_BUTTONS show
                // nothing.
                for (int i = 0; i < TAB_BUTTONS.length; i++) {
                    if (TAB_BUTTONS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });

        IntegratedServiceBiz.getInstance(getApplicationContext()).fetchAppInfo(null);
        // The location is stored first, then sent to DecorationBiz to look up the city id from its
        // city code.
        DeviceLocation.request(new DeviceLocation.Listener() {
            @Override
            public void onLocated(DeviceLocation location) {
                LocationSPUtil.saveLatLng(getApplicationContext(), location.getLatitude(), location.getLongitude());
                DecorationBiz.getInstance(getApplicationContext()).getCityIdBtBaiduCode(location.getCityCode());
            }
        });

        // Opens home; setChecked fires the listener, which shows tab 0, and the direct showTab
        // call then returns early.
        switchTab(0, 0);
    }

    @Override
    public String getPageId() {
        return "page_main";
    }

    /**
     * Shows the tab and, for the decoration (1) and cases (3) tabs, the page of that tab. The tab
     * and its pages exist when this returns, so events posted next reach them.
     */
    public void switchTab(int tab, int page) {
        ((RadioButton) findViewById(TAB_BUTTONS[tab])).setChecked(true);
        // Needed because setChecked does not fire the listener when the button is already checked;
        // when it did fire, this call returns at once since currentTab already equals tab.
        showTab(tab);
        // The transaction in showTab is committed synchronously, so a fragment it just added is
        // found here.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[tab]);
        if (fragment instanceof DecorationFragment) {
            ((DecorationFragment) fragment).setCurrentPage(page);
        } else if (fragment instanceof CasesTabFragment) {
            ((CasesTabFragment) fragment).setCurrentPage(page);
        }
    }

    private void showTab(int tab) {
        // Repeated requests for the current tab, e.g. from both the listener and switchTab, do
        // nothing.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // One pass hides every other existing tab and shows or first-adds the chosen one, so
        // exactly one tab fragment is visible. Tabs never opened have no fragment and are skipped.
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    ft.add(R.id.main_content, createTab(i), TAB_TAGS[i]);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // Commits at once and does not throw when the activity state has already been saved.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Anything other than 1 to 4, including 0, gives the home fragment.
     */
    private Fragment createTab(int tab) {
        switch (tab) {
            case 1:
                return new DecorationFragment();
            case 2:
                return new BaikeFragment();
            case 3:
                return new CasesTabFragment();
            case 4:
                return new MineFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * Called once the city is known. On the first run only, it opens the decoration guide.
     */
    public void onCityReady() {
        // The guide_shown flag lives in the main_guide preferences, so it survives restarts.
        final SharedPreferences sp = getSharedPreferences("main_guide", MODE_PRIVATE);
        if (sp.getBoolean("guide_shown", false)) {
            return;
        }
        // Errors and non-matching responses leave the flag unset, so the guide is tried again on
        // the next call.
        DecorationBiz.getInstance(getApplicationContext()).getAppGuide(new HashMap<String, String>(), new Subscriber<BaseResponse<AppGuiListBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<AppGuiListBean> response) {
                // The flag is checked again because two calls can both pass the early check before
                // either answer arrives; it is set before showing, so only the first answer opens
                // the dialog. isFinishing stops a dialog on a closing screen.
                if ("1000".equals(response.getCode()) && response.getData() != null && !isFinishing()
                        && !sp.getBoolean("guide_shown", false)) {
                    sp.edit().putBoolean("guide_shown", true).apply();
                    showAppGuide(response.getData());
                }
            }
        });
    }

    private void showAppGuide(AppGuiListBean guide) {
        View view = getLayoutInflater().inflate(R.layout.dialog_app_guide, null);
        final EditText areaView = (EditText) view.findViewById(R.id.et_guide_area);
        // Each spinner lists names in the same order as its list, so a spinner position is an
        // index into that list.
        final Spinner styleView = bindChoices(view, R.id.sp_guide_style, guide.getStyle_list());
        final Spinner houseTypeView = bindChoices(view, R.id.sp_guide_house_type, guide.getHouse_type_list());
        final Spinner stageView = bindChoices(view, R.id.sp_guide_stage, guide.getDecoration_stage_list());
        final Spinner substageView = bindChoices(view, R.id.sp_guide_substage, guide.getDecoration_substage_list());
        final List<TypeList> styles = guide.getStyle_list();
        final List<TypeList> houseTypes = guide.getHouse_type_list();
        final List<TypeList> stages = guide.getDecoration_stage_list();
        final List<TypeList> substages = guide.getDecoration_substage_list();
        // Skipping has no listener and just closes the dialog; the flag is already set, so the
        // guide does not come back either way.
        new AlertDialog.Builder(this)
                .setTitle("装修指南")
                .setView(view)
                .setNegativeButton("跳过", null)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserChooseGuiBean choice = new UserChooseGuiBean();
                        // The area is sent as typed, trimmed, possibly empty.
                        choice.setArea(areaView.getText().toString().trim());
                        choice.setStyle_id(chosenId(styles, styleView));
                        choice.setHouse_type_id(chosenId(houseTypes, houseTypeView));
                        choice.setDecoration_stage(chosenId(stages, stageView));
                        choice.setDecoration_substage(chosenId(substages, substageView));
                        saveAppGuide(choice);
                    }
                })
                .show();
    }

    private Spinner bindChoices(View parent, int spinnerId, List<TypeList> choices) {
        Spinner spinner = (Spinner) parent.findViewById(spinnerId);
        List<String> names = new ArrayList<>();
        if (choices != null) {
            for (TypeList choice : choices) {
                names.add(choice.getName());
            }
        }
        // A null list leaves the spinner empty, which chosenId then turns into an empty id.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    private String chosenId(List<TypeList> choices, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        // An empty spinner reports -1 and an index past the list can't be used, so both give an
        // empty string. Example: choices with ids a and b and position 1 give b.
        if (choices == null || position < 0 || position >= choices.size()) {
            return "";
        }
        return choices.get(position).getId();
    }

    private void saveAppGuide(UserChooseGuiBean choice) {
        Map<String, String> params = new HashMap<>();
        params.put("area", choice.getArea());
        params.put("style_id", choice.getStyle_id());
        params.put("house_type_id", choice.getHouse_type_id());
        params.put("decoration_stage", choice.getDecoration_stage());
        params.put("decoration_substage", choice.getDecoration_substage());
        // The save result is ignored; success and failure look the same to the user.
        DecorationBiz.getInstance(getApplicationContext()).saveAppGuide(params, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse response) {
            }
        });
    }
}
