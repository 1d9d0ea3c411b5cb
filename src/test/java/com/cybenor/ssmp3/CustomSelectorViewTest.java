/*
 * Puts a CustomSelectorView into a bare activity and shows a title with two items. The test then
 * checks the rendered rows, taps the second item and closes the selector. Both events must reach
 * OnSelectorListener in that order.
 */
package com.cybenor.ssmp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenor.ssmp3.objects.CustomSelectorView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomSelectorViewTest {

    @Test
    public void showsItemsAndReportsTheTappedOneAndClosing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSelectorView selector = new CustomSelectorView(activity, null);
        // A fixed 480x800 size lets the list lay out its rows, so getChildCount counts them.
        activity.setContentView(selector, new FrameLayout.LayoutParams(480, 800));
        List<String> events = new ArrayList<>();
        selector.setListener(new CustomSelectorView.OnSelectorListener() {
            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onItemSelected(CustomSelectorView.SelectorItem item) {
                events.add(item.getName());
            }
        });
        ArrayList<CustomSelectorView.SelectorItem> items = new ArrayList<>();
        items.add(new CustomSelectorView.SelectorItem(1, "Rock", R.drawable.ok));
        // Image resource 0 means no icon, so this row's imgItem is GONE.
        items.add(new CustomSelectorView.SelectorItem(2, "Pop", 0));
        selector.showSelector("Carpetas", items);
        // Runs the pending layout passes before the list is inspected.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("Carpetas", ((TextView) selector.findViewById(R.id.txtSelectorTitle)).getText().toString());
        ListView list = selector.findViewById(R.id.listItems);
        assertEquals(2, list.getChildCount());
        assertEquals("Pop", ((TextView) list.getChildAt(1).findViewById(R.id.txtItemName)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgItem).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imgItem).getVisibility());

        // Taps position 1 with id 2; the listener receives the item at that position, "Pop".
        list.performItemClick(list.getChildAt(1), 1, 2);
        selector.findViewById(R.id.imgClose).performClick();
        // Close is reported after the item, and only once.
        assertEquals(List.of("Pop", "close"), events);
    }
}
