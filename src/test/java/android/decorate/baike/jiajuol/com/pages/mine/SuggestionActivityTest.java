/*
 * Checks the suggestion screen. A valid contact and message are posted and kept by the server. The
 * contact is validated before the message. The message field stops at 300 units and shows a toast
 * when input would go past that.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.decorate.baike.jiajuol.com.R;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

import static org.junit.Assert.*;

public class SuggestionActivityTest extends AppTest {

    @Test
    public void submittedSuggestionIsKeptByTheServer() throws Exception {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The symbols %, = and & check that the text arrives unchanged. The nanoTime suffix makes
        // it unique, so the search cannot match an entry left on the shared server by another
        // test.
        String message = "预算多了100%，工期=3个月 & 还行" + System.nanoTime();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) activity.findViewById(R.id.et_suggestion)).setText(message);
        activity.findViewById(R.id.btn_submit_suggestion).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(server.getSuggestions().stream()
                .anyMatch(s -> message.equals(s.get("message")) && "13912345678".equals(s.get("contact"))));
    }

    @Test
    public void checksContactThenMessageAndCutsTheTextPast300Units() throws Exception {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText contact = (EditText) activity.findViewById(R.id.et_phone);
        EditText message = (EditText) activity.findViewById(R.id.et_suggestion);
        // A ten-digit number is refused even with a message present, so the contact is checked
        // first.
        contact.setText("1391234567");
        message.setText("好");
        activity.findViewById(R.id.btn_submit_suggestion).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // With both fields empty it is the message that gets refused, so an empty contact is
        // accepted.
        contact.setText("");
        message.setText("");
        activity.findViewById(R.id.btn_submit_suggestion).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

        // Both test strings are 300 characters long. The one ending in 'a' is kept whole. The one
        // ending in 好 is cut back to the 299 'a's with the over-limit toast, so the limit counts
        // that character as more than one unit.
        String ascii = new String(new char[299]).replace('\0', 'a');
        message.setText(ascii + "a");
        assertEquals(300, message.length());
        message.setText(ascii + "好");
        assertEquals(ascii, message.getText().toString());
        assertEquals("输入的字数超出限制", ShadowToast.getTextOfLatestToast());
    }
}
