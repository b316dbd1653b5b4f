/*
 * Inflates every layout resource under the app theme and then checks the exit dialog's view
 * binding. A layout with a bad attribute, style or view class fails here with its name. Layouts
 * are found by listing the source directory and are mapped to R.layout ids by reflection on each
 * file name.
 */
package com.cynoza.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cynoza.tv.databinding.DialogExitFragmentBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        String[] files = new File("src/main/res/layout").list();
        // Adding or removing a layout file changes this expected count.
        assertEquals(44, files.length);
        for (String file : files) {
            // For example "dialog_exit_fragment.xml" becomes "dialog_exit_fragment", the R.layout
            // field read below.
            String name = file.substring(0, file.length() - ".xml".length());
            // Each layout gets a fresh parent, and is attached to it so its layout params are
            // resolved against a FrameLayout.
            FrameLayout parent = new FrameLayout(context);
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, true);
            } catch (RuntimeException e) {
                // Rethrown with the layout name so the failing file is named in the report.
                throw new AssertionError(name, e);
            }
        }
        // Each non-null field below proves the layout defines that view id.
        DialogExitFragmentBinding binding = DialogExitFragmentBinding.inflate(inflater);
        assertNotNull(binding.adContainer);
        assertNotNull(binding.exitGuideline);
        assertNotNull(binding.qrcodeImage);
        assertNotNull(binding.descText);
        assertNotNull(binding.exitText);
        assertNotNull(binding.cancelText);
        assertNotNull(binding.clickText);
    }
}
