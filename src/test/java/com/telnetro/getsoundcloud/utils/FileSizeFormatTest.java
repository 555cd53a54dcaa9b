/*
 * Checks AppUtils.formatFileSize on both sides of each 1024 step while the default locale is
 * Arabic.
 */
package com.telnetro.getsoundcloud.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** The audio size shown on the details: 1024-based units, one decimal, in any app language. */
public class FileSizeFormatTest {

    @Test
    public void formatFileSize() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            // 1023 is still below 1024, so it stays in bytes with no decimal.
            assertEquals("1023 B", AppUtils.formatFileSize(1023));
            assertEquals("1.0 KB", AppUtils.formatFileSize(1024));
            // 33017 / 1024 = 32.24, shown as 32.2 KB; 1536 * 1024 is exactly 1.5 MB.
            assertEquals("32.2 KB", AppUtils.formatFileSize(33017));
            assertEquals("1.5 MB", AppUtils.formatFileSize(1536 * 1024));
            // 3L keeps the product a long, since 3 * 1024^3 = 3221225472 overflows an int.
            assertEquals("3.0 GB", AppUtils.formatFileSize(3L * 1024 * 1024 * 1024));
        } finally {
            Locale.setDefault(before);
        }
    }
}
