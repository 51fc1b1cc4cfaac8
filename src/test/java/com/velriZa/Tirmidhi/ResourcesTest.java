/*
 * Checks that every int id in R that names a packaged resource resolves in the Robolectric app
 * back to that same type and field name, and that at least 50 of them do.
 */
package com.velriZa.Tirmidhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The hand-written R is the one compiled: every resource shipped must sit at the id R names.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void shippedResourcesHaveTheIdsOfR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Styleable int fields are indexes into attribute arrays, not resource ids, so
				// they are skipped with every non-int field.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				String name;
				try {
					// An id with nothing packaged behind it throws NotFoundException and is
					// skipped, not failed.
					name = resources.getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException notShipped) {
					continue;
				}
				assertEquals("com.velriZa.Tirmidhi:" + type.getSimpleName() + "/" + field.getName(), name);
				shipped++;
			}
		}
		// The floor keeps the test from passing when almost nothing resolves.
		assertTrue(shipped >= 50);
	}
}
