/*
 * Robolectric tests of the main screen, where start() builds a fresh UprightMainActivity through
 * its whole start lifecycle for each check. The tests cover four things: the app object is
 * MCinaBox and shared through getContext; the game tab with its GameFragment comes first and each
 * radio button selects its tab; the three storage permissions are requested with code 1 only while
 * they are not granted; and the generated binding finds every view and names a missing one.
 */
package com.valrenex.mc.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TabHost;

import com.fenveno.mcinabox.MCinaBox;
import com.fenveno.mcinabox.R;
import com.fenveno.mcinabox.databinding.ActivityUprightMainBinding;
import com.valrenex.mc.launcher.fragment.GameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UprightMainActivityTest {

    private static UprightMainActivity start() {
        return Robolectric.buildActivity(UprightMainActivity.class).setup().get();
    }

    @Test
    public void appStartsOnMainScreenWithMCinaBox() {
        UprightMainActivity activity = start();
        // Robolectric creates the manifest's application class, whose onCreate stored the context
        // that is read back here.
        assertTrue(activity.getApplication() instanceof MCinaBox);
        assertSame(activity.getApplication(), MCinaBox.getContext());
    }

    @Test
    public void gameTabFirstAndRadioButtonsSwitchTabs() {
        UprightMainActivity activity = start();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals("game", tabHost.getCurrentTabTag());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_upright_game) instanceof GameFragment);

        int[] buttons = {R.id.radio_upright_website, R.id.radio_upright_top_up, R.id.radio_upright_qq_group, R.id.radio_upright_game};
        String[] tags = {"website", "top_up", "qq_group", "game"};
        // Buttons and tags pair by index. Game is clicked last, so returning to the first tab is
        // checked too.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(tags[i], tabHost.getCurrentTabTag());
        }
    }

    @Test
    public void asksForStoragePermissionsOnlyWhenMissing() {
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS), Arrays.asList(request.requestedPermissions));

        // After all three permissions are granted, a second start must make no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void bindingBindsRealLayoutAndNamesMissingView() {
        UprightMainActivity activity = start();
        ActivityUprightMainBinding binding = ActivityUprightMainBinding.inflate(activity.getLayoutInflater());
        assertSame(binding.tabhost, binding.getRoot());
        for (Object view : new Object[]{binding.fragmentUprightGame, binding.fragmentUprightQqGroup,
                binding.fragmentUprightTopUp, binding.fragmentUprightWebsite, binding.radioUprightGame,
                binding.radioUprightGroup, binding.radioUprightQqGroup, binding.radioUprightTopUp,
                binding.radioUprightWebsite, binding.tabcontent, binding.tabs}) {
            assertNotNull(view);
        }

        // Removing the QQ group button from its radio group makes bind fail on that id, and the
        // message must name it.
        binding.radioUprightGroup.removeView(binding.radioUprightQqGroup);
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> ActivityUprightMainBinding.bind(binding.getRoot()));
        assertEquals("Missing required view with ID: com.fenveno.mcinabox:id/radio_upright_qq_group", missing.getMessage());
    }
}
