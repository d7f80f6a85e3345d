/*
 * Robolectric tests that check the app's compiled resources against the generated R class:
 * manifest attributes, theme attributes, colours, strings, drawables and raw files. Each test
 * reads through one shared Resources instance, and three helpers do the repeated work. attribute
 * applies a style to a fresh theme and returns an attribute's value. ids collects R field ids by
 * name prefix using reflection. head reads the first bytes of a raw resource so its file header
 * can be checked.
 */
package com.example.devtycoon;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  /**
   * JUnit builds a new test instance for each test, so every test reads through its own Resources
   * from the Robolectric application.
   */
  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  @Test
  public void applicationComesFromTheManifest() {
    ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
    assertEquals(R.string.app_name, info.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void themesResolveToTheAppsResources() {
    assertEquals(R.color.colorPrimary, attribute(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(R.color.activityBackground, attribute(R.style.AppTheme, android.R.attr.windowBackground));
    assertEquals(R.drawable.rn_edit_text_material, attribute(R.style.AppTheme, android.R.attr.editTextBackground));
    assertEquals(R.color.splashscreen_background,
        attribute(R.style.Theme_App_SplashScreen, android.R.attr.windowBackground));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
  }

  @Test
  public void launcherAndNotificationArtDecodes() throws Exception {
    // An empty prefix matches every public field, so this takes every mipmap id.
    List<Integer> art = ids(R.mipmap.class, "");
    art.addAll(List.of(R.drawable.ic_launcher_background, R.drawable.notification_icon, R.drawable.splashscreen_logo));
    for (int id : art) assertNotNull(res.getDrawable(id, null));
    assertEquals(0xffffffff, res.getColor(R.color.iconBackground, null));
    assertEquals(0xffffffff, res.getColor(R.color.notification_icon_color, null));
  }

  @Test
  public void devServerIsThisMachine() {
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
  }

  @Test
  public void soundsOpenAsAudio() throws Exception {
    List<Integer> sounds = ids(R.raw.class, "assets_sounds_");
    assertEquals(7, sounds.size());
    // Each header must be at least 12 bytes long, because bytes 8 to 11 must spell WAVE.
    for (int id : sounds) assertEquals("WAVE", new String(head(id, 12), 8, 4, "US-ASCII"));
    // There is no assertion here, so the test passes as long as this resource opens and one byte
    // reads without an exception.
    head(R.raw.keep, 1);
  }

  @Test
  public void iconFontsAreTrueType() throws Exception {
    List<Integer> fonts = ids(R.raw.class, "node_modules_");
    assertEquals(19, fonts.size());
    // ByteBuffer reads big-endian by default, so the first four bytes must be 00 01 00 00.
    for (int id : fonts) assertEquals(0x00010000, ByteBuffer.wrap(head(id, 4)).getInt());
  }

  @Test
  public void navigationIconsAreRealImages() throws Exception {
    for (int id : ids(R.drawable.class, "node_modules_")) {
      assertTrue(res.getDrawable(id, null).getIntrinsicWidth() > 1);
    }
  }

  @Test
  public void everyIdOfRHoldsItsResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        // R turns dots in entry names into underscores, so an entry Theme.App.SplashScreen must
        // match the field Theme_App_SplashScreen.
        assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
      }
    }
  }

  @Test(expected = Resources.NotFoundException.class)
  public void unknownIdIsNotFound() {
    res.getResourceName(0x7f110007);
  }

  private int attribute(int style, int attribute) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    TypedValue value = new TypedValue();
    // Passing false keeps references unresolved, so data holds the referenced resource id, such as
    // R.color.colorPrimary, rather than a colour value; the assertion fails if the theme lacks the
    // attribute.
    assertTrue(theme.resolveAttribute(attribute, value, false));
    return value.data;
  }

  private List<Integer> ids(Class<?> type, String prefix) throws Exception {
    List<Integer> ids = new ArrayList<>();
    for (Field field : type.getFields()) if (field.getName().startsWith(prefix)) ids.add(field.getInt(null));
    return ids;
  }

  private byte[] head(int id, int length) throws Exception {
    try (InputStream in = res.openRawResource(id)) {
      // readNBytes can return fewer bytes than requested when the file is shorter.
      return in.readNBytes(length);
    }
  }
}
