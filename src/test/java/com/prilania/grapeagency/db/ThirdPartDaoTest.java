package com.prilania.grapeagency.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The third-party bindings that log-in and account binding keep on the device. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartDaoTest {

	@Test
	public void bindingsAreKeptOncePerAccountAndReadByType() {
		ThirdPartDao dao = new ThirdPartDao(RuntimeEnvironment.getApplication());
		assertArrayEquals(new boolean[] { false, false }, dao.getBind("7"));

		assertTrue(dao.addBean("7", "sina-1", "3600", "token", 1) > 0);
		assertEquals(-1, dao.addBean("7", "sina-1", "3600", "token", 1));
		assertArrayEquals(new boolean[] { true, false }, dao.getBind("7"));

		dao.addBean("7", "qq-1", "3600", "token", 2);
		assertArrayEquals(new boolean[] { true, true }, dao.getBind("7"));
		assertArrayEquals(new boolean[] { false, false }, dao.getBind("8"));
	}
}
