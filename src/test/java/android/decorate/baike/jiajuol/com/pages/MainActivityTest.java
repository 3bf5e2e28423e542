package android.decorate.baike.jiajuol.com.pages;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeFilledFromServerAndOpensEachTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitForText(root, "北京现代简约57平米一居");
        activity.switchTab(2, 0);
        waitForText(root, "如何做装修预算");
    }
}
