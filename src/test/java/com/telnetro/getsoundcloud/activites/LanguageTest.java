/*
 * Taps the toolbar's language item on MainActivity and compares a compact text of the screen (two
 * tab titles and the search state text) with the Arabic texts. It then recreates the activity
 * through a landscape configuration change, checks the choice still holds, and runs a search whose
 * no-result state must also come in Arabic. A second tap switches back to English.
 */
package com.telnetro.getsoundcloud.activites;

import static org.junit.Assert.assertEquals;
import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetro.getsoundcloud.AppStartTest;
import com.telnetro.getsoundcloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendStub;

/** The toolbar's language item redraws the screen in the other language, and the choice holds. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Test
    public void languageItemSwitchesBetweenEnglishAndArabic() {
        // Tab 0, tab 1 and the state text, joined by "|" in the order screen() builds them.
        String arabic = "النتائج|السجل|ابحث عن مقاطع، أو شارك رابطاً من ساوند كلاود مع هذا التطبيق";
        // Built without an intent, unlike the launcher-started tests.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tapLanguage(main);
        assertEquals(arabic, screen(main));

        // The choice holds when a rotation recreates the screen from the device's configuration.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange() recreates the activity under the new qualifiers; visible()
        // attaches its views so they can be read.
        main.configurationChange().visible();
        assertEquals(arabic, screen(main));
        // The recreated screen still searches: its states come in Arabic.
        main.get().getSearchFragment().search("zzz");
        // The answer arrives in the background, so the state text is waited for.
        waitUntil("the no-result state", () -> AppStartTest.texts(main.get().getSearchFragment().getView()
                .findViewById(R.id.state_holder)).equals("لم يتم العثور على مقاطع"));

        tapLanguage(main);
        // The state now reads "No tracks found" because the last search had no results.
        assertEquals("Result|History|No tracks found", screen(main));
    }

    private static void tapLanguage(ActivityController<MainActivity> main) {
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_lang, 0);
        // Idled so the redraw posted by the language change runs before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab titles and the search tab's state text. */
    private static String screen(ActivityController<MainActivity> main) {
        TabLayout tabs = main.get().findViewById(R.id.tab_layout);
        ViewGroup state = main.get().getSearchFragment().getView().findViewById(R.id.state_holder);
        // The state holder's first child must be a TextView.
        return tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + ((TextView) state.getChildAt(0)).getText();
    }
}
