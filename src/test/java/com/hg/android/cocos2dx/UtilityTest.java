/*
 * Tests Utility's typed property getters and the install id that getUuid returns.
 */
package com.hg.android.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2dx.hgutil.Utility;

import java.util.HashMap;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	@Test
	public void parsesPresentKeysAndFallsBackToTheDefault() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("text", "banner");
		data.put("number", "42");
		data.put("fraction", "1.5");
		data.put("flag", "TRUE");
		data.put("bad", "12x");

		assertEquals("banner", Utility.getStringProperty("text", data, false, null));
		assertEquals(42, Utility.getIntegerProperty("number", data, true, 0));
		assertEquals(1.5f, Utility.getFloatProperty("fraction", data, false, 1.0f), 0.0f);
		assertTrue(Utility.getBooleanProperty("flag", data, true, false));

		assertNull(Utility.getStringProperty("absent", data, true, null));
		assertEquals(17, Utility.getIntegerProperty("absent", data, false, 17));
		assertEquals(17, Utility.getIntegerProperty("bad", data, true, 17));
		assertEquals(1.0f, Utility.getFloatProperty("bad", data, true, 1.0f), 0.0f);
		assertTrue(Utility.getBooleanProperty("bad", data, true, true));
		assertFalse(Utility.getBooleanProperty("absent", null, false, false));
	}

	@Test
	public void keepsOneUuidPerInstall() {
		// The first activity is destroyed before the id is read. UUID.fromString throws if the
		// value is not a UUID, and a second activity must return the same id.
		Robolectric.buildActivity(Application.class).setup().destroy();
		String uuid = Utility.getUuid();
		UUID.fromString(uuid);

		Robolectric.buildActivity(Application.class).setup();
		assertEquals(uuid, Utility.getUuid());
	}
}
