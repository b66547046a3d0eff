/*
 * Checks that ContactAdapter, given the list ContactGrouper.group returns, shows a row's letter
 * only when the row starts its section, and that getPositionForSection maps a letter to that first
 * row.
 */
package com.dy.ustc.sortlistviewdemo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {
    /**
     * Builds a contact whose sort key alone decides its section, so each test input names its
     * letter directly.
     */
    private static Contact contact(String name, String key) {
        Contact c = new Contact();
        c.setName(name);
        c.setSortKey(key);
        return c;
    }

    @Test
    public void groupedRowsShowTheLetterOnlyOnTheFirstOfEachSection() {
        List<Contact> contacts = new ArrayList<>();
        contacts.add(contact("Bob", "B"));
        contacts.add(contact("Ann", "A"));
        contacts.add(contact("Bea", "B"));
        // The input is Bob (B), Ann (A), Bea (B); the assertions expect grouping to put Ann at 0
        // and the two B rows at 1 and 2, so row 2 follows a row of its own letter and hides its
        // letter, while section 'B' starts at 1.
        List<Contact> grouped = ContactGrouper.group(contacts);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactAdapter adapter = new ContactAdapter(activity, grouped);

        View first = adapter.getView(0, null, null);
        assertEquals("Ann", ((TextView) first.findViewById(ViewIds.nameView)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(ViewIds.letterView).getVisibility());
        View third = adapter.getView(2, null, null);
        assertEquals(View.GONE, third.findViewById(ViewIds.letterView).getVisibility());
        assertEquals(1, adapter.getPositionForSection('B'));
    }
}
