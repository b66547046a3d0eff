/*
 * Builds the theme's custom views by hand inside a Robolectric activity and checks them only
 * through the child views they inflate, found by id. The single test runs its steps in order on
 * one password field: each assertion depends on the state the one before left behind, so
 * reordering the steps changes what is checked.
 */
package cn.calvito.theme.view;

import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deng.zndj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeViewsTest {
    @Test
    public void passwordFieldClearsAndTogglesInAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hint, "密码").addAttribute(R.attr.password, "true").build();
        LeEditText field = new LeEditText(activity, attrs);
        // The field is set as content so that it is attached to a window; taps on its clear and
        // toggle children only reach their listeners once attached.
        activity.setContentView(field);
        EditText input = field.findViewById(R.id.et_input);
        View clear = field.findViewById(R.id.iv_clear);
        View toggle = field.findViewById(R.id.iv_toggle);
        assertEquals("密码", input.getHint().toString());
        assertEquals(View.VISIBLE, toggle.getVisibility());

        // The surrounding spaces are deliberate: the field's getText trims, so " abc " reads back
        // as "abc", while the non-empty text makes the clear button visible.
        field.setText(" abc ");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals("abc", field.getText());
        tap(toggle);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, input.getInputType());
        tap(clear);
        // Tapping clear empties the text, and an empty field hides the clear button again as GONE
        // rather than INVISIBLE.
        assertEquals("", field.getText());
        assertEquals(View.GONE, clear.getVisibility());

        LeProcessView process = new LeProcessView(activity);
        process.setMessage("5s");
        assertEquals("5s", ((TextView) process.findViewById(R.id.tv_message)).getText().toString());
        ReFreshListView list = new ReFreshListView(activity, null);
        assertNotNull(list.findViewById(R.id.tv_header_status));
    }
}
