/*
 * Checks that the application instance is GETCloudApplication, then builds MainActivity from a
 * launcher intent through Robolectric's full setup. It reads the toolbar title, menu items, tab
 * texts, the search fragment's state texts and the class of the banner holder's first child, then
 * prints them before asserting, so the printout appears even when an assertion fails. texts
 * flattens a view tree into its visible texts; SearchJobTest and LanguageTest reuse it.
 */
package com.telnetro.getsoundcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.telnetro.getsoundcloud.activites.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/**
 * The start: the application class, then MainActivity from the launcher intent, as Android would.
 * Prints what the first screen shows (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Test
    public void launcherStartShowsTheFirstScreen() {
        // Checked before the activity exists, so a failure points at the application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GETCloudApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup() runs create, start, resume and makes the activity visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewGroup banner = activity.findViewById(R.id.banner_holder);
        // Requires the search fragment's view to exist once setup() returns.
        View emptyState = activity.getSearchFragment().getView().findViewById(R.id.state_holder);

        StringBuilder screen = new StringBuilder("First screen\n");
        screen.append("toolbar: ").append(toolbar.getTitle()).append('\n');
        for (int i = 0; i < menu.size(); i++) {
            screen.append("menu item: ").append(menu.getItem(i).getTitle()).append('\n');
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append("tab: ").append(tabs.getTabAt(i).getText()).append('\n');
        }
        screen.append("state: ").append(texts(emptyState)).append('\n');
        // Only the first child is named; the assertion below requires it to be an AdView.
        screen.append("banner holder: ").append(banner.getChildAt(0).getClass().getSimpleName()).append('\n');
        System.out.print(screen);

        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertNotNull(menu.findItem(R.id.item_search));
        assertNotNull(menu.findItem(R.id.item_lang));
        assertEquals("Result", tabs.getTabAt(0).getText());
        assertEquals("History", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    /** The texts a view shows, in layout order. */
    public static String texts(View view) {
        // Any TextView subclass, such as Button or EditText, counts as a leaf and gives its whole
        // text.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                // Empty texts are skipped so the separator only sits between real texts: children
                // "A", "" and "B" give "A | B". A view that is neither a TextView nor a ViewGroup
                // gives "".
                if (!text.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(text);
            }
        }
        return out.toString();
    }
}
